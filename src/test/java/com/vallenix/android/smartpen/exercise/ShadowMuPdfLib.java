package com.vallenix.android.smartpen.exercise;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import unnamed.MuPdfLib;

/**
 * Stand-in for loading MuPDF's native library (mupdf_java, Android builds only): MuPdfLib's static
 * block loads nothing under Robolectric, so documents open through the MuPDF stand-in in stubs/.
 */
@Implements(MuPdfLib.class)
public class ShadowMuPdfLib {
    @Implementation
    protected static void __staticInitializer__() {
    }
}

// Stands in for MuPDF's com.artifex.mupdf.fitz.android.AndroidDrawDevice: a draw device onto a Bitmap.
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Device;

public class AndroidDrawDevice extends Device {
    public final Bitmap bitmap;

    public AndroidDrawDevice(Bitmap bitmap, int xOrigin, int yOrigin) {
        this.bitmap = bitmap;
    }
}

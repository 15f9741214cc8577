/*
 * Image-dialog data plus the floating image's width and height as floats.
 */
package com.vallenix.android.module.home.tiku.dialog.image;

public class FloatingImageInfo extends ImageDialogInfo {
    public float imageWidth;
    public float imageHeight;
}

package com.vallenix.android.common.ubb;

/** Helpers of the UBB views. */
public class UbbUtils {

    /** The cache key of a label bitmap: its text on its background, in one theme. */
    public static String genLabelBitmapUrl(String label, int backgroundResourceId, String theme) {
        return "ubb-label://" + backgroundResourceId + "/" + theme + "/" + label;
    }
}

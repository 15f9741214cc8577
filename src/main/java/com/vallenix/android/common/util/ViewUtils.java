package com.vallenix.android.common.util;

import android.view.View;

/** View states shown by transparency. */
public class ViewUtils {

    /** The alpha of a view that cannot be used. */
    private static final float ALPHA_DISABLED = 0.4f;

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static void setAlphaDisabled(View view) {
        view.setAlpha(ALPHA_DISABLED);
    }

    public static void setAlphaEnabled(View view) {
        view.setAlpha(1f);
    }
}

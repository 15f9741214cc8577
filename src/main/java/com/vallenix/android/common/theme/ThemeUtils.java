package com.vallenix.android.common.theme;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.vallenix.android.common.activity.FbActivity;

/**
 * Theme helpers of the older views. The night theme comes from the night resources the activity
 * is given, so a colour or drawable resource already resolves to the current theme's.
 */
public class ThemeUtils {

    /** Whether the screen the context belongs to follows the night theme. */
    public static boolean isThemeEnable(Context context) {
        return context instanceof FbActivity && ((FbActivity) context).isNightThemeSupported();
    }

    public static int processColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static int processColorResId(Context context, int colorResId) {
        return colorResId;
    }

    public static int processDrawableResId(Context context, int drawableResId) {
        return drawableResId;
    }

    /** Lets the view and every view inside it that sets its own theme do so. */
    public static void applyThemeRecursively(Context context, View view) {
        if (view instanceof IThemable) {
            ((IThemable) view).applyTheme();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyThemeRecursively(context, group.getChildAt(i));
            }
        }
    }
}

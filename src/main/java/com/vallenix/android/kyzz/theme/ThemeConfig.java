package com.vallenix.android.kyzz.theme;

import android.app.Activity;

/**
 * Which of the older app's screens follow the theme the user chose (day or night).
 */
public class ThemeConfig {

    private static ThemeConfig me;

    private ThemeConfig() {
    }

    public static synchronized ThemeConfig getInstance() {
        if (me == null) {
            me = new ThemeConfig();
        }
        return me;
    }

    /** Every screen of the older app follows the chosen theme. */
    public boolean isThemable(Activity activity) {
        return true;
    }
}

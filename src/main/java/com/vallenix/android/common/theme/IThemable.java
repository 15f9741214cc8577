package com.vallenix.android.common.theme;

import android.view.View;

import com.vallenix.android.theme.ThemePlugin;

/**
 * A view that sets its own colours and drawables for the current (day or night) theme.
 */
public interface IThemable {

    void applyTheme();

    /** Whether the screen the view is on follows the night theme. */
    default boolean isThemeEnable() {
        return this instanceof View && ThemeUtils.isThemeEnable(((View) this).getContext());
    }

    /** What applies the theme's colours and drawables. */
    default ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}

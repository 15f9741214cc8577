package com.vallenix.android.common.theme;

/**
 * A view that sets its own colours and drawables for the current (day or night) theme.
 */
public interface IThemable {

    void applyTheme();
}

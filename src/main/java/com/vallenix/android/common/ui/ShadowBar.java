/*
 * A plain view whose only look is a themed background, set by every constructor and again on each
 * applyTheme call through the plugin getThemePlugin returns. shouldShowShadow only asks
 * AppResources whether the view's context is themed.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.AppResources;
import com.vallenix.android.common.theme.IThemable;
import com.vallenix.android.theme.ThemePlugin;

public class ShadowBar extends View implements IThemable {
    public ShadowBar(Context context) {
        super(context);
        // Each constructor themes at once, so the background is set as soon as the view exists,
        // with no separate call needed.
        applyTheme();
    }

    public ShadowBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTheme();
    }

    public ShadowBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTheme();
    }

    @Override
    public final void applyTheme() {
        getThemePlugin().applyBackground(this, AppResources.shadowBarBackground);
    }

    public final boolean shouldShowShadow() {
        return AppResources.isThemed((Object) getContext());
    }

    /**
     * Not final, so a subclass can supply another plugin; applyTheme always goes through this
     * method rather than the singleton directly.
     */
    public ThemePlugin getThemePlugin() {
        return ThemePlugin.getInstance();
    }
}

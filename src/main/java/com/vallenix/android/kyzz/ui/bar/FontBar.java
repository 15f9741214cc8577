package com.vallenix.android.kyzz.ui.bar;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.common.font.FontPlugin;

/**
 * The newer app's font size bar, in the sp sizes of FontPlugin: the default it is given and the
 * sizes it reports are sp, its steps FontPlugin's levels.
 */
public class FontBar extends com.vallenix.android.question.common.view.FontBar {

    public FontBar(Context context) {
        super(context);
    }

    public FontBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setDefaultFontSize(int size) {
        super.setDefaultFontSize(FontPlugin.levelOf(size));
    }

    @Override
    public int getFontSize() {
        return FontPlugin.sizeOf(super.getFontSize());
    }

    @Override
    public void setDelegate(final FontDelegate delegate) {
        super.setDelegate(delegate == null ? null : new FontDelegate() {
            @Override
            public void onSizeChanged(int level) {
                delegate.onSizeChanged(FontPlugin.sizeOf(level));
            }
        });
    }
}

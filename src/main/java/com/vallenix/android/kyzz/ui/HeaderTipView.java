/*
 * Wraps one TextView of 13sp text with 15dp side padding and 8dp top and bottom padding, coloured
 * by the theme; render replaces its text.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.theme.ThemePlugin;

/** A one-line tip above a list or report, e.g. which quiz and course it is for. */
public class HeaderTipView extends FbFrameLayout {

    private TextView tipView;

    public HeaderTipView(Context context) {
        super(context);
        initView(context);
    }

    public HeaderTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HeaderTipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Called from every constructor, so each instance gets exactly one tip view.
     */
    private void initView(Context context) {
        tipView = new TextView(context);
        // The size is in sp, so it follows the user's font scale.
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int paddingH = UIUtils.dip2pix(15);
        int paddingV = UIUtils.dip2pix(8);
        tipView.setPadding(paddingH, paddingV, paddingH, paddingV);
        addView(tipView);
        // The theme calls chain: first the header background, then the hint colour on the text.
        ThemePlugin.getInstance().applyBackgroundColor(this, R.color.bg_header_tip)
                .applyTextColor(tipView, R.color.text_hint);
    }

    public void render(String tip) {
        tipView.setText(tip);
    }
}

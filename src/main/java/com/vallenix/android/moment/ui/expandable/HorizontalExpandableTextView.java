/*
 * Expandable text whose expand control sits on the same row as the last line. It uses the
 * horizontal layout and reports HORIZONTAL, so ellipsize reserves the control's width. When the
 * control is a TextView, it is sized like the content and its label swaps between collectText
 * after expanding and expandText after collapsing.
 */
package com.vallenix.android.moment.ui.expandable;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.moment.R;

public class HorizontalExpandableTextView extends AbstractExpandableTextView {

    public HorizontalExpandableTextView(Context context) {
        super(context);
    }

    public HorizontalExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void applyStyles() {
        super.applyStyles();
        if (expandView instanceof TextView) {
            ((TextView) expandView).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void expand() {
        // The label changes after super runs, so it matches the new state; collapse does the same
        // with the expand label.
        super.expand();
        if (expandView instanceof TextView) {
            ((TextView) expandView).setText(collectText);
        }
    }

    @Override
    protected void collapse() {
        super.collapse();
        if (expandView instanceof TextView) {
            ((TextView) expandView).setText(expandText);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_expandable_horizontal_text;
    }

    @Override
    protected int getExpandViewOrientation() {
        return LinearLayout.HORIZONTAL;
    }
}

/*
 * Expandable text with the expand control placed under the text. It keeps the horizontal variant's
 * label swapping and text sizing but uses the vertical layout and reports VERTICAL, so ellipsize
 * reserves no width for the control on the last line.
 */
package com.vallenix.android.moment.ui.expandable;

import android.content.Context;
import android.util.AttributeSet;

import com.vallenix.android.moment.R;

public class VerticalExpandableTextView extends HorizontalExpandableTextView {
    public VerticalExpandableTextView(Context context) {
        super(context);
    }

    public VerticalExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_expandable_vertical_text;
    }

    @Override
    protected int getExpandViewOrientation() {
        return VERTICAL;
    }
}

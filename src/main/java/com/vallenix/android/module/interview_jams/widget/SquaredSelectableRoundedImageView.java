/*
 * Image view with selectable rounded corners that always ends up square, with its height forced to
 * equal its measured width.
 */
package com.vallenix.android.module.interview_jams.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.joooonho.SelectableRoundedImageView;

public class SquaredSelectableRoundedImageView extends SelectableRoundedImageView {
    public SquaredSelectableRoundedImageView(Context context) {
        super(context);
    }

    public SquaredSelectableRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredSelectableRoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The superclass measures first so that getMeasuredWidth holds the width it chose from
        // widthSpec; the height it computed is then thrown away.
        super.onMeasure(widthSpec, heightSpec);
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width); //强制正方形
    }
}

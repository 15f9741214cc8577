/*
 * Caps the list's measured height at a pixel limit taken from the android:maxHeight attribute or
 * from setMaxHeight. A limit of zero or less leaves the normal measurement untouched.
 */
package com.vallenix.android.ui.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ui.R;

public class HeightLimitRecyclerView extends RecyclerView {

    private int maxHeight = 0;

    public HeightLimitRecyclerView(final Context context) {
        this(context, null);
    }

    public HeightLimitRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeightLimitRecyclerView(final Context context, final AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.HeightLimitRecyclerView);
        // Falls back to the field's current value of zero when the attribute is absent, so no cap
        // applies.
        maxHeight = ta.getDimensionPixelSize(R.styleable.HeightLimitRecyclerView_android_maxHeight, maxHeight);
        ta.recycle();
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        // Asks for a new layout pass so the changed cap is applied on the next measure.
        requestLayout();
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if (maxHeight > 0) {
            // The list measures normally first and is then clipped, with its width kept as
            // measured. Content wanting 900 px under a 600 px cap ends at 600, while 400 px stays
            // 400.
            final int measuredHeight = Math.min(getMeasuredHeight(), maxHeight);
            setMeasuredDimension(getMeasuredWidth(), measuredHeight);
        }
    }
}

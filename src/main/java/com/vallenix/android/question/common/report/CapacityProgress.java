/*
 * A DiscreteProgressBar whose filled and empty items use the capacity progress drawables. init
 * runs the parent's setup first and then sets both drawable IDs.
 */
package com.vallenix.android.question.common.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.question.common.R;

public class CapacityProgress extends DiscreteProgressBar {

    public CapacityProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityProgress(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setDrawableId(R.drawable.capacity_progress_item);
        setEmptyDrawableId(R.drawable.capacity_progress_item_empty);
    }
}

/*
 * DiscreteProgressBar that differs only in its drawables. init sets capacity_progress_item as the
 * item drawable and capacity_progress_item_empty as the empty-item drawable. CapacityListItem uses
 * two of these bars, one for a keypoint's old capacity and one for its new capacity.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.vallenix.android.common.ui.DiscreteProgressBar;
import com.vallenix.android.kyzz.R;

public class CapacityProgress extends DiscreteProgressBar
{
    public CapacityProgress(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CapacityProgress(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CapacityProgress(Context context)
    {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        setDrawableId(R.drawable.capacity_progress_item);
        setEmptyDrawableId(R.drawable.capacity_progress_item_empty);
    }
}

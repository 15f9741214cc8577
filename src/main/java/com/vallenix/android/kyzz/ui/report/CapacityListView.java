/*
 * Builds the capacity tree as a vertical stack of CapacityListItem rows, one for each keypoint
 * that CapacityFilter reports as changed. render rebuilds the rows from scratch, places all rising
 * groups first and all falling groups after them, and returns whether any row was added.
 * renderAnimation forwards the panel's animation step to every row.
 */
package com.vallenix.android.kyzz.ui.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.kyzz.data.ExerciseKeypointReport;

import java.util.List;

public class CapacityListView extends FbLinearLayout
{
    public CapacityListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public CapacityListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CapacityListView(Context context)
    {
        super(context);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.init(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public boolean render(ExerciseKeypointReport[] reportKeypoints)
    {
        CapacityFilter filter = new CapacityFilter(reportKeypoints).exec();
        // Old rows are cleared on each render, so repeated calls don't stack rows.
        this.removeAllViews();
        List<List<ExerciseKeypointReport>> upLists = filter.getUpLists();
        List<List<ExerciseKeypointReport>> downLists = filter.getDownLists();

        // Returns false when no keypoint changed, and CapacityPanel uses that to hide itself.
        if (!CollectionUtils.isEmpty(upLists) || !CollectionUtils.isEmpty(downLists))
        {
            addTree(upLists, true);
            addTree(downLists, false);

            return true;
        }
        else
        {
            return false;
        }
    }

    public void renderAnimation(int position)
    {
        for (int i = 0; i < getChildCount(); ++i)
        {
            View child = getChildAt(i);

            // Only CapacityListItem children receive the step, and the instanceof check also
            // rejects null.
            if (child != null && child instanceof CapacityListItem)
            {
                ((CapacityListItem) child).renderAnimation(position);
            }
        }
    }

    private void addTree(List<List<ExerciseKeypointReport>> lists, boolean isUp)
    {
        for (int i = 0; i < lists.size(); ++i)
        {
            List<ExerciseKeypointReport> l = lists.get(i);
            // Example: a group of three gives a first row, a middle row and a last row. A one-item
            // group is both first and last, so it hides both connectors.
            for (int j = 0; j < l.size(); ++j)
            {
                addItem(l.get(j), isUp, j == 0, (j == l.size() - 1));
            }
        }
    }

    private void addItem(ExerciseKeypointReport keypoint, boolean isUp, boolean isFirst, boolean isLast)
    {
        // Each row spans the full width and wraps its height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        CapacityListItem child = new CapacityListItem(getContext());
        addView(child, params);
        child.render(keypoint, isUp, isFirst, isLast);
    }
}

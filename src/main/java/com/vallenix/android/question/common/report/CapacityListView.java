/*
 * A vertical list that turns keypoint reports into CapacityListItem rows. setReports passes the
 * raw array to KeypointReportSplitter. It then adds every report of the increased groups, followed
 * by every report of the decreased groups, telling each row whether it starts or ends its group.
 * setProgress forwards an animation step to every row.
 */
package com.vallenix.android.question.common.report;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.report.ExerciseKeypointReport;
import com.vallenix.android.common.ui.container.FbLinearLayout;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.KeypointReportSplitter;

public class CapacityListView extends FbLinearLayout {

    public CapacityListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CapacityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CapacityListView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public boolean setReports(ExerciseKeypointReport[] originReports) {
        KeypointReportSplitter splitter = new KeypointReportSplitter(originReports).process();
        // Old rows are removed before the emptiness check, so a call with nothing to show also
        // leaves the list empty.
        removeAllViews();

        List<List<ExerciseKeypointReport>> increaseGroups = splitter.getIncreasedGroups();
        List<List<ExerciseKeypointReport>> decreaseGroups = splitter.getDecreasedGroups();
        // Returning false lets the caller hide the panel.
        if (CollectionUtils.isEmpty(increaseGroups) && CollectionUtils.isEmpty(decreaseGroups)) {
            return false;
        }


        // Increased groups are added first, so every rising keypoint sits above the falling ones.
        addItems(increaseGroups, true);
        addItems(decreaseGroups, false);

        return true;
    }

    public void setProgress(int p) {
        for (int i=0; i<getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that are not rows are skipped.
            if (child != null && child instanceof CapacityListItem) {
                ((CapacityListItem)child).setOldProgress(p);
            }
        }
    }

    private void addItems(List<List<ExerciseKeypointReport>> groups, boolean increased) {
        for (int i=0; i<groups.size(); i++) {
            List<ExerciseKeypointReport> group = groups.get(i);
            for (int j=0; j<group.size(); j++) {
                ExerciseKeypointReport report = group.get(j);
                // In a group of three, the first and last flags are (true, false), (false, false),
                // (false, true); a group of one gets both true.
                addItem(report, increased, j == 0, j == group.size() - 1);
            }
        }
    }

    private void addItem(ExerciseKeypointReport report, boolean increased, boolean isFirst, boolean isLast) {
        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        CapacityListItem item = new CapacityListItem(getContext());

        // The row is attached before it is bound.
        addView(item, lp);
        item.bindReport(report, increased, isFirst, isLast);
    }


}

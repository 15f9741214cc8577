/*
 * Butter Knife binding for StatisticsFragment: the constructor looks up the container, item grid,
 * chart title, the three score labels and the score list in the source view and assigns them to
 * the fragment's fields, and unbind sets all seven back to null. A lookup throws if its id is
 * missing or has the wrong view type, and the message names the field. Calling unbind a second
 * time throws IllegalStateException.
 */
package com.vallenix.android.module.jingpinban.tasks.taskstatistics;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class StatisticsFragment_ViewBinding implements Unbinder {
    private StatisticsFragment target;

    public StatisticsFragment_ViewBinding(StatisticsFragment target, View source) {
        this.target = target;

        // container is declared as a plain View, so it is fetched without a type cast.
        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.itemList = Utils.findRequiredViewAsType(source, R.id.item_list, "field 'itemList'", RecyclerView.class);
        target.chartTitle = Utils.findRequiredViewAsType(source, R.id.score_chart_title, "field 'chartTitle'", TextView.class);
        target.scoreMax = Utils.findRequiredViewAsType(source, R.id.max_score, "field 'scoreMax'", TextView.class);
        target.scoreMiddle = Utils.findRequiredViewAsType(source, R.id.middle_score, "field 'scoreMiddle'", TextView.class);
        target.scoreMin = Utils.findRequiredViewAsType(source, R.id.min_score, "field 'scoreMin'", TextView.class);
        target.scoreListView = Utils.findRequiredViewAsType(source, R.id.score_list, "field 'scoreListView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        StatisticsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Clearing the target before the fields makes any repeated unbind hit the check above.
        this.target = null;

        target.container = null;
        target.itemList = null;
        target.chartTitle = null;
        target.scoreMax = null;
        target.scoreMiddle = null;
        target.scoreMin = null;
        target.scoreListView = null;
    }
}

package com.vallenix.android.gufen.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gufen.R;

import unnamed.ViewFinder;

/**
 * Assigns the row's four TextViews by id from the layout that GufenHistoryItemView.init inflates.
 * The fields must stay non-private for this.
 */
public class GufenHistoryItemView_ViewBinding implements Unbinder {
    private GufenHistoryItemView target;

    public GufenHistoryItemView_ViewBinding(GufenHistoryItemView target, View source) {
        this.target = target;

        target.paperTitleView = ViewFinder.findRequiredView(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        target.scoreView = ViewFinder.findRequiredView(source, R.id.score,"field 'scoreView'", TextView.class);
        target.difficultyView = ViewFinder.findRequiredView(source, R.id.difficulty, "field 'difficultyView'", TextView.class);
        target.reportWaiting = ViewFinder.findRequiredView(source, R.id.report_waiting, "field 'reportWaiting'", TextView.class);
    }

    @Override
    public void unbind() {
        GufenHistoryItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paperTitleView = null;
        target.scoreView = null;
        target.difficultyView = null;
        target.reportWaiting = null;
    }
}

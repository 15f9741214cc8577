/*
 * Links the row view's four text fields to the title, score, difficulty and waiting views in the
 * given source, and clears them on unbind. Unbind drops the target first, so calling it twice
 * throws IllegalStateException.
 */
package com.vallenix.android.gufen.history;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gufen.R;

import butterknife.internal.Utils;

public class GufenHistoryItemView_ViewBinding implements Unbinder {
    private GufenHistoryItemView target;

    public GufenHistoryItemView_ViewBinding(GufenHistoryItemView target, View source) {
        this.target = target;

        // Each lookup is required, so a row layout missing any of these four ids fails here
        // instead of leaving a null field for bindReport.
        target.paperTitleView = Utils.findRequiredViewAsType(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score,"field 'scoreView'", TextView.class);
        target.difficultyView = Utils.findRequiredViewAsType(source, R.id.difficulty, "field 'difficultyView'", TextView.class);
        target.reportWaiting = Utils.findRequiredViewAsType(source, R.id.report_waiting, "field 'reportWaiting'", TextView.class);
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

/*
 * Assigns the five views of a history item view from the given source view. Each is looked up as a
 * required view of the expected type, so a missing id or wrong type fails during construction.
 * unbind drops the target reference first and then nulls every field; a second unbind throws
 * IllegalStateException because the reference is already gone.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayJamHistoryItemView_ViewBinding implements Unbinder {
    private EssayJamHistoryItemView target;

    public EssayJamHistoryItemView_ViewBinding(EssayJamHistoryItemView target, View source) {
        this.target = target;
        // The description string passed with each lookup names the field, so a failed lookup
        // reports which field could not be bound.
        target.paperTitleView = Utils.findRequiredViewAsType(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        target.checkTimeView = Utils.findRequiredViewAsType(source, R.id.check_time, "field 'checkTimeView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", TextView.class);
        target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.unfinishedView = Utils.findRequiredViewAsType(source, R.id.unfinished_view, "field 'unfinishedView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayJamHistoryItemView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paperTitleView = null;
        target.checkTimeView = null;
        target.scoreView = null;
        target.scoreContainer = null;
        target.unfinishedView = null;
    }
}

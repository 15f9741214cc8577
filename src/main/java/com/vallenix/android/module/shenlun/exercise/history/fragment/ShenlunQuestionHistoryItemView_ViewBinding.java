package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

/**
 * Connects the fields of a ShenlunQuestionHistoryItemView, including the paper source view, to the
 * child views found by id under the source view. unbind releases them again. The constructor fills
 * all six fields in a single pass.
 */
public class ShenlunQuestionHistoryItemView_ViewBinding implements Unbinder {
    private ShenlunQuestionHistoryItemView target;

    public ShenlunQuestionHistoryItemView_ViewBinding(ShenlunQuestionHistoryItemView target, View source) {
        this.target = target;

        target.paperTitleView = Utils.findRequiredViewAsType(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        // This lookup fails with an error naming paperSourceView if the question layout has no
        // paper_source view of a TextView type.
        target.paperSourceView = Utils.findRequiredViewAsType(source, R.id.paper_source, "field 'paperSourceView'", TextView.class);
        target.checkTimeView = Utils.findRequiredViewAsType(source, R.id.check_time, "field 'checkTimeView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", TextView.class);
        target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.unfinishedView = Utils.findRequiredViewAsType(source, R.id.unfinished_view, "field 'unfinishedView'", TextView.class);
    }

    @Override
    public void unbind() {
        ShenlunQuestionHistoryItemView target = this.target;
        // A second unbind throws, because the first call already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is dropped before the fields are cleared, so the binding no longer
        // holds the view even while the local copy is used below.
        this.target = null;

        target.paperTitleView = null;
        target.paperSourceView = null;
        target.checkTimeView = null;
        target.scoreView = null;
        target.scoreContainer = null;
        target.unfinishedView = null;
    }
}

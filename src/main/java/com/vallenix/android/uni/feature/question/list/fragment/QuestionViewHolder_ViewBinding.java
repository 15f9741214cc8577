/*
 * Finds QuestionViewHolder's five views by id in the source view, typing title as
 * ExpandableTextView and subtitle, finishCount and finishStatus as TextView, and clears all five
 * on unbind.
 */
package com.vallenix.android.uni.feature.question.list.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ui.expandabletextview.ExpandableTextView;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class QuestionViewHolder_ViewBinding implements Unbinder {
    private QuestionViewHolder target;

    public QuestionViewHolder_ViewBinding(QuestionViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ExpandableTextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.finishCount = Utils.findRequiredViewAsType(source, R.id.finish_count, "field 'finishCount'", TextView.class);
        target.finishStatus = Utils.findRequiredViewAsType(source, R.id.finish_status, "field 'finishStatus'", TextView.class);
        // The flag field is a plain View, so it is looked up without a type check.
        target.expandableFlagView = Utils.findRequiredView(source, R.id.title_expand_flag, "field 'expandableFlagView'");
    }

    @Override
    public void unbind() {
        QuestionViewHolder target = this.target;
        // Unbinding works once: target is nulled right after the check, so a second unbind throws
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.subtitle = null;
        target.finishCount = null;
        target.finishStatus = null;
        target.expandableFlagView = null;
    }
}

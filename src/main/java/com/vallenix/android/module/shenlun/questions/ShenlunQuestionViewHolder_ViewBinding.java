/*
 * Locates the five row views by id and stores them on the view holder. The holder's
 * ButterKnife.bind call reaches this class, and unbind clears every field again.
 */
package com.vallenix.android.module.shenlun.questions;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import butterknife.internal.Utils;

public class ShenlunQuestionViewHolder_ViewBinding implements Unbinder {
    private ShenlunQuestionViewHolder target;

    /**
     * Each lookup throws if its id is missing from the row layout, or if a typed lookup finds a
     * view of the wrong type.
     */
    public ShenlunQuestionViewHolder_ViewBinding(ShenlunQuestionViewHolder target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", ExpandableTextView.class);
        target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
        target.finishCount = Utils.findRequiredViewAsType(source, R.id.finish_count, "field 'finishCount'", TextView.class);
        target.finishStatus = Utils.findRequiredViewAsType(source, R.id.finish_status, "field 'finishStatus'", TextView.class);
        // The flag is only used as a plain View, so no type check is needed.
        target.expandableFlagView = Utils.findRequiredView(source, R.id.title_expand_flag, "field 'expandableFlagView'");
    }

    @Override
    public void unbind() {
        ShenlunQuestionViewHolder target = this.target;
        // Clearing target on the first unbind makes any second call fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All five fields are nulled so the holder stops pointing at views from the released
        // layout.
        target.title = null;
        target.subtitle = null;
        target.finishCount = null;
        target.finishStatus = null;
        target.expandableFlagView = null;
    }
}

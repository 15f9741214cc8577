/*
 * Binds the four views of a KLineItemViewHolder row by id onto its fields, and construction fails
 * if any is missing. scoreRangeView is looked up as a plain View and the others with a type check.
 * unbind nulls all four fields and drops the target, so calling it a second time throws
 * IllegalStateException.
 */
package com.vallenix.android.one_to_one.ui.kline;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class KLineItemViewHolder_ViewBinding implements Unbinder {
    private KLineItemViewHolder target;

    public KLineItemViewHolder_ViewBinding(KLineItemViewHolder target, View source) {
        this.target = target;

        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", ViewGroup.class);
        target.scoreDiffView = Utils.findRequiredViewAsType(source, R.id.score_diff, "field 'scoreDiffView'", TextView.class);
        target.scoreRangeView = Utils.findRequiredView(source, R.id.score_range, "field 'scoreRangeView'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    }

    @Override
    public void unbind() {
        KLineItemViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreBar = null;
        target.scoreDiffView = null;
        target.scoreRangeView = null;
        target.titleView = null;
    }
}

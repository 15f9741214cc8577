/*
 * Looks up the row's five child views by id into the item view's fields and clears them again on
 * unbind. A missing id, or a view of the wrong class, makes findRequiredViewAsType throw with the
 * field's name.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunMiniJamHistoryItemView_ViewBinding implements Unbinder {
    private ShenlunMiniJamHistoryItemView target;

    public ShenlunMiniJamHistoryItemView_ViewBinding(ShenlunMiniJamHistoryItemView target, View source) {
        this.target = target;

        target.paperTitleView = Utils.findRequiredViewAsType(source, R.id.paper_title, "field 'paperTitleView'", TextView.class);
        target.checkTimeView = Utils.findRequiredViewAsType(source, R.id.check_time, "field 'checkTimeView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score_view, "field 'scoreView'", TextView.class);
        target.scoreContainer = Utils.findRequiredViewAsType(source, R.id.score_container, "field 'scoreContainer'", ViewGroup.class);
        target.unfinishedView = Utils.findRequiredViewAsType(source, R.id.unfinished_view, "field 'unfinishedView'", TextView.class);
    }

    @Override
    public void unbind() {
        ShenlunMiniJamHistoryItemView target = this.target;
        // This guards against a second unbind: target is nulled on the first call, so the next one
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.paperTitleView = null;
        target.checkTimeView = null;
        target.scoreView = null;
        target.scoreContainer = null;
        target.unfinishedView = null;
    }
}

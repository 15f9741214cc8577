/*
 * Butter Knife binding that finds the solution card by id in the given root and assigns it to the
 * target's field. unbind clears that field and the target reference.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ui.ExpandableCardView;

import butterknife.internal.Utils;

public class EssaySolutionPanel_ViewBinding implements Unbinder {
    private EssaySolutionPanel target;

    public EssaySolutionPanel_ViewBinding(EssaySolutionPanel target, View source) {
        this.target = target;
        
        // Butter Knife throws if the id is missing or the view is not an ExpandableCardView.
        target.solutionCardView = Utils.findRequiredViewAsType(source, R.id.solution_card_view, "field 'solutionCardView'", ExpandableCardView.class);
    }

    @Override
    public void unbind() {
        EssaySolutionPanel target = this.target;
        // A second unbind call throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.solutionCardView = null;
    }
}

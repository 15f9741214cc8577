/*
 * Butter Knife binding that finds the tree view by id in the given root and assigns it to the
 * target's field. unbind clears that field and the target reference.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayScoreAnalysisView_ViewBinding implements Unbinder {
    private EssayScoreAnalysisView target;

    public EssayScoreAnalysisView_ViewBinding(EssayScoreAnalysisView target, View source) {
        this.target = target;
        
        // Butter Knife throws if the id is missing or the view has another type.
        target.scoreAnalysisTreeView = Utils.findRequiredViewAsType(source, R.id.score_analysis_tree_view, "field 'scoreAnalysisTreeView'", EssayScoreAnalysisTreeView.class);
    }

    @Override
    public void unbind() {
        EssayScoreAnalysisView target = this.target;
        // A second unbind call throws, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreAnalysisTreeView = null;
    }
}

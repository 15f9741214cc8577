/*
 * A ButterKnife binding that looks up the difficulty TextView by id, assigns it to the target
 * view, and clears that field again on unbind.
 */
package com.vallenix.android.business.question.view.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.question.R;

import butterknife.internal.Utils;

public class ReportDifficultyView_ViewBinding implements Unbinder {
    private ReportDifficultyView target;

    public ReportDifficultyView_ViewBinding(ReportDifficultyView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing or the view is not a TextView, and
        // the quoted field name is used in that error message.
        target.difficultyView = Utils.findRequiredViewAsType(source, R.id.difficulty_view, "field 'difficultyView'", TextView.class);
    }

    /**
     * Can be called only once. The target is nulled before the field is cleared, so a second call
     * throws IllegalStateException.
     */
    @Override
    public void unbind() {
        ReportDifficultyView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.difficultyView = null;
    }
}

/*
 * ButterKnife-style binder for ShenlunManualMyAnswerView. The constructor looks up seven views in
 * source by id: the teacher container, avatar and name, the time and score labels, and the answer
 * UBB view. It assigns each to the target's package-visible field. unbind nulls all seven fields
 * and drops the target, so the binder can be unbound only once.
 */
package com.vallenix.android.essay.prime_manual.analysis.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ubb.UbbView;
import com.joooonho.SelectableRoundedImageView;

import butterknife.internal.Utils;

public class ShenlunManualMyAnswerView_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null afterwards marks the binder as spent.
     */
    private ShenlunManualMyAnswerView target;

    public ShenlunManualMyAnswerView_ViewBinding(ShenlunManualMyAnswerView target, View source) {
        this.target = target;

        // A required lookup fails when the id is missing or the view has a different type; the
        // quoted field name goes into that failure's message.
        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.teacher_container, "field 'teacherContainer'", ViewGroup.class);
        target.teacherAvatarView = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatarView'", SelectableRoundedImageView.class);
        target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);

        target.createTimeView = Utils.findRequiredViewAsType(source, R.id.create_time, "field 'createTimeView'", TextView.class);
        target.scoreView = Utils.findRequiredViewAsType(source, R.id.score, "field 'scoreView'", TextView.class);
        target.fullScoreView = Utils.findRequiredViewAsType(source, R.id.full_score, "field 'fullScoreView'", TextView.class);

        target.myAnswerView = Utils.findRequiredViewAsType(source, R.id.my_answer_view, "field 'myAnswerView'", UbbView.class);
    }

    @Override
    public void unbind() {
        ShenlunManualMyAnswerView target = this.target;
        // A second unbind throws IllegalStateException instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The binder lets go of the view first, then each bound field on the view is reset to
        // null.
        this.target = null;

        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherNameView = null;

        target.createTimeView = null;
        target.scoreView = null;
        target.fullScoreView = null;

        target.myAnswerView = null;

    }
}

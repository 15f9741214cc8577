/*
 * Assigns the guide dialog's four views, found by id under a source view, to its fields, and nulls
 * them again on unbind.
 */
package com.vallenix.android.essay.feature.manual.guide;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayManualExerciseGuideFragment_ViewBinding implements Unbinder {

    private EssayManualExerciseGuideFragment target;

    public EssayManualExerciseGuideFragment_ViewBinding(EssayManualExerciseGuideFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type. The
        // quoted field description is used in that error message.
        target.guideContainer = Utils.findRequiredViewAsType(source, R.id.guide_container, "field 'guideContainer'", ViewGroup.class);
        target.guideCloseView = Utils.findRequiredViewAsType(source, R.id.guide_close_view, "field 'guideCloseView'", ImageView.class);
        target.guideConfirmView = Utils.findRequiredViewAsType(source, R.id.guide_confirm_view, "field 'guideConfirmView'", TextView.class);
        target.guideDoNotRemindView = Utils.findRequiredViewAsType(source, R.id.guide_do_not_remind_view, "field 'guideDoNotRemindView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayManualExerciseGuideFragment target = this.target;
        // A second unbind throws, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped first, and the local copy is then used to clear each field.
        this.target = null;

        target.guideContainer = null;
        target.guideCloseView = null;
        target.guideConfirmView = null;
        target.guideDoNotRemindView = null;
    }
}

/*
 * ButterKnife binding for the student page holder. The constructor finds the StudentVideosView by
 * id in the page layout and assigns it. unbind clears it, once.
 */
package com.vallenix.android.module.interview_jams.leader_less.kao_chang;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.leader_less.view.StudentVideosView;

import butterknife.internal.Utils;

public class KaoChangStudentVideosViewHolder_ViewBinding implements Unbinder {
    private KaoChangStudentVideosViewHolder target;

    public KaoChangStudentVideosViewHolder_ViewBinding(KaoChangStudentVideosViewHolder target, View source) {
        this.target = target;

        // Fails with the quoted field name if the layout lacks this id or the type differs.
        target.studentVideosView = Utils.findRequiredViewAsType(source, R.id.student_videos, "field 'studentVideosView'", StudentVideosView.class);
    }

    @Override
    public void unbind() {
        KaoChangStudentVideosViewHolder target = this.target;
        // target is nulled on the first unbind, so a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.studentVideosView = null;
    }
}

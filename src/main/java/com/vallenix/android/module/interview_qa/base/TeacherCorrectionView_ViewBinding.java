/*
 * Binds the nine views that TeacherCorrectionView uses into its fields and releases them on
 * unbind. The constructor looks up each id inside the source view, which is the parent
 * TeacherCorrectionView inflated its layout into. Every lookup is required, so a missing id or a
 * wrong view type fails at once with a message naming the field. unbind nulls the same nine fields
 * so the object stops holding the view tree.
 */
package com.vallenix.android.module.interview_qa.base;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;

import butterknife.internal.Utils;

public class TeacherCorrectionView_ViewBinding implements Unbinder {
    private TeacherCorrectionView target;

    /**
     * The first lookup that fails throws and stops the remaining ones.
     */
    public TeacherCorrectionView_ViewBinding(TeacherCorrectionView target, View source) {
        this.target = target;

        target.teacherContainer = Utils.findRequiredViewAsType(source, R.id.teacher_container, "field 'teacherContainer'", ConstraintLayout.class);
        target.teacherAvatarView = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatarView'", ImageView.class);
        target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
        target.teacherDescView = Utils.findRequiredViewAsType(source, R.id.teacher_desc, "field 'teacherDescView'", TextView.class);
        target.correctTimeView = Utils.findRequiredViewAsType(source, R.id.correct_time, "field 'correctTimeView'", TextView.class);
        target.audioContainer = Utils.findRequiredViewAsType(source, R.id.audio_container, "field 'audioContainer'", LinearLayout.class);
        target.correctionCommentView = Utils.findRequiredViewAsType(source, R.id.correction_comment, "field 'correctionCommentView'", TextView.class);
        target.imagesRecycler = Utils.findRequiredViewAsType(source, R.id.images_recycler, "field 'imagesRecycler'", RecyclerView.class);
        target.correctionContentContainer = Utils.findRequiredViewAsType(source, R.id.correction_content_container, "field 'correctionContentContainer'", ConstraintLayout.class);
    }

    @Override
    public void unbind() {
        TeacherCorrectionView target = this.target;
        // Only one unbind is allowed: the target is cleared before the fields, so a second call
        // finds null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.teacherContainer = null;
        target.teacherAvatarView = null;
        target.teacherName = null;
        target.teacherDescView = null;
        target.correctTimeView = null;
        target.audioContainer = null;
        target.correctionCommentView = null;
        target.imagesRecycler = null;
        target.correctionContentContainer = null;
    }
}

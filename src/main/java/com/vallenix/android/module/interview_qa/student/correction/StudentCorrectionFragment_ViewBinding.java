/*
 * Links StudentCorrectionFragment's thirteen view fields to a view tree and clears them again. The
 * constructor looks up each id under the given root and assigns the matching field, and
 * Utils.findRequiredViewAsType fails if a view is missing or has another type. unbind sets every
 * one of those fields back to null and may be called only once per binding; after that the
 * fragment holds no references to the views.
 */
package com.vallenix.android.module.interview_qa.student.correction;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class StudentCorrectionFragment_ViewBinding implements Unbinder {

    /**
     * Holds the fragment until unbind. Null afterwards, which marks the binding as cleared.
     */
    private StudentCorrectionFragment target;

    /**
     * source is the root searched for every id. All thirteen fields are set by the time this
     * returns, so the fragment can use them right away.
     */
    public StudentCorrectionFragment_ViewBinding(StudentCorrectionFragment target, View source) {
        this.target = target;

        // The string passed with each id names the target field for Utils.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.questionView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionView'", ViewGroup.class);
        target.videoPlayerView = Utils.findRequiredViewAsType(source, R.id.video, "field 'videoPlayerView'",
                FbVideoPlayerView.class);
        target.emptyVideoContainer = Utils.findRequiredViewAsType(source, R.id.empty_video_container, "field " +
                "'emptyVideoContainer'", LinearLayout.class);
        target.correctionContainer = Utils.findRequiredViewAsType(source, R.id.correction_container, "field " +
                "'correctionContainer'", ConstraintLayout.class);
        target.memberCorrectionContainer = Utils.findRequiredViewAsType(source, R.id.member_correction_container, "field " +
                "'memberCorrectionContainer'", LinearLayout.class);
        target.emptyCorrectionContainer = Utils.findRequiredViewAsType(source, R.id.empty_correction_container, "field " +
                "'emptyCorrectionContainer'", LinearLayout.class);
        target.teacherCorrectionContainer = Utils.findRequiredViewAsType(source, R.id.teacher_correction_container, "field " +
                "'teacherCorrectionContainer'", ViewGroup.class);
        target.remarkCountView = Utils.findRequiredViewAsType(source, R.id.remark_count, "field 'remarkCountView'",
                TextView.class);
        target.remarkActionBtn = Utils.findRequiredViewAsType(source, R.id.remark_action_btn, "field 'remarkActionBtn'",
                TextView.class);
        target.exerciseStatusBar = Utils.findRequiredViewAsType(source, R.id.exercise_status_bar, "field " +
                "'exerciseStatusBar'", ViewGroup.class);
        target.exerciseStatusIcon = Utils.findRequiredViewAsType(source, R.id.exercise_status_icon, "field " +
                "'exerciseStatusIcon'", SVGAImageView.class);
        target.exerciseStatusText = Utils.findRequiredViewAsType(source, R.id.exercise_status_text, "field " +
                "'exerciseStatusText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Copies the target to a local so the field can be cleared before the views are; a second
        // call finds null and throws.
        StudentCorrectionFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears exactly the fields set in the constructor, so no reference to the old tree's
        // views is left in the fragment.
        target.scrollView = null;
        target.questionView = null;
        target.videoPlayerView = null;
        target.emptyVideoContainer = null;
        target.correctionContainer = null;
        target.memberCorrectionContainer = null;
        target.emptyCorrectionContainer = null;
        target.teacherCorrectionContainer = null;
        target.remarkCountView = null;
        target.remarkActionBtn = null;
        target.exerciseStatusBar = null;
        target.exerciseStatusIcon = null;
        target.exerciseStatusText = null;
    }
}

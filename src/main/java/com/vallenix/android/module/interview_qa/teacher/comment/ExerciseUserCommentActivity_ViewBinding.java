/*
 * Binds the five views of the comment detail layout into ExerciseUserCommentActivity's fields by
 * id, checking each view's type, and unbind clears them.
 */
package com.vallenix.android.module.interview_qa.teacher.comment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class ExerciseUserCommentActivity_ViewBinding implements Unbinder {
    private ExerciseUserCommentActivity target;

    public ExerciseUserCommentActivity_ViewBinding(ExerciseUserCommentActivity target, View source) {
        this.target = target;

        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
        // The score view must be the app's own RatingBar, not the platform one, or the lookup
        // fails.
        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.comment_score, "field 'scoreBar'", RatingBar.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'timeView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'contentView'", TextView.class);
    }

    @Override
    public void unbind() {
        ExerciseUserCommentActivity target = this.target;
        // Unbinding twice throws, because target is nulled on the first call and checked on every
        // call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatar = null;
        target.userName = null;
        target.scoreBar = null;
        target.timeView = null;
        target.contentView = null;
    }
}

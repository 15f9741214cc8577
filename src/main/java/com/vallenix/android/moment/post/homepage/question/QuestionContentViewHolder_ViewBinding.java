/*
 * Connects the view fields of QuestionContentViewHolder to views in its row layout and later
 * clears them. The constructor looks up each id in source and assigns the view to target;
 * findRequiredViewAsType fails when a view is absent or of the wrong class. unbind nulls the same
 * fields and drops target, so it can run only once per binding.
 */
package com.vallenix.android.moment.post.homepage.question;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

/**
 * Keeps target only until unbind, which also uses it to guard against a second call.
 */
public class QuestionContentViewHolder_ViewBinding implements Unbinder {
    private QuestionContentViewHolder target;

    public QuestionContentViewHolder_ViewBinding(QuestionContentViewHolder target, View source) {
        this.target = target;

        target.questionTitleView = Utils.findRequiredViewAsType(source, R.id.question_item_title, "field 'questionTitleView'", TextView.class);
        target.questionContentContainer = Utils.findRequiredViewAsType(source, R.id.question_content_container, "field 'questionContentContainer'", ViewGroup.class);
        target.questionImgView = Utils.findRequiredViewAsType(source, R.id.question_item_img, "field 'questionImgView'", ImageView.class);
        target.questionContentView = Utils.findRequiredViewAsType(source, R.id.question_item_content, "field 'questionContentView'", TextView.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.status_text, "field 'statusView'", TextView.class);
        // The field is a plain View, so no type check is needed.
        target.actionsContainer = Utils.findRequiredView(source, R.id.actions_container, "field 'actionsContainer'");
        target.readCountView = Utils.findRequiredViewAsType(source, R.id.read_count_view, "field 'readCountView'", TextView.class);
        target.commentCountView = Utils.findRequiredViewAsType(source, R.id.comment_count_view, "field 'commentCountView'", TextView.class);
        target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
        target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
    }

    @Override
    public void unbind() {
        QuestionContentViewHolder target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionTitleView = null;
        target.questionContentContainer = null;
        target.questionImgView = null;
        target.questionContentView = null;
        target.statusView = null;
        target.actionsContainer = null;
        target.readCountView = null;
        target.commentCountView = null;
        target.likeCountView = null;
        target.likeAnimView = null;
    }
}

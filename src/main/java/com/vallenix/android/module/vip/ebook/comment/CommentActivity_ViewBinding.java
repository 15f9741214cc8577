/*
 * Connects the comment screen's rating bar, text input, length counter and submit view to their
 * fields by id, and nulls them on unbind. The first three are checked against their expected
 * classes. submitView is looked up as a plain View, so any view type is accepted there.
 */
package com.vallenix.android.module.vip.ebook.comment;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class CommentActivity_ViewBinding implements Unbinder {
    private CommentActivity target;

    public CommentActivity_ViewBinding(CommentActivity target, View source) {
        this.target = target;

        target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
        target.commentInputView = Utils.findRequiredViewAsType(source, R.id.input_view, "field 'commentInputView'", EditText.class);
        target.commentNumberView = Utils.findRequiredViewAsType(source, R.id.input_length, "field 'commentNumberView'", TextView.class);
        target.submitView = Utils.findRequiredView(source, R.id.submit, "field 'submitView'");
    }

    @Override
    public void unbind() {
        CommentActivity target = this.target;
        // A second unbind throws, since the first call cleared the target. The local copy lets the
        // fields be nulled after that.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scoreBar = null;
        target.commentInputView = null;
        target.commentNumberView = null;
        target.submitView = null;
    }
}

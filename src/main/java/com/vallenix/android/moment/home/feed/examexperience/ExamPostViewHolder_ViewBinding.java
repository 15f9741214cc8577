/*
 * Connects ExamPostViewHolder's author-row and content fields to the views with matching ids in
 * its inflated item, and nulls them on unbind.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;

import butterknife.internal.Utils;

public class ExamPostViewHolder_ViewBinding implements Unbinder {
    private ExamPostViewHolder target;

    public ExamPostViewHolder_ViewBinding(ExamPostViewHolder target, View source) {
        this.target = target;

        // Each lookup fails at construction if the id is missing or the view has another type,
        // naming the field in the message.
        target.postUserInfoView = Utils.findRequiredViewAsType(source, R.id.post_userinfo_view, "field 'postUserInfoView'", PostUserInfoView.class);
        target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_content_view, "field 'postContentView'", ExamPostContentView.class);
    }

    @Override
    public void unbind() {
        ExamPostViewHolder target = this.target;
        // Only the first unbind succeeds; target is cleared right after this check.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.postUserInfoView = null;
        target.postContentView = null;
    }
}

/*
 * Connects ExamPostView's container, author-row and content fields to children of its inflated
 * layout, then releases them on unbind. The container is looked up as a plain View, while the
 * other two must match their declared types or construction fails.
 */
package com.vallenix.android.moment.home.feed.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostUserInfoView;

import butterknife.internal.Utils;

public class ExamPostView_ViewBinding implements Unbinder {
    private ExamPostView target;

    public ExamPostView_ViewBinding(ExamPostView target, View source) {
        this.target = target;

        target.container = Utils.findRequiredView(source, R.id.container, "field 'container'");
        target.postUserInfoView = Utils.findRequiredViewAsType(source, R.id.post_userinfo_view, "field 'postUserInfoView'", PostUserInfoView.class);
        target.postContentView = Utils.findRequiredViewAsType(source, R.id.post_content_view, "field 'postContentView'", ExamPostContentView.class);
    }

    @Override
    public void unbind() {
        ExamPostView target = this.target;
        // A repeated unbind throws, because target is set to null just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All three fields are nulled, so the view no longer holds its children through them.
        target.container = null;
        target.postUserInfoView = null;
        target.postContentView = null;
    }
}

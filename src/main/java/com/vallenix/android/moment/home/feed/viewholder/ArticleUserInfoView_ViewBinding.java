package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.FollowButton;

import unnamed.ViewFinder;

public class ArticleUserInfoView_ViewBinding  implements Unbinder {
    private ArticleUserInfoView target;


    public ArticleUserInfoView_ViewBinding(ArticleUserInfoView target, View source) {
        this.target = target;

        target.avatarView = ViewFinder.findRequiredView(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = ViewFinder.findRequiredView(source, R.id.name, "field 'nameView'", TextView.class);
        target.enrollStatus = ViewFinder.findRequiredView(source, R.id.enroll_status, "field 'enrollStatus'", TextView.class);
        target.followButton = ViewFinder.findRequiredView(source, R.id.follow_button, "field 'followButton'", FollowButton.class);
        target.feedbackView = ViewFinder.findRequiredView(source, R.id.feedback, "field 'feedbackView'", ImageView.class);

    }

    @Override
    public void unbind() {
        ArticleUserInfoView target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.nameView = null;
        target.enrollStatus = null;
        target.followButton = null;
        target.feedbackView = null;
    }
}

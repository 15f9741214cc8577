/*
 * Assigns ArticleUserInfoView's five annotated child views by id when ButterKnife.bind runs in its
 * constructor, and releases them on unbind.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.ui.FollowButton;

import butterknife.internal.Utils;

public class ArticleUserInfoView_ViewBinding  implements Unbinder {
    private ArticleUserInfoView target;


    public ArticleUserInfoView_ViewBinding(ArticleUserInfoView target, View source) {
        this.target = target;

        // Each lookup throws if its id is missing or the view is not of the stated type. The
        // user-info layout must therefore provide all five ids, including enroll_status and
        // feedback.
        target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
        target.nameView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameView'", TextView.class);
        target.enrollStatus = Utils.findRequiredViewAsType(source, R.id.enroll_status, "field 'enrollStatus'", TextView.class);
        target.followButton = Utils.findRequiredViewAsType(source, R.id.follow_button, "field 'followButton'", FollowButton.class);
        target.feedbackView = Utils.findRequiredViewAsType(source, R.id.feedback, "field 'feedbackView'", ImageView.class);

    }

    @Override
    public void unbind() {
        ArticleUserInfoView target = this.target;
        // unbind may run only once. The second call throws because target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.avatarView = null;
        target.nameView = null;
        target.enrollStatus = null;
        target.followButton = null;
        target.feedbackView = null;
    }
}

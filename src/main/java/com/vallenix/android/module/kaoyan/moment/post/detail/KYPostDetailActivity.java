/*
 * Opens the shared post detail screen, then passes its decor view and a predicate to
 * KYMomentUtils.hideMatchingViews. The predicate picks views by both class and id.
 */
package com.vallenix.android.module.kaoyan.moment.post.detail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.module.kaoyan.moment.KYMomentUtils;
import com.vallenix.android.module.kaoyan.moment.R;
import com.vallenix.android.moment.post.detail.PostDetailActivity;
import com.vallenix.android.moment.ui.FollowButton;

public class KYPostDetailActivity extends PostDetailActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KYMomentUtils.hideMatchingViews((ViewGroup) getWindow().getDecorView(),
                KYPostDetailActivity::scrollToTop);
    }

    // Matches the follow button, the favorite button and the auth icon
    private static Boolean scrollToTop(View view) {
        // Type and id must both match, so a view with the follow_button id that is not a
        // FollowButton falls through to the next checks.
        boolean isFollow = view instanceof FollowButton;
        if (isFollow && view.getId() == R.id.follow_button) {
            return true;
        }

        // && binds tighter than ||, so the ImageView check applies to both the favorite_btn test
        // and the auth_icon test.
        boolean isFav = view instanceof ImageView;
        if (isFav && view.getId() == R.id.favorite_btn ||
                isFav && view.getId() == R.id.auth_icon) {
            // 收藏 认证标签
            return true;
        }

        // Any other view, including a FollowButton with a different id, is not matched.
        return false;
    }
}

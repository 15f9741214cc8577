/*
 * Adds three things to the camp community screen after the parent's onCreate. The title bar's
 * right image is made visible, filled with the current user's circular portrait, and set to open
 * the user's moment home page. Follow buttons and auth icons are hidden throughout the window. The
 * portrait URL comes from a supplier run through ApiHelper, and its result is handled on the main
 * thread. onActivityResult logs an extra analytics event for one specific successful result.
 */
package com.vallenix.android.module.kaoyan.moment.camp;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.kaoyan.moment.KYMomentUtils;
import com.vallenix.android.module.kaoyan.moment.R;
import com.vallenix.android.moment.community.camp.CampCommunityActivity;
import com.vallenix.android.moment.ui.FollowButton;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import unnamed.ApiObserver2;
import unnamed.PortraitManager;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.MainScheduler;
import unnamed.Router;
import unnamed.UserSession;
import unnamed.ViewAttachChecker;

public class KYCampCommunityActivity extends CampCommunityActivity {
    @PathVariable
    private long communityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate must run first, so that its layout, including the title bar,
        // exists before findViewById.
        super.onCreate(savedInstanceState);

        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.getRightImgageView().setVisibility(View.VISIBLE);
        titleBar.getRightImgageView().setOnClickListener(this::onTitleRightClick);

        // Results are observed on the main scheduler because onNext touches views. The attach
        // check skips the image load when the title bar image is no longer in a window.
        ApiHelper.fromSupplier(KYCampCommunityActivity::fetchCommunityName).observeOn(MainScheduler.mainThread()).subscribe(
                new ApiObserver2<String>() {
                    @Override
                    public void onNext(String avatarUrl) {
                        super.onNext(avatarUrl);
                        if (ViewAttachChecker.isAttached(titleBar.getRightImgageView())) {
                            ImageLoader.with(titleBar.getRightImgageView())
                                    .load(avatarUrl)
                                    .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                                    .into(new ImageViewTarget(titleBar.getRightImgageView()) {
                                        @Override
                                        public void setResource(Object resource) {
                                            setAvatarDrawable((Drawable) resource);
                                        }

                                        protected void setAvatarDrawable(Drawable avatarDrawable) {
                                            titleBar.getRightImgageView().setImageDrawable(avatarDrawable);
                                        }
                                    });
                        }
                    }
                });

        // Hide follow buttons and auth icons anywhere in the window.
        KYMomentUtils.hideMatchingViews((ViewGroup) getWindow().getDecorView(),
                KYCampCommunityActivity::onCreatePostClick);
    }

    private void onTitleRightClick(View view) {
        // Anonymous users are sent to login instead of the home page, and click tracking still
        // runs before the early return.
        if (UserSession.getInstance().isAnonymous()) {
            AccountManager.toLogin(getSelf(), false);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }

        // Opens the moment home route for the signed-in user's id with request code 2002.
        Router.getInstance().open(KYCampCommunityActivity.this, "/moment/home/" + UserSession.getInstance().getUserId(),
                2002);
        EventTracker.logEvent(50010401L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Runs inside ApiHelper.fromSupplier and returns PortraitManager's portrait URL, requested
     * with false; onNext then loads that URL into the title bar.
     */
    private static String fetchCommunityName() throws Exception {
        return PortraitManager.getInstance().getPortraitUrl(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1982 with RESULT_OK is logged here; any other code or result is left
        // to the parent's handling.
        if (requestCode == 1982 && resultCode == RESULT_OK) {
            EventTracker.logEvent(50010403L);
        }
    }

    /**
     * Matcher passed to hideMatchingViews. A view matches only when both type and id agree: a
     * FollowButton with id follow_button, or an ImageView with id auth_icon. Any other view,
     * including one with a matching id but a different type, returns false.
     */
    private static Boolean onCreatePostClick(View v) {
        if (v instanceof FollowButton && v.getId() == R.id.follow_button) {
            return true;
        }
        if (v instanceof ImageView && v.getId() == R.id.auth_icon) {
            return true;
        }
        return false;
    }
}

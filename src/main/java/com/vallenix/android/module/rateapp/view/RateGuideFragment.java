/*
 * Shows a prompt asking the user to rate or share the app, and records the choice. The layout is
 * inflated in createContentView and wrapped in a ViewBinder, and the click handlers are attached
 * later in onActivityCreated. Rate opens the store for the build's channel, share opens a share
 * dialog, and cancel or a tap on the mask defers the prompt. Each of these bumps its own
 * RateCounter count and passes a tag string to EventTracker.setUserId. Rating and deferring remove
 * the fragment with a fade, while sharing leaves it on screen.
 */
package com.vallenix.android.module.rateapp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.rateapp.R;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.CourseSetManager;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.MarketHelper;
import unnamed.RateChannelDialog;
import unnamed.RateCounter;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.ViewBinder;

public class RateGuideFragment extends FbFragment {
    private ViewBinder views;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rateapp_guide_fragment, container, false);
        views = new ViewBinder(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindActions();
    }

    private void bindActions() {
        // The title fills the app key into the guide title string. A click on the content area is
        // only tracked, while a click on the mask defers the prompt like cancel.
        views.setText(R.id.title, getString(R.string.rateapp_guide_title, FbAppConfig.getInstance().getAppKey()))
                .setOnClickListener(R.id.rate, this::onRateClick)
                .setOnClickListener(R.id.share, this::onShareClick)
                .setOnClickListener(R.id.cancel, this::onNextTimeClick)
                .setOnClickListener(R.id.dialog_content, RateGuideFragment::onContentClick)
                .setOnClickListener(R.id.dialog_mask, this::onMaskClick);

        // With no market app found, the rate button is hidden, leaving share and cancel.
        if (CollectionUtils2.isEmpty(MarketHelper.findMarketApps())) {
            views.setVisible(R.id.rate, false);
        }
    }

    private void onRateClick(View v) {
        rateApp();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onShareClick(View v) {
        shareApp();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextTimeClick(View v) {
        remindNextTime();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onContentClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onMaskClick(View v) {
        remindNextTime();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void rateApp() {
        EventTracker.getInstance().setUserId(getActivity(), "fb_android_evaluation");
        RateCounter.incrementRateGuideCount();
        String marketKey = FbAppConfig.getInstance().getChannel();

        // No store could be opened for this channel: let the user pick one
        if (!MarketHelper.openStoreByKey(getContext(), marketKey)) {
            new RateChannelDialog(getFbActivity(), getFbActivity().getDialogManager(), null).show();
        }
        // The fragment closes whether or not a store opened.
        finishWithAnim();
    }

    private void shareApp() {
        // The dialog gets channels 0 to 4 and a factory that builds the share content for the
        // channel the user picks.
        new ShareDialog(getFbActivity(), getDialogManager(), this::createShareContent,
                new int[]{0, 1, 2, 3, 4}).show2(false);
        EventTracker.getInstance().setUserId(getActivity(), "fb_android_share");
        RateCounter.incrementShareGuideCount();
        // Sharing resets the question-success and video-play counts just as deferring does, but it
        // does not close the prompt.
        RateCounter.resetQuestionSuccCount();
        RateCounter.resetVideoPlayCount();
    }

    /**
     * Called by the share dialog with the chosen channel. The description names the current course
     * set, and the plain text appends the download link. getCurrentCourseSet is dereferenced
     * directly, so a course set must be selected.
     */
    private ShareChannel.ShareInfoSource createShareContent(Integer v) {
        String courseSetName = CourseSetManager.getInstance().getCurrentCourseSet().getName();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(FbAppConfig.getInstance().getAppKey());
        shareInfo.setDescription(getString(R.string.rateapp_share_description, courseSetName));
        shareInfo.setText(getString(R.string.rateapp_share_description, courseSetName) + getDownloadUrl());
        shareInfo.setJumpUrl(getDownloadUrl());
        return ShareChannels.createSource(shareInfo, v);
    }

    private void remindNextTime() {
        EventTracker.getInstance().setUserId(getActivity(), "fb_android_next_time");
        RateCounter.incrementCancelGuideCount();
        RateCounter.resetQuestionSuccCount();
        RateCounter.resetVideoPlayCount();
        finishWithAnim();
    }

    private void finishWithAnim() {
        FragmentNavigator.removeFragment(this, R.anim.view_out_alpha);
    }

    private String getDownloadUrl() {
        return "https://www.app.example/page/download";
    }
}

/*
 * Manages the top bar of offline playback. It inflates its layout into the given container, binds
 * the back, mark list, screen cast, download, favorite, menu and complaint controls, and routes
 * each tap to the OfflineController, the player presenter or the DownloadPresenter, logging a
 * tracking event along the way. These collaborators arrive through bind, which also applies any
 * download status received earlier. Orientation changes swap which controls are shown, and the bar
 * also exposes a container for extra function buttons.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.common.DownloadPresenter;
import com.vallenix.taskqueue.request.Status;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import unnamed.DownloadViewContract;
import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.OfflineController;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;
import unnamed.ViewVisibilityHelper;

public class OfflineTopBar implements
        DownloadViewContract.DownloadStatusView,
        IndexCallback,
        VideoControlPanel.ExternalFuncHost, VideoControlPanel.FavoriteBar {
    @BindView(R.id.top_bar_back) View backView;
    @BindView(R.id.top_bar_mark_list) View markListView;
    @BindView(R.id.top_bar_miracast) View screenCastView;
    @BindView(R.id.top_bar_download) ImageView downloadView;
    @BindView(R.id.top_bar_download_anim) SVGAImageView downloadAnimView;
    @BindView(R.id.top_bar_favorite) ImageView favoriteView;
    @BindView(R.id.top_bar_title) TextView titleView;
    @BindView(R.id.top_bar_menu) View menuView;
    @BindView(R.id.top_bar_complain) View complainView;
    @BindView(R.id.top_bar_external_func_container) LinearLayout externalFuncContainer;

    private ViewGroup rootView;

    /**
     * These stay null until bind runs, and the click handlers use them, so taps before bind fail.
     */
    OfflinePlayerPresenter playerPresenter;
    OfflineController controller;
    DownloadPresenter downloadPresenter;

    private ViewVisibilityHelper screenCastHelper;
    /**
     * Last status shown, kept so bind can replay it and so bindStatus also receives the previous
     * value.
     */
    private Status downloadStatus;

    public OfflineTopBar(ViewGroup view) {
        this.rootView = view;

        Context context = view.getContext();
        // Inflating with the container as root attaches the layout to it, which is why the same
        // container is then used for binding.
        LayoutInflater.from(context).inflate(getLayoutId(), view);
        ButterKnife.bind(this, view);

        //bind events
        backView.setOnClickListener(this::onBackClick);
        screenCastView.setOnClickListener(this::onScreenCastClick);
        downloadView.setOnClickListener(this::onDownloadClick);
        favoriteView.setOnClickListener(this::onFavoriteClick);
        complainView.setOnClickListener(this::onCompletedClick);
        // Opens the mark list through the controller and logs the event with a type parameter.
        markListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                controller.showMarkList();
                EventTracker.logEvent(
                        40011757L,
                        new Object[]{"type", "回放"});
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        menuView.setOnClickListener(this::onDownloadingClick);

        // The helper handles the screen cast control's visibility, so updateScreenCast only has to
        // pass whether a connection exists.
        screenCastHelper = new ViewVisibilityHelper(screenCastView);
    }

    private void onBackClick(View view) {
        controller.back();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onScreenCastClick(View view) {
        // Tapping the screen cast control reports an exit and pauses playback through the
        // presenter.
        playerPresenter.exitWithReport();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDownloadClick(View view) {
        trackDownloadClick();
        // The activity is resolved from the root view and cast to FbActivity, so the bar must live
        // inside one.
        DownloadViewContract.DownloadStatusView.onIdleClick((FbActivity) ContextUtils2.getActivity(rootView), downloadPresenter, view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFavoriteClick(View view) {
        trackPlayClick();
        controller.toggleFavorite();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCompletedClick(View view) {
        controller.complain();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onDownloadingClick(View view) {
        trackMenuClick();
        controller.showMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public LinearLayout getExternalFuncContainer() {
        return externalFuncContainer;
    }

    /**
     * The tracking hooks are protected and can be overridden; the favorite tap logs through
     * trackPlayClick.
     */
    protected void trackPlayClick() {
        EventTracker.logEvent(40011717L, new Object[0]);
    }

    protected void trackDownloadClick() {
        EventTracker.logEvent(40011719L, new Object[0]);
    }

    protected void trackMenuClick() {
        EventTracker.logEvent(40011721L, new Object[0]);
    }

    /**
     * This is called from the constructor, so a subclass override cannot rely on its own fields
     * having been initialized yet.
     */
    protected int getLayoutId() {
        return R.layout.video_webrtc_offline_top_bar;
    }

    public void bind(OfflinePlayerPresenter playerPresenter,
                     OfflineController controller,
                     DownloadPresenter downloadPresenter
    ) {
        this.playerPresenter = playerPresenter;
        this.controller = controller;
        this.downloadPresenter = downloadPresenter;

        // Replays the cached status now that downloadPresenter exists; if no status has arrived
        // yet, this passes null.
        onStatusChanged(downloadStatus);
    }

    public void setDownloadVisible(boolean visible) {
        if (visible) {
            downloadView.setVisibility(View.VISIBLE);
        } else {
            downloadView.setVisibility(View.GONE);
        }
    }

    public void setFavoriteVisible(boolean visible) {
        if (visible) {
            favoriteView.setVisibility(View.VISIBLE);
        } else {
            favoriteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setFavorite(boolean favorite) {
        VideoControlPanel.FavoriteBar.setFavoriteIcon(favoriteView, favorite);
    }

    @Override
    public void onStatusChanged(Status status) {
        // bindStatus receives the new status and the previously cached one; the cache is updated
        // only afterwards, so it still holds the old value during the call.
        DownloadViewContract.DownloadStatusView.bindStatus((FbActivity) ContextUtils2.getActivity(rootView), downloadPresenter, downloadView, downloadAnimView, status, downloadStatus);
        downloadStatus = status;
    }

    public void updateScreenCast(boolean connected) {
        screenCastHelper.setVisible(connected);
    }

    @Override
    public boolean isShown() {
        return rootView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void setVisibility(int visibility) {
        rootView.setVisibility(visibility);
    }

    @Override
    public void onPositionChange(int position) {
        // Landscape shows the mark list, the menu and the title and hides the complaint control;
        // portrait does the reverse.
        if (ViewUtils.isLandscapeOrientation(position)) {
            complainView.setVisibility(View.GONE);
            markListView.setVisibility(View.VISIBLE);
            menuView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
        } else {
            complainView.setVisibility(View.VISIBLE);
            markListView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            titleView.setVisibility(View.GONE);
        }
    }
}

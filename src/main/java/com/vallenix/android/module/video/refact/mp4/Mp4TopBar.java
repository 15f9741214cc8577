/*
 * Builds the MP4 player's top bar inside the given container and routes its taps: back, favorite
 * and complain go to the FavoritePresenter, while mark list, menu and miracast run optional
 * Runnables. As a FavoriteView it shows the favorite icon and the download status; as an
 * IndexCallback it switches which buttons and whether the title appear for each orientation. The
 * last download status is kept, both to pass as the previous status on the next change and to
 * replay once the presenter arrives. setPresenter must run before any back, favorite or complain
 * tap, since those handlers call the presenter directly.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.taskqueue.request.Status;
import com.opensource.svgaplayer.SVGAImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ContextUtils2;
import unnamed.DownloadViewContract;
import unnamed.EventTracker;
import unnamed.FavoriteContract;
import unnamed.IndexCallback;
import unnamed.ViewUtils;
import unnamed.ViewVisibilityHelper;

public class Mp4TopBar implements FavoriteContract.FavoriteView, IndexCallback {

    private FavoriteContract.FavoritePresenter presenter;
    private Status downloadStatus;
    private ViewGroup container;
    private ViewGroup topBar;

    @BindView(R.id.top_bar_back)
    View backView;
    @BindView(R.id.top_bar_title)
    TextView titleView;
    @BindView(R.id.top_bar_mark_list)
    protected View markListView;
    @BindView(R.id.top_bar_miracast)
    protected View miracastView;
    @BindView(R.id.top_bar_download)
    protected ImageView downloadView;
    @BindView(R.id.top_bar_download_anim)
    SVGAImageView downloadAnimView;
    @BindView(R.id.top_bar_favorite)
    protected ImageView favoriteView;
    @BindView(R.id.top_bar_complain)
    protected View complainView;
    @BindView(R.id.top_bar_menu)
    View menuView;

    private ViewVisibilityHelper miracastHelper;

    public Mp4TopBar(ViewGroup container,
                     Runnable markList,
                     Runnable menuAction,
                     Runnable miracastAction) {
        this.container = container;
        // The layout is inflated straight into container, so the bind and findViewById below look
        // up ids across the whole container rather than a separate root.
        inflateLayout(container);
        ButterKnife.bind(this, container);

        // R.id.top_bar is not a bound field; it is fetched here for setTopBarVisibility.
        topBar = container.findViewById(R.id.top_bar);

        backView.setOnClickListener(this::onBackClicked);
        miracastView.setOnClickListener(v -> onMiracastClicked(miracastAction, v));
        favoriteView.setOnClickListener(this::onCompletedClick);
        // The complain button calls onShareClick on the presenter.
        complainView.setOnClickListener((v) -> onDownloadingClick(v));
        markListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // markList may be null; the event is logged either way.
                if (markList != null) {
                    markList.run();
                }
                EventTracker.logEvent(40011757L, "type", "回放");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        menuView.setOnClickListener(v -> onMenuClicked(menuAction, v));
        miracastHelper = new ViewVisibilityHelper(miracastView);
        // Miracast starts visible, with its visibility handled by ViewVisibilityHelper rather than
        // set on the view directly.
        setMiracastVisible(true);
    }

    private void onBackClicked(View v) {
        presenter.onCloseClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMiracastClicked(Runnable miracastAction, View v) {
        if (miracastAction != null) {
            miracastAction.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCompletedClick(View v) {
        presenter.onFavoriteClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onDownloadingClick(View v) {
        presenter.onShareClick();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onMenuClicked(Runnable menuAction, View v) {
        if (menuAction != null) {
            menuAction.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setPresenter(FavoriteContract.FavoritePresenter presenter) {
        this.presenter = presenter;
        // onViewAttached is called on the new presenter before any status replay.
        presenter.onViewAttached();
        // Replays a status that arrived before the presenter existed; with none, there is nothing to replay.
        if (downloadStatus != null) {
            onStatusChanged(downloadStatus);
        }
    }

    public void setDownloadVisible(boolean visible) {
        ViewUtils.setVisible(downloadView, visible);
    }

    public void setFavoriteVisible(boolean visible) {
        ViewUtils.setVisible(favoriteView, visible);
    }

    public void setMarkListVisible(boolean visible) {
        ViewUtils.setVisible(markListView, visible);
    }

    public void setTopBarVisibility(int visibility) {
        // Affects the whole R.id.top_bar view, while the set*Visible methods change single
        // buttons.
        topBar.setVisibility(visibility);
    }

    public void setMiracastVisible(boolean visible) {
        miracastHelper.setVisible(visible);
    }

    //region 内部调用（Listener）
    @Override
    public void setFavorite(boolean isFavorite) {
        FavoriteContract.FavoriteView.setFavoriteIcon(favoriteView, isFavorite);
    }

    @Override
    public void onPositionChange(int orientation) {
        // Landscape shows mark list, menu and title and hides complain, and portrait does the
        // opposite; favorite, download and miracast are left as they are.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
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

    @Override
    public void onStatusChanged(Status status) {
        // The new status is bound against the previous one, which is stored only afterwards.
        // presenter may still be null if this runs before setPresenter. The container must sit in
        // an FbActivity, since the activity found for it is cast to one.
        DownloadViewContract.DownloadStatusView.bindStatus((FbActivity) ContextUtils2.getActivity(container), presenter, this.downloadView, this.downloadAnimView, status, this.downloadStatus);
        this.downloadStatus = status;
    }

    protected void inflateLayout(ViewGroup container) {
        // With container as root, inflate attaches the layout's views into container; protected so
        // another layout can be used, provided it keeps every bound id.
        LayoutInflater.from(container.getContext()).inflate(R.layout.video_mp4_top_bar, container);
    }
    //endregion
}

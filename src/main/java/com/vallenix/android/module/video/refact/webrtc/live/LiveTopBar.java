/*
 * Top bar of a live room: a horizontal layout that inflates its own children, binds them with
 * ButterKnife and forwards each tap to a LiveBarPresenter while logging analytics events. A host
 * must call setPresenter and then bindListeners, because every click handler calls the presenter
 * directly. onPositionChange swaps which buttons show for landscape or portrait. The favorite,
 * title and external-container members serve the VideoControlPanel interfaces.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

/**
 * 直播顶栏
 */

public class LiveTopBar extends FbLinearLayout implements
        IndexCallback,
        VideoControlPanel.ExternalFuncHost,
        VideoControlPanel.FavoriteBar {
    @BindView(R.id.top_bar_back)
    View backView;
    @BindView(R.id.top_bar_complain)
    View complainView;
    @BindView(R.id.top_bar_menu)
    View menuView;
    @BindView(R.id.top_bar_mark_list)
    View markListView;
    @BindView(R.id.top_bar_title)
    TextView titleView;
    @BindView(R.id.top_bar_favorite)
    ImageView favoriteView;
    @BindView(R.id.top_bar_external_func_container)
    LinearLayout externalFuncContainer;

    /**
     * Set only through setPresenter. It must be non-null before any bound view is tapped, as each
     * click handler calls it without a check.
     */
    LiveBarPresenter presenter;

    public LiveTopBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopBar(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);

        LayoutInflater.from(context).inflate(R.layout.video_webrtc_live_top_bar, this);
        ButterKnife.bind(this);
    }

    public LiveTopBar setPresenter(LiveBarPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    private void onBackClick(View view) {
        presenter.exit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Needs the views that init bound, and returns this so it can chain after setPresenter. Each
     * handler calls the presenter first and reports the tap to Sensors tracking last.
     */
    public LiveTopBar bindListeners() {
        backView.setOnClickListener(this::onBackClick);
        markListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showMarkList();
                EventTracker.logEvent(40011757L, new Object[]{"type", "直播"});
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        favoriteView.setOnClickListener(this::onFavoriteClick);
        complainView.setOnClickListener(this::onComplainClick);
        menuView.setOnClickListener(this::onMenuClick);
        return this;
    }

    /**
     * Logs its event, then asks the presenter to togglePlayPause.
     */
    private void onFavoriteClick(View view) {
        EventTracker.logEvent(40011717L, new Object[0]);
        presenter.togglePlayPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onComplainClick(View view) {
        presenter.complain();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMenuClick(View view) {
        EventTracker.logEvent(40011721L, new Object[0]);
        presenter.showMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Landscape shows the mark-list and menu buttons and hides complain. Any other orientation
     * reverses this, so exactly one of the two sets is visible.
     */
    @Override
    public void onPositionChange(int position) {
        if (ViewUtils.isLandscapeOrientation(position)) {
            markListView.setVisibility(View.VISIBLE);
            complainView.setVisibility(View.GONE);
            menuView.setVisibility(View.VISIBLE);
        } else {
            markListView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            complainView.setVisibility(View.VISIBLE);
        }
    }

    public void setFavoriteVisible(boolean visible) {
        this.favoriteView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFavoriteState(boolean favorite) {
        VideoControlPanel.FavoriteBar.setFavoriteIcon(this.favoriteView, favorite);
    }

    @Override
    public void setTitle(String title) {
        this.titleView.setText(title);
    }

    /**
     * Unlike View.isShown, only this view's own visibility counts, so a bar that is VISIBLE reads
     * as shown even when a parent is hidden or the bar is detached.
     */
    @Override
    public boolean isShown() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Returns the live container, and callers add their own views straight into it.
     */
    @Override
    public LinearLayout getExternalFuncContainer() {
        return this.externalFuncContainer;
    }

}

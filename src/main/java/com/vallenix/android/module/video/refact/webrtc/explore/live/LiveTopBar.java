/*
 * Top bar of the live screen: init inflates its layout into the view itself and binds the child
 * views, then the activity sets a LiveBarPresenter and calls bindClicks, after which back, mark
 * list, favourite, complain and menu taps call that presenter and report the click. Favourite
 * visibility and icon are set from outside, the icon through the activity's observer of favourite
 * state. Orientation changes swap the buttons: mark list and menu in landscape, complain in
 * portrait.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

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
import com.vallenix.android.module.video.refact.webrtc.live.LiveBarPresenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

public class LiveTopBar extends FbLinearLayout implements IndexCallback, VideoControlPanel.FavoriteBar {

    @BindView(R.id.top_bar_back)
    View backView;

    @BindView(R.id.top_bar_complain)
    View complainView;

    @BindView(R.id.top_bar_favorite)
    ImageView favoriteView;

    @BindView(R.id.top_bar_title)
    TextView titleView;

    @BindView(R.id.top_bar_mark_list)
    View markListView;

    @BindView(R.id.top_bar_menu)
    View menuView;

    @BindView(R.id.top_bar_external_func_container)
    LinearLayout externalFuncContainer;

    LiveBarPresenter presenter;

    @Override
    public void init(Context context, LayoutInflater layoutInflater, AttributeSet attributeSet) {
        super.init(context, layoutInflater, attributeSet);
        // Inflates with this view as parent, so the layout's views attach directly to the bar.
        LayoutInflater.from(context).inflate(R.layout.video_webrtc_explore_live_top_bar, this);
        ButterKnife.bind(this);
    }

    public LiveTopBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTopBar(Context context) {
        super(context);
    }

    public LiveTopBar setPresenter(LiveBarPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    /**
     * Must follow setPresenter: each handler reads presenter at click time, so a null presenter
     * would fail only when tapped.
     */
    public LiveTopBar bindClicks() {
        backView.setOnClickListener(this::onBackClick);
        markListView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.showMarkList();
                // The mark list opens before the event is logged and the click tracked.
                EventTracker.logEvent(40011757L, new Object[]{"type", "直播"});
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        favoriteView.setOnClickListener(this::onFavoriteClick);
        complainView.setOnClickListener(this::onComplainClick);
        menuView.setOnClickListener(this::onMenuClick);
        return this;
    }

    private void onBackClick(View view) {
        presenter.exit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFavoriteClick(View view) {
        EventTracker.logEvent(40011746L, new Object[]{"course", "直播课"});
        presenter.togglePlayPause();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onComplainClick(View view) {
        presenter.complain();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onMenuClick(View view) {
        EventTracker.logEvent(40011748L, new Object[0]);
        presenter.showMenu();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hidden views use GONE, so the remaining buttons close the gap.
     */
    public void setFavoriteVisible(boolean favoriteVisible) {
        favoriteView.setVisibility(favoriteVisible ? VISIBLE : GONE);
    }

    /**
     * Used as the observer of favourite state, so every state change redraws the icon.
     */
    public void setFavorite(boolean favorite) {
        VideoControlPanel.FavoriteBar.setFavoriteIcon(favoriteView, favorite);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public boolean isShown() {
        // Checks only this view's own visibility, not its ancestors' as View.isShown does.
        return getVisibility() == VISIBLE;
    }

    public LinearLayout getExternalFuncContainer() {
        return externalFuncContainer;
    }

    @Override
    public void onPositionChange(int orientation) {
        // Landscape shows mark list and menu and hides complain; portrait shows only complain of
        // the three.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            markListView.setVisibility(VISIBLE);
            complainView.setVisibility(View.GONE);
            menuView.setVisibility(VISIBLE);
        } else {
            markListView.setVisibility(View.GONE);
            menuView.setVisibility(View.GONE);
            complainView.setVisibility(VISIBLE);
        }
    }
}

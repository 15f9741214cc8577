/*
 * Builds the live player's bottom bar from a layout and lets a LiveBarPresenter write time and
 * page text through the BarView methods. onPositionChange reattaches the bar to its parent and
 * sets icons and visibility for landscape or portrait; the video and full-screen switches appear
 * only in landscape. The full-screen switch hides or shows contentView and reports the new
 * visibility. The video switch flips videoOn and forwards it to the listener set by
 * bindVideoSwitch. setPresenter has to be called before the orientation switch is tapped, since
 * its handler uses the presenter directly.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.IndexCallback;
import unnamed.ValueConsumer;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

public class LiveBottomBar implements IndexCallback, LiveBarPresenter.BarView {

    @BindView(R.id.bottom_bar_video_switch)
    ImageView videoSwitchView;
    @BindView(R.id.bottom_bar_orientation_switch)
    ImageView orientationSwitchView;
    @BindView(R.id.bottom_bar_full_screen_switch)
    ImageView fullScreenSwitchView;
    @BindView(R.id.bottom_bar_time)
    TextView timeView;
    @BindView(R.id.bottom_bar_page_num)
    TextView pageNumView;

    private View barView;
    private ViewGroup parentView;

    private LiveBarPresenter presenter;

    // hide or show
    private View contentView;

    /**
     * Whether the video switch may appear at all; landscape is also required, and bindVideoSwitch
     * and onPositionChange check both.
     */
    private boolean videoSwitchEnabled;
    private ValueConsumer<Boolean> videoSwitchListener;
    private boolean videoOn = true;
    /**
     * Set only by a tap on the video switch, including one made through clickVideoSwitch;
     * setVideoOn called from code leaves it alone.
     */
    private boolean videoToggledByUser = false;

    public LiveBottomBar(
            ViewGroup parentView, View contentView,
            ValueConsumer<Boolean> fullScreenSwitchListener
    ) {
        this.parentView = parentView;
        this.contentView = contentView;

        barView = ViewUtils.inflateView(parentView.getContext(), R.layout.video_webrtc_live_bottom_bar, null);
        // Binding must come before the listener setup below, which dereferences the bound fields.
        ButterKnife.bind(LiveBottomBar.this, barView);

        // Setting a click listener also makes the container clickable; the handler only records
        // the click.
        parentView.setOnClickListener(LiveBottomBar::onContainerClick);
        orientationSwitchView.setOnClickListener(LiveBottomBar.this::onOrientationClick);
        fullScreenSwitchView.setOnClickListener(view
                -> onFullScreenClick(contentView, fullScreenSwitchListener, view));
    }

    private static void onContainerClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOrientationClick(View v) {
        presenter.switchOrientation();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onFullScreenClick(View contentView, ValueConsumer<Boolean> fullScreenSwitchListener, View view) {
        // Flips contentView, so a visible panel becomes GONE and the listener then receives false.
        contentView.setVisibility(ViewUtils.isVisible(contentView) ? View.GONE : View.VISIBLE);
        updateFullScreenSwitch();
        fullScreenSwitchListener.accept(ViewUtils.isVisible(contentView));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void bindVideoSwitch(boolean enabled, unnamed.ValueConsumer<Boolean> listener) {
        videoSwitchEnabled = enabled;
        videoSwitchListener = listener;

        boolean landscape = ViewUtils.isLandscape(videoSwitchView.getResources());
        // Reads landscape from the current resources; onPositionChange re-evaluates this on later
        // position changes.
        videoSwitchView.setVisibility(enabled && landscape
                ? View.VISIBLE : View.GONE);

        videoSwitchView.setOnClickListener(LiveBottomBar.this::onVideoSwitchClick);
    }

    private void onVideoSwitchClick(View view) {
        videoToggledByUser = true;
        setVideoOn(!videoOn);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Updates the icon and notifies the listener even when the value is unchanged; the listener is
     * skipped until bindVideoSwitch sets it.
     */
    public void setVideoOn(boolean videoOn) {
        this.videoOn = videoOn;
        videoSwitchView.setImageResource(videoOn
                ? R.drawable.video_bottom_bar_video_on
                : R.drawable.video_bottom_bar_video_off);
        if (videoSwitchListener != null) {
            videoSwitchListener.accept(videoOn);
        }
    }

    public boolean isVideoSwitchEnabled() {
        return videoSwitchEnabled;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    /**
     * Goes through the view's click listener, so it acts only after bindVideoSwitch has installed
     * one, and it counts as a user toggle.
     */
    public void clickVideoSwitch() {
        videoSwitchView.callOnClick();
    }

    public boolean hasUserToggledVideo() {
        return videoToggledByUser;
    }

    public LiveBottomBar setPresenter(LiveBarPresenter presenter) {
        this.presenter = presenter;
        return this;
    }

    public View findBarViewById(int id) {
        return barView.findViewById(id);
    }

    @Override
    public void setTimeText(String time) {
        timeView.setText(time);
    }

    @Override
    public void setPageNumber(int currentIndex, int total) {
        pageNumView.setText(LiveBarPresenter.BarView.buildPageNumberText(pageNumView, currentIndex, total));
    }

    @Override
    public void onPositionChange(int position) {
        boolean landscape = ViewUtils.isLandscapeOrientation(position);
        VideoControlPanel.OrientationIcons.setOrientationIcon(orientationSwitchView, landscape);

        videoSwitchView.setVisibility(videoSwitchEnabled && landscape
                ? View.VISIBLE
                : View.GONE);
        fullScreenSwitchView.setVisibility(landscape ? View.VISIBLE : View.GONE);
        updateFullScreenSwitch();

        // A view that still has a parent cannot be added again, so it is detached first; this lets
        // the bar move between parents on every position change.
        if (barView.getParent() != null) {
            ((ViewGroup) barView.getParent()).removeView(barView);
        }
        ViewUtils.addViewMatchParent(parentView, barView);
    }

    @Override
    public boolean isShown() {
        // Reports barView's visibility, the same view that setVisibility changes.
        return ViewUtils.isVisible(barView);
    }

    @Override
    public void setVisibility(int visibility) {
        barView.setVisibility(visibility);
    }

    private void updateFullScreenSwitch() {
        // The collapse icon reflects whether contentView is currently hidden.
        VideoControlPanel.OrientationIcons.setAreaCollapseIcon(fullScreenSwitchView, !ViewUtils.isVisible(contentView));
    }

}

/*
 * Drives a playback bottom bar for recorded sessions. It inflates its own layout, binds the play,
 * speed, seek, video, orientation and full-screen controls, and forwards user input to an
 * OfflinePlayerPresenter and an OfflineController that are supplied later through bindPresenter.
 * The presenter calls back through the OfflineController.Listener methods to show play state,
 * progress, speed and mark ticks. A seek drag sets progressTracking, so incoming progress ticks
 * stop moving the thumb until the finger lifts and the final position is sent to seekTo.
 * Orientation changes re-evaluate which switches are visible and re-attach the bar to its parent.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.common.PlayerPresenter;
import com.vallenix.android.module.video.view.seek_bar.TickSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.DebugLogger;
import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.PlayerBarViews;
import unnamed.OfflineController;
import unnamed.PlaybackSpeeds;
import unnamed.ValueConsumer;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

public class OfflineBottomBar implements DebugLogger, IndexCallback, OfflineController.Listener {

    @BindView(R.id.bottom_bar_play) ImageView playView;
    @BindView(R.id.bottom_bar_progress_text) TextView progressTextView;
    @BindView(R.id.bottom_bar_speed) TextView speedView;
    @BindView(R.id.bottom_bar_video_switch) ImageView videoSwitchView;
    @BindView(R.id.bottom_bar_orientation_switch) protected ImageView orientationSwitchView;
    @BindView(R.id.bottom_bar_full_screen_switch) protected ImageView fullScreenSwitchView;
    @BindView(R.id.bottom_bar_seek_bar) TickSeekBar progressSeekBar;
    /**
     * Current state of the video switch; it starts on and each tap flips it.
     */
    private boolean videoOn = true;
    /**
     * Becomes true on the first tap of the video switch and is not reset anywhere in this class.
     */
    private boolean videoSwitchClicked = false;
    private boolean videoSwitchEnabled;
    private ValueConsumer<Boolean> videoSwitchListener;

    private View rootView;
    private ViewGroup parentView;
    private View anchorView;
    private Context context;
    private PlayerPresenter.PlayerViewCallback playerCallback;
    private OfflinePlayerPresenter presenter;

    /**
     * True from touch start to touch end on the seek bar; while it is set, renderProgress leaves
     * the seek bar alone so polling does not pull the thumb away from the finger.
     */
    private boolean progressTracking;

    private OfflineController controller;

    /**
     * The layout is inflated without a parent and is attached to parentView only in
     * onPositionChange. presenter and controller stay null until bindPresenter runs, so any click
     * or drag before that fails.
     */
    public OfflineBottomBar(ViewGroup parentView,
                            View anchorView,
                            PlayerPresenter.PlayerViewCallback playerCallback,
                            ValueConsumer<Boolean> fullScreenListener) {

        this.parentView = parentView;
        this.anchorView = anchorView;
        this.playerCallback = playerCallback;

        this.context = anchorView.getContext();
        this.rootView = ViewUtils.inflateView(context, R.layout.video_webrtc_offline_bottom_bar, null);
        ButterKnife.bind(this, rootView);

        // Giving the parent a click listener makes it clickable, so taps on the bar area are taken
        // here and only recorded instead of reaching views behind it.
        parentView.setOnClickListener(OfflineBottomBar::onRootClick);
        playView.setOnClickListener(this::onPlayClick);
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            private long touchStartMillis;
            // Seek position at touch start, compared with the current progress to tell the
            // callback whether the drag moves forward: starting at 40 and dragging to 55 gives
            // true, and dragging to 30 gives false.
            private long startProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // only user drags held longer than 300 ms update the preview
                if (fromUser
                        && (System.currentTimeMillis() - touchStartMillis) > 300) {
                    // Polling is paused during the preview so its ticks do not overwrite the
                    // position the user is scrubbing to.
                    presenter.stopProgressUpdates();
                    playerCallback.onProgress(seekBar.getMax(), progress, progress - startProgress >= 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progressTracking = true;
                touchStartMillis = System.currentTimeMillis();
                startProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                progressTracking = false;
                // Progress uses the same unit as the max set by renderProgress, which is total
                // seconds, so it goes straight to seekTo as seconds.
                presenter.seekTo(seekBar.getProgress());
                playerCallback.onResume2();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        speedView.setOnClickListener(this::onSpeedClick);
        orientationSwitchView.setOnClickListener(this::onOrientationClick);
        fullScreenSwitchView.setOnClickListener(v -> {
            onFullScreenClick(anchorView, fullScreenListener, v);
        });
    }

    private static void onRootClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayClick(View view) {
        presenter.togglePlay();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSpeedClick(View view) {
        EventTracker.logEvent(40011723L, new Object[0]);
        // Steps to the next playback speed; the presenter pushes the new value back through
        // renderSpeed, which updates the label.
        presenter.setSpeed(SpeedHelper.nextSpeed(presenter.getSpeed()));
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOrientationClick(View view) {
        controller.switchOrientation();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFullScreenClick(View anchorView, ValueConsumer<Boolean> fullScreenListener, View view) {
        // Toggles anchorView between visible and gone. The icon, the listener and the event below
        // all read the new state, and the event logs true under the fullscreen key when anchorView
        // is now hidden.
        anchorView.setVisibility(ViewUtils.isVisible(anchorView) ? View.GONE : View.VISIBLE);
        updateFullScreenSwitch(ViewUtils.isVisible(anchorView));
        fullScreenListener.accept(ViewUtils.isVisible(anchorView));
        EventTracker.logEvent(40011713L,
                        new Object[]{"fullscreen", !ViewUtils.isVisible(anchorView)});
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public int getMax() {
        return progressSeekBar.getMax();
    }

    public int getProgress() {
        return progressSeekBar.getProgress();
    }

    /**
     * Must be called before the bar receives any user input, since every handler dereferences
     * presenter or controller.
     */
    public void bindPresenter(OfflinePlayerPresenter presenter, OfflineController controller) {
        this.presenter = presenter;
        this.controller = controller;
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
        // Despite its name, this is the landscape flag: the video switch shows only in landscape
        // and only when enabled, and the full-screen switch shows only in landscape.
        boolean orientationSwitchVisible = ViewUtils.isLandscapeOrientation(position);
        updateOrientationSwitch(position);

        videoSwitchView.setVisibility(
                videoSwitchEnabled && orientationSwitchVisible ? View.VISIBLE : View.GONE);
        fullScreenSwitchView.setVisibility(orientationSwitchVisible ? View.VISIBLE : View.GONE);
        updateFullScreenSwitch(ViewUtils.isVisible(anchorView));

        // A View can have only one parent, so the bar is detached from wherever it currently sits
        // before it is added to fill parentView.
        if (rootView.getParent() != null) {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        ViewUtils.addViewMatchParent(parentView, rootView);
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        PlayerBarViews.BarViewUpdater.setPlayIcon(playView, isPlaying);
    }

    /**
     * The debug line is written on every tick. While a drag is in progress only the text changes;
     * otherwise the seek bar max is set to totalSeconds each time, so its progress scale is always
     * seconds.
     */
    @Override
    public void renderProgress(int currSeconds, int totalSeconds) {
        debug(String.format("renderProgress currSeconds:%s totalSeconds:%s", currSeconds, totalSeconds));
        if (!progressTracking) {
            progressSeekBar.setMax(totalSeconds);
            progressSeekBar.setProgress(currSeconds);
        }
        PlayerBarViews.BarViewUpdater.setProgressText(progressTextView, currSeconds, totalSeconds);
    }

    @Override
    public void renderSpeed(float speed) {
        PlayerBarViews.BarViewUpdater.setSpeedText(speedView, speed);
    }

    public void updateOrientationSwitch(int position) {
        VideoControlPanel.OrientationIcons.setOrientationIcon(
                orientationSwitchView, ViewUtils.isLandscapeOrientation(position));
    }

    /**
     * Visibility here comes from the current resource configuration, and onPositionChange later
     * recomputes it from the position. The click listener is attached even when the switch stays
     * gone.
     */
    public void bindVideoSwitch(boolean enabled, ValueConsumer<Boolean> listener) {
        this.videoSwitchEnabled = enabled;
        this.videoSwitchListener = listener;

        boolean landscape = ViewUtils.isLandscape(videoSwitchView.getResources());
        videoSwitchView.setVisibility(enabled && landscape ? View.VISIBLE : View.GONE);
        videoSwitchView.setOnClickListener(this::onVideoSwitchClick);
    }

    private void onVideoSwitchClick(View view) {
        videoSwitchClicked = true;
        setVideoOn(!videoOn);

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The listener is notified on programmatic calls as well as on taps; it is skipped only while
     * no listener has been bound.
     */
    public void setVideoOn(boolean on) {
        videoOn = on;
        videoSwitchView.setImageResource(on ?
                R.drawable.video_bottom_bar_video_on : R.drawable.video_bottom_bar_video_off);
        if (videoSwitchListener != null) {
            videoSwitchListener.accept(on);
        }
    }

    public boolean isVideoSwitchEnabled() {
        return videoSwitchEnabled;
    }

    public boolean isVideoSwitchClicked() {
        return videoSwitchClicked;
    }

    /**
     * The icon is chosen from anchorView's visibility read directly from the view at the time of
     * the call.
     */
    public void updateFullScreenSwitch(boolean full) {
        VideoControlPanel.OrientationIcons.setAreaCollapseIcon(fullScreenSwitchView, !ViewUtils.isVisible(anchorView));
    }

    @Override
    public void setTicks(List<Integer> ticks) {
        progressSeekBar.setTicks(ticks);
    }

    /**
     * Stateless lookup over the shared PlaybackSpeeds table.
     */
    public static class SpeedHelper {

        // returns the speed after the current one, wrapping around to the first
        public static float nextSpeed(float currSpeed) {
            // Matching uses exact float equality. If the current speed is not in the table, idx
            // stays 0, so the result is the second entry, or the first when the table has only
            // one. With three entries, a match at index 2 moves to 3, which wraps back to index 0.
            int idx = 0;
            for (int i = 0; i < PlaybackSpeeds.speeds.length; i++) {
                if (currSpeed == PlaybackSpeeds.speeds[i]) {
                    idx = i;
                    break;
                }
            }
            idx = (idx + 1) < PlaybackSpeeds.speeds.length ? idx + 1 : 0;
            return PlaybackSpeeds.speeds[idx];
        }
    }
}

/*
 * Renders the MP4 player's bottom control bar and routes its input: play, speed and seek go to the
 * PlayerControls presenter, quality taps run the supplied Runnable, and orientation taps and drag
 * progress go to the Controller. The presenter pushes state back through the PlayerEvents
 * callbacks, which update the play icon, seek bar, progress text, speed label, quality label and
 * tick marks. The bar is inflated unattached and is placed in its container by each
 * onPositionChange(int) call, which also picks the orientation icon and shows the quality label
 * only in landscape. setPresenter must run before any play, speed or seek input, since those
 * handlers call the presenter directly.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineBottomBar;
import com.vallenix.android.module.video.view.seek_bar.TickSeekBar;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.EventTracker;
import unnamed.IndexCallback;
import unnamed.PlayerBarViews;
import unnamed.PlayerInterfaces;
import unnamed.VideoControlPanel;
import unnamed.ViewUtils;

public class Mp4BottomBar implements IndexCallback, PlayerInterfaces.PlayerEvents {
    /**
     * Kept so that every onPositionChange(int) call can re-add rootView here.
     */
    private ViewGroup container;
    protected View rootView;

    @BindView(R.id.bottom_bar_play)
    protected ImageView playView;
    @BindView(R.id.bottom_bar_seek_bar)
    public TickSeekBar progressSeekBar;
    @BindView(R.id.bottom_bar_progress_text)
    protected TextView progressTextView;
    @BindView(R.id.bottom_bar_speed)
    protected TextView speedView;
    @BindView(R.id.bottom_bar_quality)
    protected TextView qualityView;
    @BindView(R.id.bottom_bar_orientation_switch)
    public ImageView orientationView;

    protected PlayerInterfaces.PlayerControls presenter;
    /**
     * True from the start to the end of a drag on progressSeekBar; while set,
     * onPositionChange(int, int) leaves the bar's max and progress alone so the thumb follows the
     * finger.
     */
    protected boolean seeking;
    Runnable qualityAction;


    /**
     * Inflates and binds the bar without attaching it. The bar is first added to container in
     * onPositionChange(int).
     */
    public Mp4BottomBar(Mp4PlayerPresenter.Controller controller, ViewGroup container, Runnable qualityAction) {
        this.container = container;
        this.qualityAction = qualityAction;
        this.rootView = createBarView(container.getContext());
        ButterKnife.bind(this, rootView);
        playView.setOnClickListener(this::onPlayClicked);
        progressSeekBar.setOnSeekBarChangeListener(createSeekListener(controller));
        speedView.setOnClickListener(this::onSpeedClicked);
        // The quality and orientation lambdas capture the constructor arguments, so later changes
        // to the qualityAction field do not reach these listeners.
        qualityView.setOnClickListener(v -> onQualityClicked(qualityAction, v));
        orientationView.setOnClickListener(v -> onOrientationClicked(controller, v));
    }

    private void onPlayClicked(View v) {
        // With Mp4PlayerPresenter, play() toggles, pausing while playing and starting otherwise,
        // so this one button serves both.
        presenter.play();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSpeedClicked(View v) {
        // Sets whatever SpeedHelper.nextSpeed returns for the current speed; the label changes
        // only when the presenter calls back onSpeedChange.
        presenter.setSpeed(OfflineBottomBar.SpeedHelper.nextSpeed(presenter.getSpeed()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onQualityClicked(Runnable qualityAction, View v) {
        EventTracker.logEvent(40011725L);
        // qualityAction may be null, in which case the tap is only logged.
        if(qualityAction != null) {
            qualityAction.run();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void onOrientationClicked(Mp4PlayerPresenter.Controller controller, View v) {
        if(ViewUtils.isLandscapeOrientation(controller.getCurrentPosition())) {
            controller.pause();
        } else {
            controller.resume();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    //region setter
    public void setPresenter(PlayerInterfaces.PlayerControls presenter) {
        this.presenter = presenter;
    }
    //endregion

    @Override
    public void onPlaylistChange(List<MediaMeta> playlist, int quality) {
        // quality is a format key looked up in MEDIA_QUALITY_DESC; the playlist itself is not used
        // here.
        qualityView.setText(MediaMeta.MEDIA_QUALITY_DESC.get(quality));
    }

    public void setBottomBarVisible(boolean visible) {
        ViewUtils.setVisible(rootView, visible);
    }

    /**
     * Play, seek, speed and quality respond only while enabled, e.g. a bar whose presenter is not
     * set yet stays disabled.
     */
    public void setControlsEnabled(boolean enabled) {
        // The orientation switch is not included, so it stays tappable while the other controls
        // are disabled.
        playView.setEnabled(enabled);
        progressSeekBar.setEnabled(enabled);
        speedView.setEnabled(enabled);
        qualityView.setEnabled(enabled);
    }

    public boolean isBottomBarVisible() {
        return ViewUtils.isVisible(rootView);
    }

    //region 内部调用（Listener）
    @Override
    public void onPlayingChange(boolean playing) {
        PlayerBarViews.BarViewUpdater.setPlayIcon(playView, playing);
    }

    @Override
    public void onPositionChange(int playPointSecond, int durationSeconds) {
        if(!seeking) {
            // Max is reset on every report, so the bar works in seconds and follows any duration
            // change; for example, max 600 with progress 150 puts the thumb a quarter of the way
            // along.
            progressSeekBar.setMax(durationSeconds);
            progressSeekBar.setProgress(playPointSecond);
        }
        PlayerBarViews.BarViewUpdater.setProgressText(progressTextView, playPointSecond, durationSeconds);
    }

    @Override
    public void onSpeedChange(float speed) {
        PlayerBarViews.BarViewUpdater.setSpeedText(speedView, speed);
    }

    public void updateOrientation(int orientation) {
        VideoControlPanel.OrientationIcons.setOrientationIcon(orientationView, ViewUtils.isLandscapeOrientation(orientation));
    }

    @Override
    public void onPositionChange(int orientation) {
        // Here the int is a screen orientation; the two-int overload carries play time instead.
        boolean isLandscape = ViewUtils.isLandscapeOrientation(orientation);
        updateOrientation(orientation);
        ViewUtils.setVisible(qualityView, isLandscape);

        // re-attach the bar to the container
        if(rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        // The removal above is needed because ViewGroup.addView throws IllegalStateException for a
        // child that still has a parent, so repeated orientation changes would fail without it.
        ViewUtils.addViewMatchParent(container, rootView);
    }

    protected View createBarView(Context context) {
        // Inflated with a null parent so nothing is attached yet; protected so a subclass can
        // supply another layout, as long as it still has every id bound through ButterKnife.
        return ViewUtils.inflateView(context, R.layout.video_mp4_bottom_bar, null);
    }

    protected SeekBar.OnSeekBarChangeListener createSeekListener(Mp4PlayerPresenter.Controller controller) {
        return new SeekBar.OnSeekBarChangeListener() {
            // Both values are captured at each touch start and compared against in
            // onProgressChanged.
            private long touchStartTime;
            private long touchStartProgress;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // only report user drags that last longer than 300 ms
                if(fromUser && System.currentTimeMillis() - touchStartTime > 300) {
                    // Direction is measured from where the drag began: starting at 120 and
                    // dragging to 90 gives isForward false, and dragging to 150 gives true. Moves
                    // within the first 300 ms of a touch are not reported, and neither are
                    // programmatic setProgress calls, which arrive with fromUser false.
                    controller.onSeek(seekBar.getMax(), progress, progress - touchStartProgress >= 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // In Mp4PlayerPresenter, pause() only sets userSeeking and does not pause
                // playback; it keeps progress reports from reaching the view during the drag.
                seeking = true;
                touchStartTime = System.currentTimeMillis();
                touchStartProgress = seekBar.getProgress();
                presenter.pause();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seeking = false;
                // Seek bar values are seconds, matching Mp4PlayerPresenter.seekTo(int seconds).
                presenter.seekTo(seekBar.getProgress());
                controller.onSeekFinished();
                // In Mp4PlayerPresenter, stop() only clears userSeeking, letting progress reports
                // reach the view again.
                presenter.stop();
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        };
    }

    @Override
    public void onTracksChange(List<Integer> trackPoints) {
        // Each integer is a tick on the same seconds scale as the seek bar, as built by
        // Mp4PlayerPresenter.onMarksLoaded.
        progressSeekBar.setTicks(trackPoints);
    }

    //endregion
}

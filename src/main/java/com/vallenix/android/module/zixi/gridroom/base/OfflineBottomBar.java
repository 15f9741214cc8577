/*
 * Drives the playback bar for a recorded video: it inflates the bar layout into the given wrapper,
 * binds its views and hides the orientation and full-screen switches. The play button pauses or
 * resumes the engine and stops or starts a one-second progress poll. The speed button cycles the
 * playback rate, and dragging the seek bar pauses the poll until release, then seeks. An engine
 * callback supplies the duration (onMediaInfo) and starts polling when room info arrives
 * (onRoomInfo). The playing flag, duration and progressSubscription are shared by all these paths,
 * and startProgressTimer disposes any earlier poll first, so at most one poll runs at a time.
 */
package com.vallenix.android.module.zixi.gridroom.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.data.MediaInfo;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import unnamed.PlayerBarViews;
import unnamed.PlayerEngineWrapper;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class OfflineBottomBar {

    @BindView(R.id.bottom_bar_progress_text)
    TextView progressTextView;
    @BindView(R.id.bottom_bar_seek_bar)
    SeekBar progressSeekBar;
    @BindView(R.id.bottom_bar_speed)
    TextView speedView;
    @BindView(R.id.bottom_bar_play)
    ImageView playView;

    @BindView(R.id.bottom_bar_orientation_switch)
    protected ImageView orientationSwitchView;
    @BindView(R.id.bottom_bar_full_screen_switch)
    protected ImageView fullScreenSwitchView;

    /**
     * Whole seconds, taken from the media info's milliseconds; stays 0 until onMediaInfo fires, so
     * the seek bar max is 0 before then.
     */
    private int duration = 0;
    /**
     * Starts true, so the bar treats playback as already running; togglePlay and autoPlay both
     * branch on this value.
     */
    private boolean playing = true;
    private float speed = 1f;

    private PlayerEngineWrapper engine;

    private EngineCallback engineCallback;

    public OfflineBottomBar(ViewGroup wrapper, PlayerEngineWrapper engine, final ValueConsumer<Boolean> playingCallback) {
        this.engine = engine;
        ViewUtils.inflateView(wrapper, R.layout.video_webrtc_offline_bottom_bar);
        // Binding has to follow inflation because the views are looked up inside the wrapper.
        ButterKnife.bind(this, wrapper);
        orientationSwitchView.setVisibility(View.GONE);
        fullScreenSwitchView.setVisibility(View.GONE);

        playView.setOnClickListener(v -> togglePlay(engine, playingCallback, v));
        speedView.setOnClickListener(v -> changeSpeed(engine, v));
        // Progress changes while dragging are ignored; the position is applied only once the touch
        // ends.
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the poll during a drag so that a tick does not move the thumb away from
                // the user's finger.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's max is the duration, so its progress is passed straight through
                // as the target second.
                seekTo(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        engineCallback = new EngineCallback() {
            @Override
            public void onMediaInfo(MediaInfo mediaInfo) {
                // Integer division truncates, e.g. 125400 ms becomes 125.
                duration = mediaInfo.getDuration() / 1000;
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                // Polling begins only when room info arrives, not at construction.
                startProgressTimer();
            }
        };
        engine.addEngineCallback(engineCallback);
    }

    /**
     * Acts on the old value of playing, then flips it, so the icon and the callback get the new
     * state; e.g. true pauses the engine, stops the poll, and passes false to playingCallback.
     */
    private void togglePlay(final PlayerEngineWrapper engine, final ValueConsumer<Boolean> playingCallback, View v) {
        if (playing) {
            engine.pause();
            stopProgressTimer();
        } else {
            engine.play();
            startProgressTimer();
        }
        playing = !playing;
        PlayerBarViews.BarViewUpdater.setPlayIcon(playView, playing);
        if (playingCallback != null) {
            playingCallback.accept(playing);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void changeSpeed(PlayerEngineWrapper engine, View v) {
        speed = com.vallenix.android.module.video.refact.webrtc.offline.OfflineBottomBar.SpeedHelper.nextSpeed(speed);
        // The engine and the label receive the same value, so the shown speed matches the applied
        // one.
        engine.setSpeed(speed);
        PlayerBarViews.BarViewUpdater.setSpeedText(speedView, speed);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shows the target position at once, so the bar does not wait for the next tick; the poll
     * restarts only while playing, so a seek while paused leaves polling off.
     */
    private void seekTo(int sec) {
        stopProgressTimer();
        updateProgressView(sec, duration);
        engine.seek(sec);
        if (playing) {
            startProgressTimer();
        }
    }

    /**
     * Handle of the running progress poll; null when none is active.
     */
    private Disposable progressSubscription;

    private void startProgressTimer() {
        // Disposing first means repeated calls from room info, play and seek never leave two
        // intervals updating the bar.
        stopProgressTimer();
        // The first tick comes after one second; ticks are produced on the IO scheduler and
        // delivered on the main thread because they touch views.
        progressSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(this::updateProgress, OfflineBottomBar::logError);
    }

    private void updateProgress(Long tick) throws Exception {
        // The tick count is unused; each update reads the current position from the engine.
        updateProgressView(engine.getPlayProgress(), duration);
    }

    private static void logError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    private void stopProgressTimer() {
        // Does nothing when no poll exists or it is already disposed, so callers may call it
        // freely.
        if (progressSubscription != null && !progressSubscription.isDisposed()) {
            progressSubscription.dispose();
            progressSubscription = null;
        }
    }

    private void updateProgressView(int position, int duration) {
        // The max is reset on every update, so a duration that arrives later takes effect at the
        // next refresh.
        progressSeekBar.setMax(duration);
        progressSeekBar.setProgress(position);
        PlayerBarViews.BarViewUpdater.setProgressText(progressTextView, position, duration);
    }

    public void autoPlay(){
        // Clicks the play view only while playing is true; the click goes through togglePlay,
        // which pauses the engine, flips the flag to false, calls the callback and records the
        // click.
        if (playing) {
            playView.performClick();
        }
    }

}

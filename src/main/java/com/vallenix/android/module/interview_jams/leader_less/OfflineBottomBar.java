/*
 * Drives replay controls over an OfflinePlay engine: a play/pause toggle, a speed button, a seek
 * bar and a progress label. bind() must run before play(), pause() or any control is used, because
 * it stores the engine, the duration and the play-state listener and attaches every listener. The
 * playing flag decides whether the progress timer should run. The timer starts on play and on each
 * room info while playing, and it stops on pause, on seek-bar touch, on seek and when the
 * lifecycle owner is destroyed.
 */
package com.vallenix.android.module.interview_jams.leader_less;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.OfflinePlay;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.PlayerBarViews;
import unnamed.TickTimer;
import unnamed.ValueConsumer;

public class OfflineBottomBar extends FbLinearLayout {

    private OfflinePlay offlinePlay;
    private ValueConsumer<Boolean> playStateListener;
    private int durationMs;

    /**
     * Starts as true, so an onRoomInfo that arrives before any play() call still starts the
     * progress timer.
     */
    private boolean playing = true;
    /**
     * Advanced by SpeedHelper.nextSpeed on each tap of the speed button and then applied to the
     * engine.
     */
    private float playbackSpeed = 1.0F;
    private TickTimer progressTimer;

    @BindView(R.id.bottom_bar_play)
    ImageView playView;
    @BindView(R.id.bottom_bar_seek_bar)
    SeekBar progressSeekBar;
    @BindView(R.id.bottom_bar_progress_text)
    TextView progressTextView;
    @BindView(R.id.bottom_bar_speed)
    TextView speedView;

    public OfflineBottomBar(Context context) {
        super(context);
    }

    public OfflineBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfflineBottomBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.leader_less_offline_bottom_bar, this);
        // Binding must follow the inflate so that the bound ids exist in this layout.
        ButterKnife.bind(this);
    }

    public void bind(LifecycleOwner lifecycleOwner, OfflinePlay offlinePlay,
                     int duration, ValueConsumer<Boolean> playStateListener) {
        this.offlinePlay = offlinePlay;
        // The stored value is the duration divided by 1000 (for example, 125000 becomes 125), and
        // it serves both as the seek bar's max and as the total in the progress text.
        this.durationMs = duration / 1000;
        this.playStateListener = playStateListener;
        // Stopping the timer on ON_DESTROY keeps ticks from polling the engine after the owner is
        // gone.
        lifecycleOwner.getLifecycle().addObserver((LifecycleEventObserver) this::onLifecycleEvent);
        playView.setOnClickListener(this::onPlayClick);
        speedView.setOnClickListener(v -> onSpeedClick(offlinePlay, v));
        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The timer is stopped while dragging so that ticks do not move the thumb under
                // the user's finger.
                stopProgressTimer();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only on release, using the thumb's final position.
                seekTo(seekBar.getProgress());
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }
        });
        // seekTo leaves the timer stopped, and this callback is what restarts it while playing;
        // startProgressTimer does nothing if a timer already runs.
        offlinePlay.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                if (playing) {
                    startProgressTimer();
                }
            }
        });
    }

    private void onLifecycleEvent(LifecycleOwner owner, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            stopProgressTimer();
        }
    }

    private void onPlayClick(View view) {
        togglePlay();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSpeedClick(OfflinePlay offlinePlay, View view) {
        playbackSpeed = com.vallenix.android.module.video.refact.webrtc.offline.OfflineBottomBar.SpeedHelper.nextSpeed(playbackSpeed);
        offlinePlay.setSpeed(playbackSpeed);
        PlayerBarViews.BarViewUpdater.setSpeedText(speedView, playbackSpeed);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void togglePlay() {
        if (playing) {
            pause();
        } else {
            play();
        }
    }

    /**
     * Sets the flag before the engine call, restarts the progress timer, swaps the icon, and
     * reports true to the listener if one was given.
     */
    public void play() {
        playing = true;
        offlinePlay.play();
        startProgressTimer();
        PlayerBarViews.BarViewUpdater.setPlayIcon(playView, playing);
        if (playStateListener != null) {
            playStateListener.accept(playing);
        }
    }

    /**
     * Mirrors play(): it clears the flag, pauses the engine, stops the timer and reports false.
     */
    public void pause() {
        playing = false;
        offlinePlay.pause();
        stopProgressTimer();
        PlayerBarViews.BarViewUpdater.setPlayIcon(playView, playing);
        if (playStateListener != null) {
            playStateListener.accept(playing);
        }
    }

    private void seekTo(int progressMs) {
        stopProgressTimer();
        // The bar and text show the target position before the engine seek is issued.
        updateProgress(progressMs, durationMs);
        offlinePlay.seek(progressMs);
    }

    private void updateProgress(int progressMs, int durationMs) {
        // The max is set on every update, so the bar always uses the current durationMs.
        progressSeekBar.setMax(durationMs);
        progressSeekBar.setProgress(progressMs);
        PlayerBarViews.BarViewUpdater.setProgressText(progressTextView, progressMs, durationMs);
    }

    private void startProgressTimer() {
        // The null check ensures that only one timer runs; stopProgressTimer clears the field so a
        // later start builds a fresh one.
        if (progressTimer == null) {
            progressTimer = new TickTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Each tick polls the engine's progress and redraws the bar and text against
                    // durationMs.
                    int progressMs = offlinePlay.getPlayProgress();
                    updateProgress(progressMs, durationMs);
                }

                @Override
                public void onFinish() {

                }
            };
            progressTimer.start();
        }
    }

    private void stopProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }
}

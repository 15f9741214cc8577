/*
 * Extends FbVideoView with a controller overlay. It installs its own playback listener on the base
 * class, forwards every event to the caller's listener, and uses progress events to drive a
 * progress bar and two time labels. setMediaController takes views from a VideoControls object,
 * wires click, seek and touch handlers, and schedules auto-hiding of the panel with a posted
 * runnable. A seeking flag, shared by the seek listener and the progress callback, stops playback
 * ticks from moving the bar while the user drags it.
 */
package com.vallenix.android.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Formatter;
import java.util.Locale;

import unnamed.EmptyPlaybackListener;
import unnamed.PlaybackListener;
import unnamed.VideoControls;

/**
 * Default media view.<br/>
 */
public class FbDefaultVideoView extends FbVideoView {

    // Control Panel
    private int controlsTimeout = 0;
    /**
     * Set between the start and the end of a seek-bar drag; while it is set, onProgress skips
     * updateProgress.
     */
    private boolean seeking = false;
    /**
     * Flipped by the lock button and passed to setCoverVisible; it only changes while a controller
     * is bound.
     */
    private boolean locked = false;

    // Controller
    private VideoControls mediaController;
    private View controlPanel;
    private View playPauseButton;
    private View lockButton;
    private ProgressBar progressBar;
    private TextView durationText;
    private TextView currentTimeText;

    // Formatter
    StringBuilder formatBuilder = new StringBuilder();
    /**
     * The formatter appends into formatBuilder, so every formatTime call shares both and must
     * clear the builder first.
     */
    Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public FbDefaultVideoView(Context context) {
        super(context);
        // Each constructor installs the internal listener once the base view is built; listeners
        // supplied later only become forwarding targets.
        initListeners();
    }

    public FbDefaultVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public FbDefaultVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initListeners();
    }

    private void initListeners() {
        // Goes through super because this class's setMediaListener only stores the caller's
        // listener; calling the override would store this adapter in mediaListener2 instead of
        // installing it.
        super.setMediaListener(new EmptyPlaybackListener() {
            @Override
            public void onFirstPlay() {
                if (mediaListener2 != null) {
                    mediaListener2.onFirstPlay();
                }
            }

            @Override
            public void onEnded() {
                if (mediaListener2 != null) {
                    mediaListener2.onEnded();
                }
                // After forwarding, playback is paused so the view stops at the end; onError does
                // the same.
                pause();
            }

            @Override
            public void onError(Throwable error) {
                if (mediaListener2 != null) {
                    mediaListener2.onError(error);
                }
                pause();
            }

            @Override
            public void onProgress(int duration, int currentPosition) {
                if (mediaListener2 != null) {
                    mediaListener2.onProgress(duration, currentPosition);
                }

                // Skipped while dragging so playback updates don't pull the bar back under the
                // user's finger.
                if (!seeking) {
                    updateProgress(duration, currentPosition);
                }
            }

            @Override
            public void onBufferedPercentage(int percent) {
                if (mediaListener2 != null) {
                    mediaListener2.onBufferedPercentage(percent);
                }
            }

            @Override
            public void onStallChanged(boolean stalled) {
                if (mediaListener2 != null) {
                    mediaListener2.onStallChanged(stalled);
                }
                if (mediaController != null) {
                    // Title visibility follows the stall state: shown while stalled, hidden once
                    // playback resumes.
                    mediaController.setTitleVisible(stalled);
                }
            }

            @Override
            public void onStarted() {
                if (mediaListener2 != null) {
                    mediaListener2.onStarted();
                }
                if (mediaController != null) {
                    // The controller's control view is shown on start and hidden again in
                    // onPaused.
                    mediaController.setControlVisible(true);
                }
            }

            @Override
            public void onPaused() {
                if (mediaListener2 != null) {
                    mediaListener2.onPaused();
                }
                if (mediaController != null) {
                    mediaController.setControlVisible(false);
                }
            }

            @Override
            public void onFirstFrame() {
                if (mediaListener2 != null) {
                    mediaListener2.onFirstFrame();
                }
            }
        });
    }

    /**
     * The caller's listener; it may be null, so each forwarded callback checks it first.
     */
    private PlaybackListener mediaListener2;

    @Override
    public void setMediaListener(PlaybackListener mediaListener) {
        // Replaces only the forwarding target; the internal listener installed by initListeners
        // stays on the base class.
        this.mediaListener2 = mediaListener;
    }

    /***
     * Binds an external media controller and shows its control panel.
     *
     * @param controller external MediaController
     */
    public void setMediaController(VideoControls controller) {
        mediaController = controller;
        // Binding runs first so that controlPanel and controlsTimeout are set before the hide
        // timer is scheduled.
        bindController();
        showControls(controlsTimeout);
    }

    private void bindController() {
        if (mediaController == null) {
            return;
        }

        controlPanel = mediaController.getContainerView();
        playPauseButton = mediaController.getControlView();
        lockButton = mediaController.getCoverView2();
        progressBar = mediaController.getProgressBar();
        durationText = mediaController.getTitleView();
        currentTimeText = mediaController.getTimeView();

        // hide timeout in milliseconds
        controlsTimeout = mediaController.getState();
        // A zero or negative value from the controller falls back to 2000 ms, so after binding the
        // panel hides on a positive delay.
        if (controlsTimeout <= 0) {
            controlsTimeout = 2000;
        }

        if (playPauseButton != null) {
            playPauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    togglePlay();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (lockButton != null) {
            lockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleLock();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        if (progressBar != null) {
            // Only a SeekBar takes user drags; a plain ProgressBar is used for display only.
            if (progressBar instanceof SeekBar) {
                SeekBar seeker = (SeekBar) progressBar;
                seeker.setOnSeekBarChangeListener(seekListener);
            }
        }

        // Touch handling that shows and hides the panel is installed only when the controller
        // supplies a panel.
        if (controlPanel != null && controlsTimeout > 0) {
            setClickable(true);
            setOnTouchListener(touchListener);
        }

        // The starting visibility of the control view matches the playback state, as onStarted and
        // onPaused keep it afterwards.
        mediaController.setControlVisible(isPlaying());
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Becoming visible re-shows the panel and restarts the hide timer; before a controller is
        // bound, showControls does nothing.
        if (visibility == View.VISIBLE) {
            showControls(controlsTimeout);
        }
    }

    private void togglePlay() {
        if (mediaController != null) {
            // Container visibility is set from the playback state before it is toggled below.
            mediaController.setContainerVisible(isPlaying());
        }

        if (isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    private void toggleLock() {
        if (mediaController != null) {
            locked = !locked;
            mediaController.setCoverVisible(locked);
        }
    }

    /**
     * show control panel and hide it after timeout MS
     *
     * @param timeout delay before hiding, 0 keeps the panel shown
     */
    private void showControls(int timeout) {
        if (mediaController != null && controlPanel != null) {
            // Removing any pending hide first means only the latest timer counts; a timeout of 0
            // leaves the panel up until a later call.
            removeCallbacks(hideRunnable);
            if (timeout > 0) {
                postDelayed(hideRunnable, timeout);
            }

            // The timer was already rescheduled above, so an early return still extends how long
            // the panel stays shown.
            if (controlPanel.getVisibility() == View.VISIBLE) {
                // visible already
                return;
            }
            controlPanel.setVisibility(View.VISIBLE);
        }
    }

    private void hideControls() {
        if (mediaController != null && controlPanel != null) {
            if (controlPanel.getVisibility() != View.VISIBLE) {
                return;
            }

            controlPanel.setVisibility(View.GONE);
        }
    }

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * updateProgress
     *
     * @param duration total duration in ms
     * @param currentPosition current position in ms
     * @return currentPosition
     */
    private int updateProgress(int duration, int currentPosition) {
        // Without a player it returns 0 and leaves every view as it is.
        if (getPlayer() == null) {
            return 0;
        }

        if (controlPanel != null) {
            // A zero or unknown duration leaves the bar's max and progress unchanged, so the last
            // good values stay on screen.
            if (duration > 0) {
                progressBar.setMax(duration);
                progressBar.setProgress(currentPosition);
            }
            int percent = getPlayer().getBufferedPercentage();
            // The buffered percentage is scaled to max, so 50 gives half of max.
            progressBar.setSecondaryProgress((int) ((long) percent * progressBar.getMax() / 100));
        }

        if (durationText != null) {
            durationText.setText(formatTime(duration));
        }

        if (currentTimeText != null) {
            currentTimeText.setText(formatTime(currentPosition));
        }
        return currentPosition;
    }

    private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // A timeout of 0 cancels the pending hide, so the panel stays up for the whole drag.
            showControls(0);
            seeking = true;
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;
            }

            // The drag position is passed as the current position so the labels preview the target
            // time; no seek happens until release.
            updateProgress(getDuration(), progress);
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime(progress));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            int position = bar.getProgress();
            // The player seeks only once, on release; then playback updates resume and the hide
            // timer restarts.
            seekTo(position);
            seeking = false;
            showControls(controlsTimeout);
            SensorsDataAutoTrackHelper.trackViewOnClick(bar);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The panel stays shown while pressed, and releasing schedules the normal
                    // delayed hide.
                    showControls(0);
                    break;
                case MotionEvent.ACTION_UP:
                    showControls(controlsTimeout);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture hides the panel at once instead of waiting for the
                    // timeout.
                    hideControls();
                    break;
                default:
                    break;
            }

            // Returning true consumes every event, so this view receives the whole gesture from
            // down to up.
            return true;
        }
    };

    private String formatTime(int timeMs) {
        // Integer division drops the milliseconds; for example 3725000 ms gives 3725 s, that is 1
        // h 2 min 5 s, shown as 1:02:05, while 65000 ms gives 01:05 with no hours field.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        // Clears text left by the previous call, since the formatter appends to the same builder.
        formatBuilder.setLength(0);
        if (hours > 0) {
            return formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return formatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}

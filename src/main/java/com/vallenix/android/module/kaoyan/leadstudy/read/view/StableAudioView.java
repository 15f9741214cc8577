/*
 * Shows the full player and reports user input: after its layout is inflated, ButterKnife fills
 * the annotated fields, and the view starts paused at 1.0x. The owner pushes title, play state,
 * speed and progress through the setters, and gets every tap and seek back through one
 * AudioControlListener. While the user drags the seek bar, the tracking flag stops playback
 * updates from moving the thumb. On release, the dragged position is reported in milliseconds.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.kaoyan.leadstudy.R;

import java.util.Locale;

import unnamed.AudioControlListener;

/**
 * The full audio player of a lead-reading page: title, play/pause, previous, next, play list,
 * speed, timer close, and a seek bar with the played and total time.
 */
public class StableAudioView extends FrameLayout {

    @BindView(R.id.title_full)
    TextView titleFull;
    @BindView(R.id.cur_play_time)
    TextView curPlayTime;
    @BindView(R.id.progress)
    SeekBar progressView;
    @BindView(R.id.duration)
    TextView durationTime;
    @BindView(R.id.speed)
    TextView speedView;
    @BindView(R.id.timer_close)
    ImageView timerClose;
    @BindView(R.id.timer_close_txt)
    TextView timerCloseTxt;
    @BindView(R.id.play_pre)
    View playPre;
    @BindView(R.id.play_full)
    ImageView playFull;
    @BindView(R.id.play_next)
    View playNext;
    @BindView(R.id.play_list)
    ImageView playList;
    @BindView(R.id.full_player)
    ConstraintLayout fullPlayer;

    /**
     * True from the start of a drag on the seek bar until it is released; setProgress reads it.
     */
    private boolean tracking;

    public StableAudioView(Context context) {
        this(context, null);
    }

    public StableAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StableAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.kaoyan_leadstudy_stable_audio_view, this);
        // Must follow inflate, because binding looks up the annotated ids among the children just
        // added.
        ButterKnife.bind(this);
        showPaused();
        setSpeed(1f);
    }

    public void setTitle(String title) {
        titleFull.setText(title);
    }

    public void showPlaying() {
        playFull.setSelected(true);
    }

    public void showPaused() {
        playFull.setSelected(false);
    }

    /**
     * progress and duration in milliseconds. The bar is left alone while the user drags it.
     */
    public void setProgress(int progress, int duration) {
        if (!tracking) {
            progressView.setMax(Math.max(duration, 0));
            progressView.setProgress(progress);
        }
        curPlayTime.setText(formatTime(progress));
        durationTime.setText(formatTime(duration));
    }

    public void setSpeed(float speed) {
        speedView.setText(String.format(Locale.getDefault(), "%.1fx", speed));
    }

    /**
     * An overload of View.setOnClickListener rather than an override; the seek bar listener set
     * here is the only place where tracking changes.
     */
    public void setOnClickListener(AudioControlListener listener) {
        playFull.setOnClickListener(v -> listener.onPlayPauseClick());
        speedView.setOnClickListener(v -> listener.onSpeedClick());
        timerClose.setOnClickListener(v -> listener.onCloseClick());
        playList.setOnClickListener(v -> listener.onPlayListClick());
        playPre.setOnClickListener(v -> listener.onPreviousClick());
        playNext.setOnClickListener(v -> listener.onNextClick());
        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only drags move the label here, because updates from setProgress already set
                    // it.
                    curPlayTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                tracking = true;
                listener.onSeekStart();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                tracking = false;
                // The listener gets onSeek with the released position in milliseconds (the bar's
                // max is the duration), and only then onSeekStop.
                listener.onSeek(seekBar.getProgress());
                listener.onSeekStop();
            }
        });
    }

    /**
     * Milliseconds as mm:ss.
     */
    static String formatTime(int millis) {
        // Negative input counts as 0, and integer division drops the leftover milliseconds: 125999
        // gives 125 s, so 02:05. Minutes are not wrapped into hours, so 3723000 gives 62:03.
        int seconds = Math.max(millis, 0) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60);
    }
}

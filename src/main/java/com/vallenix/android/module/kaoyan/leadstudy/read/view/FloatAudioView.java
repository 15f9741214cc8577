/*
 * Shows playback state in a compact bar: the constructor inflates its layout into this frame,
 * looks up the title, play, close, speed and progress views once, and starts them as paused at
 * 1.0x. The owner pushes state in through the setters and gets taps back through one
 * AudioControlListener.
 */
package com.vallenix.android.module.kaoyan.leadstudy.read.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.leadstudy.R;

import java.util.Locale;

import unnamed.AudioControlListener;

/**
 * The small audio bar that floats over a lead-reading page once the full player scrolls away:
 * title, play/pause, close and the played part.
 */
public class FloatAudioView extends FrameLayout {
    private final TextView titleView;
    private final ImageView playView;
    private final ImageView closeView;
    private final TextView speedView;
    private final ProgressBar progressView;

    public FloatAudioView(Context context) {
        this(context, null);
    }

    public FloatAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.kaoyan_leadstudy_float_audio_view, this);
        titleView = findViewById(R.id.title_full);
        playView = findViewById(R.id.play_full);
        closeView = findViewById(R.id.timer_close);
        speedView = findViewById(R.id.speed);
        progressView = findViewById(R.id.progress);
        showPaused();
        setSpeed(1f);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showPlaying() {
        playView.setSelected(true);
    }

    public void showPaused() {
        playView.setSelected(false);
    }

    /**
     * progress and duration in milliseconds.
     */
    public void setProgress(int progress, int duration) {
        // A negative duration is raised to 0, and ProgressBar clamps the progress into 0..max, so
        // with duration 0 the bar shows empty.
        progressView.setMax(Math.max(duration, 0));
        progressView.setProgress(progress);
    }

    public void setSpeed(float speed) {
        // One decimal in the default locale: 1f gives 1.0x and 1.5f gives 1.5x.
        speedView.setText(String.format(Locale.getDefault(), "%.1fx", speed));
    }

    /**
     * This is an overload, not an override of View.setOnClickListener, so taps on the bar itself
     * are left alone and only the play, speed and close views are wired.
     */
    public void setOnClickListener(AudioControlListener listener) {
        playView.setOnClickListener(v -> listener.onPlayPauseClick());
        speedView.setOnClickListener(v -> listener.onSpeedClick());
        closeView.setOnClickListener(v -> listener.onCloseClick());
    }
}

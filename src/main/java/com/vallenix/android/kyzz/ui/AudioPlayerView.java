/*
 * Builds a horizontal row of a play/pause icon and a seek bar that fills the rest of the width,
 * and turns taps and drags into calls on an AudioPlayerViewDelegate. The owner drives the view the
 * other way through the render methods. renderMax sets the scale, renderProgress and
 * renderSecondProgress move the bars, and renderPlayOrPause keeps the icon and the playing flag in
 * step with the real player. The flag decides whether the next tap asks to play or to pause.
 */
package com.vallenix.android.kyzz.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * A play/pause button beside a progress bar the user can drag; what the buttons and the drag do
 * is up to its delegate.
 */
public class AudioPlayerView extends FbLinearLayout {

    public static abstract class AudioPlayerViewDelegate {
        public abstract void mediaPlay();

        public abstract void mediaPause();

        /** percent of the whole length; isMouseUp is true when the drag ends. */
        public abstract void seekTo(float percent, boolean isMouseUp);
    }

    private ImageView playButton;
    private SeekBar seekBar;
    /**
     * Mirrors the icon shown. Only renderPlayOrPause writes it, and the button's click reads it to
     * choose mediaPlay or mediaPause.
     */
    private boolean playing;
    private AudioPlayerViewDelegate delegate;

    public AudioPlayerView(Context context) {
        super(context);
    }

    public AudioPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        playButton = new ImageView(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar = new SeekBar(context);
        // Width 0 with weight 1 lets the bar take all the width the button leaves.
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate a tap changes nothing, not even the icon.
                if (delegate == null) {
                    return;
                }
                // Pausing leaves the icon and the flag as they are until the owner calls
                // renderPlayOrPause(false). Playing switches them at once, before mediaPlay runs.
                if (playing) {
                    delegate.mediaPause();
                } else {
                    renderPlayOrPause(true);
                    delegate.mediaPlay();
                }
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser skips moves made by renderProgress. A max of 0 leaves no ratio to
                // compute, so no call is made.
                if (fromUser && delegate != null && bar.getMax() > 0) {
                    // The ratio is progress over max, e.g. 50 of 200 gives 0.25. isMouseUp is
                    // false while the finger still moves.
                    delegate.seekTo((float) progress / bar.getMax(), false);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Sends the position where the drag stopped once more, now with isMouseUp true.
                if (delegate != null && bar.getMax() > 0) {
                    delegate.seekTo((float) bar.getProgress() / bar.getMax(), true);
                }
            }
        });
    }

    public void setDelegate(AudioPlayerViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Keep the flag and the icon together, since the next tap on the button is decided by the flag
     * alone.
     */
    public void renderPlayOrPause(boolean playing) {
        this.playing = playing;
        playButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
    }

    /** Whether the user may drag the progress. */
    public void renderDragable(boolean dragable) {
        seekBar.setEnabled(dragable);
    }

    public void renderMax(int max) {
        seekBar.setMax(max);
    }

    /**
     * Moves the bar without calling seekTo, because the change listener only forwards changes made
     * by the user.
     */
    public void renderProgress(int progress, boolean fromUser) {
        seekBar.setProgress(progress);
    }

    public void renderSecondProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }
}

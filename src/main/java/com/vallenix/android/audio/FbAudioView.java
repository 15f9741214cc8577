/*
 * An audio player widget in which a seek bar serves both as the progress display and as the
 * play/pause control. It inflates its layout, binds the seek bar and two time labels, and hands
 * itself to an AudioPlayerPresenter as the AudioPlayerView that supplies the URL and position and
 * takes position and playing-state updates. The seek bar works in milliseconds, while setAudio and
 * the time labels take seconds. A quick, short drag toggles playback, a longer drag seeks, and
 * detaching from the window releases the player.
 */
package com.vallenix.android.audio;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.videoplayer.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioPlayerPresenter;
import unnamed.AudioPlayerView;
import unnamed.ProgressListener;
import unnamed.TimeFormatter5;

public class FbAudioView extends LinearLayout implements AudioPlayerView {

    @BindView(R.id.fb_audio_progress)
    SeekBar progressBar;
    @BindView(R.id.fb_audio_time_curr)
    TextView playTimeView;
    @BindView(R.id.fb_audio_time_total)
    TextView totalTimeView;
    String audioUrl;
    /**
     * Optional. When set, it receives each position passed to setPlaybackPosition.
     */
    ProgressListener audioViewListener;
    AudioPlayerPresenter audioPlayer;

    public FbAudioView(Context context) {
        this(context, null);
    }

    public FbAudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FbAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.fb_audio_view, this);
        ButterKnife.bind(this);
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // These hold the progress and the time when the touch began, so the release can tell a
            // tap from a drag.
            private int progress;
            private long startTime;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                progress = seekBar.getProgress();
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // A max of 0 means no duration has been set. Returning here also avoids dividing
                // by zero in the check below.
                if (seekBar.getMax() == 0) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
                    return;
                }
                // 短时间内小幅拖动视为点击，切换播放/暂停
                if (System.currentTimeMillis() - startTime < 20L
                        && Math.abs((seekBar.getProgress() - progress) * 100 / seekBar.getMax()) < 5L) {
                    // Example: with a max of 60000, a touch starting at 10000 and released at
                    // 12000 within 20 ms gives 2000*100/60000 = 3, which is under 5. The bar jumps
                    // back to 10000, and playback toggles instead of seeking.
                    seekBar.setProgress(progress);
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.pause();
                    } else {
                        audioPlayer.play();
                    }
                } else {
                    audioPlayer.seekTo(seekBar.getProgress());  // 单位是毫秒
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });
        // The presenter is created last, after the listener is set. The listener reaches it only
        // on a touch, and by then it exists.
        audioPlayer = new AudioPlayerPresenter(this);
    }

    /**
     * The duration is in seconds. For example, 90 gives a seek bar max of 90000 ms, and the total
     * label is formatted from 90 s.
     */
    public void setAudio(String url, long duration) {
        this.audioUrl = url;
        this.progressBar.setMax((int) (duration * 1000L));  // 单位是毫秒
        this.totalTimeView.setText(formatTime(duration));
    }

    public void setAudioViewListener(ProgressListener audioViewListener) {
        this.audioViewListener = audioViewListener;
    }

    public void pause() {
        audioPlayer.pause();
    }

    public void release() {
        audioPlayer.release();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        progressBar.setEnabled(enabled);
        // Swaps the thumb to the play or disabled-play drawable. This also replaces any pause
        // thumb that setPlaying has set.
        Drawable thumb = getResources().getDrawable(enabled ?
                R.drawable.fb_audio_view_play : R.drawable.fb_audio_view_play_disable);
        progressBar.setThumb(thumb);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releasing on detach ties the player's lifetime to the view being in a window.
        release();
    }

    @Override
    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public long getProgress() {
        // The position in milliseconds, read straight from the seek bar.
        return progressBar.getProgress();
    }

    @Override
    public void setPlaybackPosition(long timeMillis) {
        // Takes milliseconds. The label gets whole seconds by integer division, so 61500 shows as
        // 61 s, and the listener receives the unchanged milliseconds.
        progressBar.setProgress((int) timeMillis);
        playTimeView.setText(formatTime(timeMillis / 1000));

        if (audioViewListener != null) {
            audioViewListener.onProgressChanged(timeMillis);
        }
    }

    @Override
    public void setPlaying(boolean playing) {
        // The thumb shows the pause drawable while playing and the play drawable otherwise.
        Drawable thumb = getResources().getDrawable(playing ?
                R.drawable.fb_audio_view_pause : R.drawable.fb_audio_view_play);
        progressBar.setThumb(thumb);
    }

    /**
     * Takes seconds and passes the value in milliseconds to TimeFormatter5.formatDuration.
     */
    private static String formatTime(long second) {
        return TimeFormatter5.formatDuration(second * 1000);
    }

}

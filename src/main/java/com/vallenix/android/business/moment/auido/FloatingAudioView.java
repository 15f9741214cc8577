/*
 * A floating audio player widget with two interchangeable layouts, a compact bar and a full panel,
 * switched by the show buttons. init inflates the layout and binds the fields. Every button
 * forwards to a single Listener and records the click with the analytics helper, leaving playback
 * decisions to whoever owns the listener. The owner calls the public setters to push titles,
 * progress, elapsed and total time, the speed icon, the play or pause state and the timer
 * countdown. Dragging the seek bar is the only path that calls AudioPlayer directly: it seeks to a
 * percentage of the current audio's duration.
 */
package com.vallenix.android.business.moment.auido;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.moment.R;
import com.vallenix.android.business.moment.auido.bean.Audio;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.AudioPlayer;

public class FloatingAudioView extends FbLinearLayout {

    /**
     * These fields are filled by ButterKnife.bind in init through the generated binding class.
     * They stay null until then.
     */
    @BindView(R.id.title_full)
    TextView titleFull;
    @BindView(R.id.show_simple)
    ImageView showSimple;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.cur_play_time)
    TextView curPlayTime;
    @BindView(R.id.progress)
    SeekBar progressView;
    @BindView(R.id.duration)
    TextView duration;
    @BindView(R.id.speed)
    ImageView speedView;
    @BindView(R.id.timer_close)
    ImageView timerClose;
    @BindView(R.id.timer_close_txt)
    TextView timerCloseTxt;
    @BindView(R.id.play_pre)
    ImageView playPre;
    @BindView(R.id.play_full)
    ImageView playFull;
    @BindView(R.id.play_next)
    ImageView playNext;
    @BindView(R.id.play_list)
    ImageView playList;
    @BindView(R.id.full_player)
    ConstraintLayout fullPlayer;
    @BindView(R.id.play_simple)
    ImageView playSimple;
    @BindView(R.id.show_full)
    ImageView showFull;
    @BindView(R.id.title_simple)
    TextView titleSimple;
    @BindView(R.id.simple_player)
    ConstraintLayout simplePlayer;

    /**
     * Receives every button event. While it is null, clicks are only tracked.
     */
    private Listener listener;

    public FloatingAudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FloatingAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatingAudioView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.moment_floating_audio_view, this);
        ButterKnife.bind(this);

        bindClickListeners();

        progressView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Changes made by setProgress are not from the user and are ignored, so periodic
                // progress updates never trigger a seek.
                if (!fromUser) {
                    return;
                }

                Audio audio = AudioPlayer.getInstance().getCurrentAudio();
                if (audio != null)  {
                    // Progress is a 0–100 percentage converted to milliseconds. For example,
                    // progress 25 with a duration of 200000 gives 25 * 200000 / 100 = 50000.
                    // Multiplying before dividing keeps integer precision.
                    AudioPlayer.getInstance().seekTo(progress * audio.getDuration() / 100);
                }
            }
        });
    }

    private void bindClickListeners() {
        // Only the two mode toggles change the layout here; the other buttons delegate to the
        // listener.
        showFull.setOnClickListener(this::showFullPlayer);

        showSimple.setOnClickListener(v -> showSimplePlayer(v));

        playFull.setOnClickListener(this::onPlayFullClicked);

        playPre.setOnClickListener(this::onPreClicked);

        playNext.setOnClickListener(this::onNextClicked);

        close.setOnClickListener(this::onCloseClicked);

        speedView.setOnClickListener(this::onSpeedClicked);

        timerClose.setOnClickListener(this::onTimerCloseClicked);

        playList.setOnClickListener(this::onPlayListClicked);

        playSimple.setOnClickListener(this::onPlaySimpleClicked);

        titleSimple.setOnClickListener(this::onTitleSimpleClicked);

        titleFull.setOnClickListener(this::onTitleFullClicked);
    }

    private void showFullPlayer(View view) {
        simplePlayer.setVisibility(GONE);
        fullPlayer.setVisibility(VISIBLE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showSimplePlayer(View view) {
        simplePlayer.setVisibility(VISIBLE);
        fullPlayer.setVisibility(GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The full and simple play buttons both call onPlay, so one handler toggles play and pause for
     * both layouts.
     */
    private void onPlayFullClicked(View v) {
        if (listener != null) {
            listener.onPlay();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onPreClicked(View v) {
        if (listener != null) {
            listener.onPrevious();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextClicked(View v) {
        if (listener != null) {
            listener.onNext();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCloseClicked(View v) {
        if (listener != null) {
            listener.onClose();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSpeedClicked(View view) {
        if (listener != null) {
            listener.onSpeedClick();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTimerCloseClicked(View view) {
        if (listener != null) {
            listener.onTimerClose();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlayListClicked(View view) {
        if (listener != null) {
            listener.onPlayList();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onPlaySimpleClicked(View view) {
        if (listener != null) {
            listener.onPlay();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTitleSimpleClicked(View view) {
        if (listener != null) {
            listener.onTitleClick();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onTitleFullClicked(View view) {
        if (listener != null) {
            listener.onTitleClick();
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The audio must be non-null. The position is read live from the player and not passed in. The
     * total time is formatted as m:ss, so a duration of 125000 ms gives 125000 / 60000 = 2 and
     * 125000 % 60000 / 1000 = 5, shown as "2:05".
     */
    public void bindAudio(Audio audio) {
        setTitle(audio);

        int currentPosition = AudioPlayer.getInstance().getPosition();
        setProgress(currentPosition, audio.getDuration());

        duration.setText(String.format(Locale.CHINESE, "%d:%02d",
                audio.getDuration() / 60000, audio.getDuration() % 60000 / 1000));
    }

    public void setTitle(Audio audio) {
        String title = audio.getSinger() + ": " + audio.getName();
        titleFull.setText(title);
        titleSimple.setText(title);
    }

    /**
     * Uses the same m:ss format as the total time. For example, 61500 ms is shown as "1:01".
     */
    private void setProgressTimeTxt(int currentPosition) {
        curPlayTime.setText(String.format(Locale.CHINESE, "%d:%02d",
                currentPosition / 60000, currentPosition % 60000 / 1000));
    }

    /**
     * The play buttons in both layouts always get the same selected state.
     */
    public void showPlaying() {
        playFull.setSelected(true);
        playSimple.setSelected(true);
    }

    public void showPaused() {
        playFull.setSelected(false);
        playSimple.setSelected(false);
    }

    /**
     * Compares floats exactly against the five values cycled by FloatingAudioViewManager's speed
     * handler. Any other speed leaves the current icon unchanged.
     */
    public void setSpeed(float speed) {
        if (speed == 1.0f) {
            speedView.setImageResource(R.drawable.moment_floating_audio_speed_10);
        } else if (speed == 1.2f) {
            speedView.setImageResource(R.drawable.moment_floating_audio_speed_12);
        } else if (speed == 1.5f) {
            speedView.setImageResource(R.drawable.moment_floating_audio_speed_15);
        } else if (speed == 1.8f) {
            speedView.setImageResource(R.drawable.moment_floating_audio_speed_18);
        } else if (speed == 2.0f) {
            speedView.setImageResource(R.drawable.moment_floating_audio_speed_20);
        }
    }

    /**
     * The position is converted to a percentage of the duration. For example, 30000 of 120000
     * gives 25. A duration of 0 or less leaves progress at 0 and the max unchanged. The elapsed
     * text is updated in every case.
     */
    public void setProgress(int currentPosition, int duration) {
        int progress = 0;
        if (duration > 0) {
            progress = (int) (currentPosition * 100.0f / duration);
            progressView.setMax(100);
        }

        progressView.setProgress(progress);
        setProgressTimeTxt(currentPosition);
    }

    public void setCloseLeftTime(int timerType, int remainMillis) {
        if (timerType == 0 || remainMillis <= 0) {
            // 未定时或定时已结束
            timerCloseTxt.setText(R.string.moment_timer_close);
        } else {
            // Remaining time is shown as m:ss. For example, 90000 ms gives "1:30".
            timerCloseTxt.setText(
                    String.format(Locale.CHINESE, "%d:%02d",
                    remainMillis / 60000, remainMillis % 60000 / 1000));
        }
    }

    public void setPlayListVisible(boolean visible) {
        // INVISIBLE keeps the button's space, so neighbouring controls do not shift when the list
        // button is hidden.
        playList.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * This overloads View.setOnClickListener with a Listener parameter. It replaces any earlier
     * listener and does not touch the individual buttons.
     */
    public void setOnClickListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * One callback per control. onPlay is shared by both play buttons and onTitleClick by both
     * titles.
     */
    public interface Listener {
        void onPlay();
        void onSpeedClick();
        void onClose();
        void onPlayList();
        void onPrevious();
        void onNext();
        void onTitleClick();
        void onTimerClose();
    }
}

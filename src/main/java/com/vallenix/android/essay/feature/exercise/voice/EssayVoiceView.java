/*
 * A voice-input button that switches between a recording look and an idle look and reports each
 * switch to a listener; the view itself records no audio. The recording flag tracks which look is
 * shown, and toggle flips it and notifies the listener. showRecordingState and showIdleState are
 * public, so callers can set the look without a callback. setSoundLevel passes amplitude to the
 * wave view, which is visible only while recording.
 */
package com.vallenix.android.essay.feature.exercise.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.ui.SoundWave;

/**
 * 语音输入控件
 */

public class EssayVoiceView extends LinearLayout {
    @BindView(R.id.btn_voice)
    ImageView btnVoice;
    @BindView(R.id.sound_wave_view)
    SoundWave soundWaveView;
    @BindView(R.id.record_status_view)
    TextView recordStatusView;

    private VoiceListener voiceListener;
    /**
     * Starts false, so the first tap switches to recording and fires onRecordingStart.
     */
    private boolean recording;

    public EssayVoiceView(Context context) {
        super(context);
        initView(context, null);
    }

    public EssayVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public EssayVoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // Inflating must come before binding, or the bound fields would not be found.
        LayoutInflater.from(context).inflate(R.layout.essay_voice_view, this, true);
        ButterKnife.bind(this);
    }

    @OnClick(R.id.btn_voice)
    public void toggle() {
        // The look is updated before the listener runs, so the callback sees the new state and
        // isRecording-style logic elsewhere need not wait.
        if (recording) {
            showIdleState();
            if (voiceListener != null) {
                voiceListener.onRecordingStop();
            }
        } else {
            showRecordingState();
            if (voiceListener != null) {
                voiceListener.onRecordingStart();
            }
        }
    }

    /**
     * Changes only the look and the flag; no listener is called.
     */
    public void showRecordingState() {
        btnVoice.setImageDrawable(getResources().getDrawable(R.drawable.question_speech_input_finish));
        soundWaveView.setVisibility(View.VISIBLE);
        recordStatusView.setText(getResources().getString(R.string.input_start));
        recording = true;
    }

    public void showIdleState() {
        btnVoice.setImageDrawable(getResources().getDrawable(R.drawable.question_speech_input_start));
        soundWaveView.setVisibility(View.GONE);
        recordStatusView.setText(getResources().getString(R.string.input_stop));
        recording = false;
    }

    public void setVoiceListener(VoiceListener listener) {
        this.voiceListener = listener;
    }

    /**
     * The level is passed through unchanged to the wave view.
     */
    public void setSoundLevel(int level) {
        soundWaveView.setAmplitudeLevel(level);
    }

    public interface VoiceListener {
        void onRecordingStart();
        void onRecordingStop();
    }
}

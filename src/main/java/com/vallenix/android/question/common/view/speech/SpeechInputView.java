/*
 * A speech input control made of a button, a status line and a sound wave, driven by a
 * SpeechPresenter through the MediaPlayerHost methods. The presenter attaches its click handling
 * to the button returned by getPlayView and switches the idle and recording looks with setPlaying.
 * It also passes volume levels through seekTo and recognised text through setVideoUrl, which hands
 * the text to the listener.
 */
package com.vallenix.android.question.common.view.speech;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.ui.SoundWave;

import unnamed.ContextUtils2;
import unnamed.MediaPlayerHost;

public class SpeechInputView extends FbLinearLayout implements MediaPlayerHost {

    private ImageView icon;
    private TextView statusText;
    private SoundWave soundWave;
    private SpeechInputView.SpeechListener speechListener;

    private SpeechPresenter presenter;


    public SpeechInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpeechInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeechInputView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.question_speech_input_view, this, true);

        this.icon = findViewById(R.id.speech_input_btn);
        this.statusText = findViewById(R.id.speech_input_status);
        this.soundWave = findViewById(R.id.speech_input_wave);

        // The presenter is created only for a FragmentActivity host, and only after icon is found,
        // because its constructor attaches the click listener to getPlayView(). For any other
        // host, presenter stays null and the button, stopSpeech and cancelSpeech do nothing.
        Activity activity = ContextUtils2.getActivity(context);
        if (activity instanceof FragmentActivity) {
            this.presenter = new SpeechPresenter((FragmentActivity)activity, SpeechInputView.this);
        }
    }


    public void setSpeechListener(SpeechListener speechListener) {
        this.speechListener = speechListener;
    }

    /**
     * stopSpeech ends the recognizer with stop and cancelSpeech with release, and both reset the
     * view to idle.
     */
    public void stopSpeech() {
        if (presenter != null) {
            presenter.stopRecording();
        }
    }

    public void cancelSpeech() {
        if (presenter != null) {
            presenter.cancelRecording();
        }
    }

    public interface SpeechListener {
        public void onText(String result);
    }

    @Override
    public View getPlayView() {
        return icon;
    }

    @Override
    public void setPlaying(boolean play) {
        icon.setImageResource(play ? R.drawable.question_speech_input_finish : R.drawable.question_speech_input_start);
        statusText.setText(play ? "语音输入中" : "点击按钮，输入语音");
        soundWave.setVisibility(play ? View.VISIBLE : View.GONE);
    }

    @Override
    public void seekTo(int seconds) {
        // The value is the recognizer's volume level, which is used as the wave's amplitude.
        soundWave.setAmplitudeLevel(seconds);
    }

    @Override
    public void setVideoUrl(String url) {
        // The argument is recognised text, not a URL, and it is dropped when no listener is set.
        if (this.speechListener != null) {
            this.speechListener.onText(url);
        }
    }


}

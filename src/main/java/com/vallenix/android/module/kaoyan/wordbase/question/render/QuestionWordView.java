/*
 * Shows one word with a speaker icon and plays the word's audio when the icon is tapped. init
 * inflates the layout and caches the text and image views. setContent fills in the text and binds
 * the icon's click to playAudio, which starts a frame animation on the icon for the given URL and
 * reports the click to analytics. triggerAudio goes through that same click path, so it only plays
 * audio once setContent has bound a listener.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioAnimationHelper;

/**
 * 题目单词
 */
public class QuestionWordView extends FbFrameLayout {

    private TextView wordView;
    private ImageView audioView;

    public QuestionWordView(@NonNull Context context) {
        super(context);
    }

    public QuestionWordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionWordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_wordbase_question_word_view, this);
        wordView = findViewById(R.id.question_word);
        audioView = findViewById(R.id.word_audio);
    }

    public TextView getWordView() {
        return wordView;
    }

    public ImageView getAudioView() {
        return audioView;
    }

    public void setContent(String word, @Nullable String audioUrl) {
        wordView.setText(word);
        // The lambda captures audioUrl, so each call replaces the previous listener and a later
        // tap plays the most recently set URL; a null URL is handed to the animation helper as it
        // is.
        audioView.setOnClickListener(view -> playAudio(audioUrl, view));
    }

    private void playAudio(String audioUrl, View view) {
        AudioAnimationHelper.playAnimation(audioView, R.drawable.kaoyan_wordbase_audio_anim,
                R.drawable.kaoyan_wordbase_ic_word_audio2, audioUrl);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void triggerAudio() {
        audioView.performClick();
    }
}

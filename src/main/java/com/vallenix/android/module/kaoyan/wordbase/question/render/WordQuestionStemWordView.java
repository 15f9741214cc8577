/*
 * Shows a single word with an audio button and plays it once automatically. setContent sets the
 * word, binds the button to the supplied consumer plus an analytics click report, and posts a
 * click on the button so that the consumer runs on a later turn of the main thread.
 */
package com.vallenix.android.module.kaoyan.wordbase.question.render;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.module.kaoyan.wordbase.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ValueConsumer;

/**
 * 单词题干单词
 */
public class WordQuestionStemWordView extends FbFrameLayout {

    public WordQuestionStemWordView(@NonNull Context context) {
        super(context);
    }

    public WordQuestionStemWordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WordQuestionStemWordView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.kaoyan_wordbase_question_stem_word_view, this);
    }

    /**
     * 设置内容
     *
     * @param content 内容
     * @param audioConsumer 音频点击回调
     */
    public void setContent(String content, ValueConsumer<ImageView> audioConsumer) {
        TextView wordView = findViewById(R.id.word);
        ImageView audioBtn = findViewById(R.id.word_audio);
        wordView.setText(content);
        // The consumer receives the button itself, so the caller can animate that icon.
        audioBtn.setOnClickListener(view -> {
            audioConsumer.accept(audioBtn);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        // Posting defers the click until this method and its caller have returned, so the listener
        // bound just above is the one that runs; each setContent call queues one more automatic
        // play.
        wordView.post(audioBtn::performClick);
    }
}

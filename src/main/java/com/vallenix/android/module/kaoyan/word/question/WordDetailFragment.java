/*
 * Shows one word's full detail page. The layout is inflated, then bindQuestion fills a WordView
 * with the wrapped word, makes its audio icon play with an animation, and makes the next button
 * ask the host activity to move on; WordQuestionBaseFragment restores the arguments and then calls
 * bindQuestion.
 */
package com.vallenix.android.module.kaoyan.word.question;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.module.kaoyan.wordbase.view.WordView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AudioAnimationHelper;

public class WordDetailFragment extends WordQuestionBaseFragment {
    @BindView(R.id.word_view)
    WordView wordView;

    @BindView(R.id.next_btn)
    TextView nextBtn;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_word_detail_fragment, container, false);
    }

    @Override
    protected void bindQuestion(WordQuestionWrapper question) {
        wordView.setData(question.getQuestion());
        // The listener receives the tapped icon and its word, so the animation runs on that icon
        // while the word's audio URL plays.
        wordView.setListener(WordDetailFragment::playAudio);
        nextBtn.setOnClickListener(view -> goNext(question, view));
    }

    private static void playAudio(ImageView view, Word word) {
        AudioAnimationHelper.playAudioAnimation(view, word.getAudioUrl());
    }

    private void goNext(WordQuestionWrapper question, View view) {
        // Only a QuestionHost activity is told to advance, and the successor it gets is null on
        // the last word; the click is recorded by the analytics SDK in every case.
        if (getActivity() != null && getActivity() instanceof WordQuestionBaseFragment.QuestionHost) {
            ((WordQuestionBaseFragment.QuestionHost) getActivity()).onQuestionNext(question.getNextQuestion());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * Base fragment for one word question: subclasses render the question and submit the answer, then
 * pass the server's result to onAnswered. A right result goes straight to the host activity's
 * onCorrect. A wrong one first flips the card to a detail view of the word, then calls onWrong so
 * the activity can offer the next step.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.reciteword.study.WordDetailView;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;

import unnamed.AnswerPopup;
import unnamed.AudioAnimationHelper;
import unnamed.CardFlipAnimator;
import unnamed.ValueConsumer;
import unnamed.WordLookup;

/**
 * 刷词：
 *      正确即下一题
 *      错误：弹出正确的答案
 */
public abstract class WordQuestionBaseFragment<T extends BaseWordQuestion> extends FbFragment {


    /**
     * Returns without doing anything if the host does not implement the listener or the result is
     * null, so a null result does not move the flow on.
     */
    public void onAnswered(T question, String course) {
        if (!(getActivity() instanceof WordQuestionListener)) {
            return;
        }
        if (question == null) {
            return;
        }
        if (question.isRight()) {
            ((WordQuestionListener) getActivity()).onCorrect(question);
        } else {
            // A null word only skips the detail view inside showWordDetail; onWrong is still
            // called with it.
            Word wordMetaVO = question.getWordCardVO().getWordMetaVO();
            showWordDetail(question, wordMetaVO, course);
            ((WordQuestionListener) getActivity()).onWrong(question, wordMetaVO);
        }
    }

    protected void showWordDetail(T question, Word word, String course) {
        if (getView() == null || word == null) {
            return;
        }
        WordDetailView layout = new WordDetailView(getContext());

        ViewGroup layoutParent = (ViewGroup) getView();
        layoutParent.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        layout.setData(word, -1);
        layout.setListener(WordQuestionBaseFragment::playAudio);


        // addView appended the detail view last, so index 0 is the question content it flips away
        // from.
        View preView = layoutParent.getChildAt(0);
        CardFlipAnimator.flipCards(preView, layout);
        // Plays the word's audio after a short wait, as a tap on the speaker would.
        layout.postDelayed(layout::clickAudio, 300L);
        WordLookup.bindWordClick(getActivity(),getView(), course);
        AnswerPopup answerPopup = new AnswerPopup(getActivity());
        WordLookup.showPickWordGuide(answerPopup, getActivity(), 0);

    }

    private static void playAudio(ImageView imageView, Word word) {
        AudioAnimationHelper.playAudioAnimation(imageView, word.getAudioUrl());
    }


    //callback ：拿到回调，展示用户答案等
    protected abstract void submitAnswer(View view, Answer answer, ValueConsumer<T> callback);

    protected abstract void showQuestion(T q);

    public interface WordQuestionListener<T> {
        //当前答对，看看去翻下一个
        void onCorrect(T question);

        //当前答错，对当前的单词进行提示
        void onWrong(T question, Word wrongWord);
    }
}

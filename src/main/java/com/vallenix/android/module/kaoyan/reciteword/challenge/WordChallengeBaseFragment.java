/*
 * A base for one challenge question page: it reads its setup from arguments, times the answer,
 * submits it and hands the outcome to the hosting activity. newArguments builds the Bundle that
 * onActivityCreated reads back. After that, subclasses draw the question in renderQuestion and
 * call submitAnswer. The server reply plays a sound, waits briefly and goes to dispatchResult,
 * which either asks the activity for the next question or flips to the word detail before telling
 * the activity through ChallengeCallback.
 */
package com.vallenix.android.module.kaoyan.reciteword.challenge;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.study.WordDetailView;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.concurrent.TimeUnit;

import unnamed.JsonMapper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import unnamed.SoundPlayer;
import com.blankj.utilcode.util.ToastUtils;
import unnamed.CardFlipAnimator;
import unnamed.ValueConsumer;
import unnamed.AudioAnimationHelper;

public abstract class WordChallengeBaseFragment extends FbFragment {
    protected String course;
    protected int bookId;
    protected int stageId;
    protected ChallengeQuestion question;

    private long startTime;

    public static Bundle newArguments(String tiCourse, int bookId, int stageId,
                                      ChallengeQuestion question) {
        // These keys must match the ones read in onActivityCreated; the question travels as a
        // Serializable.
        Bundle bundle = new Bundle();
        bundle.putString("key.course", tiCourse);
        bundle.putInt("key.book.id", bookId);
        bundle.putInt("key.stage.id", stageId);
        bundle.putSerializable("key.question", question);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is read or rendered, and the fields keep their defaults.
        if (getArguments() == null) {
            return;
        }
        course = getArguments().getString("key.course");
        bookId = getArguments().getInt("key.book.id");
        stageId = getArguments().getInt("key.stage.id");
        question = (ChallengeQuestion) getArguments().getSerializable("key.question");

        // Each question gets its own fragment, so this start time measures the current question
        // only.
        startTime = SystemClock.uptimeMillis();

        renderQuestion(question);
    }

    protected abstract void renderQuestion(ChallengeQuestion question);

    /**
     * Needs question and its next question to be set, because the answer is tied to that
     * question's id and index. The callback sees the reply before the sound and the delay, so a
     * subclass can mark options right away.
     */
    protected void submitAnswer(View optionView, Answer answer, ValueConsumer<ChallengeQuestion> callback) {
        UserAnswer userAnswer = new UserAnswer();
        userAnswer.setQuestionId(question.getNextQuestion().getQuestionId());
        userAnswer.setQuestionIndex(question.getNextQuestionIndex());
        // Elapsed time in whole seconds, with a floor of 1: 2500 ms gives 2, and 400 ms gives 0,
        // which is raised to 1.
        userAnswer.setTime(Math.max((int)(SystemClock.uptimeMillis() - startTime) / 1000, 1));
        userAnswer.setAnswer(answer);

        getDialogManager().showProgress(getActivity(), null);
        KaoyanReciteWordApis.create(course).answerChallenge(bookId, stageId, JsonMapper.toJson(userAnswer))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<BaseRsp<ChallengeQuestion>>(this) {
                    @Override
                    public void onData(BaseRsp<ChallengeQuestion> questionBaseRsp) {
                        getDialogManager().dismissProgress();
                        ChallengeQuestion data = questionBaseRsp.getData();
                        // A null reply skips the callback and plays the wrong-answer sound below,
                        // but dispatchResult then ignores it.
                        if (callback != null && data != null) {
                            callback.accept(data);
                        }

                        if (data != null && data.isRight()) {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_right);
                        }else {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_wrong);
                        }

                        // short pause so the answer sound plays before moving on
                        Observable.just(1).delay(500, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io()).observeOn(
                                AndroidSchedulers.mainThread()).subscribe(new ApiObserverNew<Integer>(WordChallengeBaseFragment.this) {
                            @Override
                            public void onData(Integer result) {
                                dispatchResult(data);
                            }
                        });
                    }

                    // API exceptions close the progress dialog and show a short toast, and the
                    // question stays on screen.
                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        getDialogManager().dismissProgress();
                        ToastUtils.showShort("提交失败");
                    }
                });
    }

    private void dispatchResult(ChallengeQuestion data) {
        // Works only when the hosting activity implements ChallengeCallback; otherwise the result
        // is dropped.
        if (!(getActivity() instanceof ChallengeCallback)) {
            return;
        }

        if (data == null) {
            return;
        }

        // A right answer goes straight to the next question. A wrong one first shows the word
        // detail, then lets the activity add the collect and next controls.
        if (data.isRight()) {
            ((ChallengeCallback)getActivity()).onQuestionLoaded(data);
        }else {
            Word word = data.getWordCardVO().getWordMetaVO();
            showWordDetail(data, word);
            ((ChallengeCallback)getActivity()).onAnswerWrong(data, word);
        }
    }

    private void showWordDetail(ChallengeQuestion data, Word word) {
        // Skipped when the view is gone or the reply has no word.
        if (getView() == null || word == null) {
            return;
        }

        WordDetailView wordDetailView = new WordDetailView(getContext());
        ViewGroup root = (ViewGroup) getView();
        // The detail view covers the whole fragment view.
        root.addView(wordDetailView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wordDetailView.setData(word, -1);
        wordDetailView.setListener((imageView, word1) -> {
            playAudio(imageView, word1);
        });
        // Child 0 is the fragment's own content, which flips out as the detail view flips in.
        CardFlipAnimator.flipCards(root.getChildAt(0), wordDetailView);

        // The word's audio starts 300 ms after posting, not at once.
        wordDetailView.postDelayed(wordDetailView::autoPlayAudio, 300L);
    }

    private static void playAudio(ImageView imageView, Word word) {
        AudioAnimationHelper.playAudioAnimation(imageView, word.getAudioUrl());
    }

    public interface ChallengeCallback {
        void onQuestionLoaded(ChallengeQuestion question);
        void onAnswerWrong(ChallengeQuestion question, Word word);
    }
}

/*
 * Shows one challenge question from its arguments and submits the user's pick. The answer, its
 * question id and index, and the seconds spent go to the server as JSON, and the response is the
 * new state. The card marks the result, a right or wrong sound plays, and after 500 ms onAnswered
 * hands the result to the activity. Each fragment instance holds one question, because the
 * activity replaces it for every step.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.challenge;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.question.base.WordSingleOptionFragment;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.concurrent.TimeUnit;

import unnamed.DialogParams;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.MainScheduler;
import io.reactivex.Observable;
import unnamed.SoundPlayer;
import unnamed.UiHelper;
import unnamed.ValueConsumer;

public class WordChallengeFragment extends WordSingleOptionFragment<ChallengeQuestion> {

    private String course;
    private int bookId;
    private int stageId;
    private ChallengeQuestion question;
    private long startTime;
    private DialogParams occupiedDialog;

    protected void setOccupiedDialog(DialogParams occupiedDialog) {
        this.occupiedDialog = occupiedDialog;
    }

    /**
     * These keys must match the reads in onActivityCreated; the question goes in as a
     * Serializable.
     */
    public static Bundle newArguments(String course, int bookId, int stageId, ChallengeQuestion question) {
        Bundle bundle = new Bundle();
        bundle.putString("key.course", course);
        bundle.putInt("key.book.id", bookId);
        bundle.putInt("key.stage.id", stageId);
        bundle.putSerializable("key.question", question);
        return bundle;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments the fragment reads nothing and shows no question.
        if (getArguments() == null) {
            return;
        }
        course = getArguments().getString("key.course");
        bookId = getArguments().getInt("key.book.id");
        stageId = getArguments().getInt("key.stage.id");
        question = (ChallengeQuestion) getArguments().getSerializable("key.question");
        // Timing starts just before the question is shown and uses uptime, so wall-clock changes
        // do not affect it.
        startTime = SystemClock.uptimeMillis();
        showQuestion(question);
    }


    @Override
    public void submitAnswer(View cardView, Answer answer, ValueConsumer<ChallengeQuestion> callback) {
        UserAnswer userAnswer = new UserAnswer();
        // Relies on the question having a next question, which the activity checks before it
        // creates this fragment.
        userAnswer.setQuestionId(question.getNextQuestion().getQuestionId());
        userAnswer.setQuestionIndex(question.getNextQuestionIndex());
        // Counts whole seconds, at least 1: 2500 ms gives 2, and 400 ms gives 0, which is raised
        // to 1.
        userAnswer.setTime(Math.max((int) (SystemClock.uptimeMillis() - startTime) / 1000, 1));
        userAnswer.setAnswer(answer);

        getDialogManager().showLoading(getActivity(), null);
        KaoyanReciteWordApis.createApi(course)
                .answerChallenge(bookId, stageId, JsonUtils3.toJson(userAnswer))
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ChallengeQuestion>>(WordChallengeFragment.this) {
                    @Override
                    public void onData(BaseRsp<ChallengeQuestion> rsp) {
                        getDialogManager().hideLoading();
                        ChallengeQuestion question = rsp.getData();
                        // The card is updated only when a result came back; a null result still
                        // plays the wrong sound, and onAnswered then ignores it.
                        if (callback != null && question != null) {
                            callback.accept(question);
                        }

                        if (question != null && question.isRight()) {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_right);
                        } else {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_wrong);
                        }

                        // The delayed call passes the response's question, not the field, which
                        // still holds the question this fragment showed.
                        Observable.just(1)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(IoScheduler.io())
                                .observeOn(MainScheduler.mainThread())
                                .subscribe(new ApiObserverNew<Integer>(WordChallengeFragment.this) {
                                    @Override
                                    public void onData(Integer integer) {
                                        onAnswered(question, course);
                                    }
                                });
                    }

                    @Override
                    public void handleError(Throwable e) {
                        getDialogManager().hideLoading();
                        // A lock error shows the shared retry and exit dialog and skips the toast;
                        // other errors go to the base handler and then show a failure toast,
                        // leaving this fragment in place.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, occupiedDialog)) {
                            return;
                        }
                        super.handleError(e);
                        UiHelper.showToast("提交失败");
                    }
                });
    }

}

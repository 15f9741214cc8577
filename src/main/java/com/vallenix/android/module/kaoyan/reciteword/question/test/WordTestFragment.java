/*
 * Shows one test question and submits the user's choice. The activity packs course, book id, type
 * and the TestQuestion into arguments with createArguments. onActivityCreated unpacks them, starts
 * the answer timer and displays the question. submitAnswer sends the answer with its elapsed
 * seconds, hands the returned TestQuestion to the callback, plays a right or wrong sound, then
 * half a second later calls onAnswered with the result. The occupied-lock dialog given through
 * setOccupiedDialog is used when submission fails because the test is locked.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.test;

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

import unnamed.ValueConsumer;
import unnamed.DialogParams;
import unnamed.JsonUtils2;
import unnamed.SoundPlayer;
import unnamed.BlackToastUtils;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WordTestFragment extends WordSingleOptionFragment<TestQuestion> {

    private int bookId;
    private String course;
    private int type;

    private TestQuestion question;
    private long startTime;
    private DialogParams occupiedDialog;

    /**
     * Keys here must match those read in onActivityCreated; the question travels as Serializable,
     * which TestQuestion implements.
     */
    public static Bundle createArguments(String tiCourse, int bookId, int type, TestQuestion question) {
        Bundle bundle = new Bundle();
        bundle.putString("key.course", tiCourse);
        bundle.putInt("key.book.id", bookId);
        bundle.putInt("key.type", type);
        bundle.putSerializable("key.question", question);
        return bundle;
    }

    /**
     * Kept only in this field, not in the arguments bundle.
     */
    public void setOccupiedDialog(DialogParams occupiedDialog) {
        this.occupiedDialog = occupiedDialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without arguments nothing is read, so question stays null and no question is shown.
        if (getArguments() == null) {
            return;
        }

        course = getArguments().getString("key.course");
        bookId = getArguments().getInt("key.book.id");
        type = getArguments().getInt("key.type");
        question = (TestQuestion) getArguments().getSerializable("key.question");
        // Uptime clock in ms; the span from display to submission becomes the answer's time field.
        startTime = SystemClock.uptimeMillis();
        showQuestion(question);
    }

    @Override
    public void submitAnswer(View view, Answer answer, final ValueConsumer<TestQuestion> callback) {
        UserAnswer userAnswer = new UserAnswer();
        // Id and index come from the question on screen, the nextQuestion of the TestQuestion
        // passed in.
        userAnswer.setQuestionId(question.getNextQuestion().getQuestionId());
        userAnswer.setQuestionIndex(question.getNextQuestionIndex());
        // The cast applies to the ms difference before dividing, so 2500 ms gives 2 s and anything
        // under 1000 ms gives 0, which is raised to the 1 s minimum.
        userAnswer.setTime(Math.max((int) (SystemClock.uptimeMillis() - startTime) / 1000, 1));
        userAnswer.setAnswer(answer);

        getDialogManager().showProgress(getActivity(), null);
        KaoyanReciteWordApis.createApi(course)
                .answerTest(bookId, type, JsonUtils2.toJson(userAnswer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<TestQuestion>>(this) {

                    @Override
                    public void onData(BaseRsp<TestQuestion> answerResultRspBaseRsp) {
                        getDialogManager().dismissProgress();
                        TestQuestion answerResult = answerResultRspBaseRsp.getData();
                        // The callback runs only for a non-null result, but the sound and the
                        // delayed onAnswered still run for a null result, with the wrong-answer
                        // sound.
                        if (callback != null && answerResult != null) {
                            callback.accept(answerResult);
                        }

                        if (answerResult != null && answerResult.isRight()) {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_right);
                        } else {
                            SoundPlayer.play(getActivity(), R.raw.kaoyan_wordbase_answer_wrong);
                        }
                        // Emits once after 500 ms and delivers on the main thread, so onAnswered
                        // runs half a second after the sound starts.
                        Observable.just(1)
                                .delay(500, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new ApiObserverNew<Integer>(WordTestFragment.this) {
                                    @Override
                                    public void onData(Integer integer) {
                                        onAnswered(answerResult, course);
                                    }
                                });
                    }

                    @Override
                    public void handleError(Throwable throwable) {
                        getDialogManager().dismissProgress();
                        // A locked test shows the occupied dialog and skips the toast; any other
                        // error gets default handling plus a submit-failed toast.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(throwable, occupiedDialog)) {
                            return;
                        }
                        super.handleError(throwable);
                        BlackToastUtils.showToast("提交失败");
                    }
                });

    }
}

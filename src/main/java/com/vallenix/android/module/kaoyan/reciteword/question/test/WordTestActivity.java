/*
 * Runs a word test one question at a time. initContent asks the server to begin the test for the
 * path's course, book and type. Each returned TestQuestion goes through showNextQuestion, which
 * either swaps in a fresh WordTestFragment for the next question or, when none is left, opens the
 * test report and closes. A correct answer advances at once through onCorrect. A wrong one shows
 * the word's collect icon and a next button that advances on tap. When the server reports the test
 * as occupied, a dialog lets the user retry from initContent or leave.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.test;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.api.KaoyanReciteWordApis;
import com.vallenix.android.module.kaoyan.reciteword.question.base.WordQuestionActivity;
import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.DialogParams;
import unnamed.ReciteWordRouter;
import unnamed.WordCollectHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WordTestActivity extends WordQuestionActivity {
    @PathVariable
    protected String tiCourse;
    @PathVariable
    private int type;
    @PathVariable
    private int bookId;


    /**
     * The argument is treated as a TestQuestion and shown as the next step right away, with no
     * pause.
     */
    @Override
    public void onCorrect(Object question) {
        TestQuestion testQuestion = (TestQuestion) question;
        handleQuestion(testQuestion);
    }

    /**
     * A wrong answer does not advance; the user advances through the next button set up in
     * bindQuestionView.
     */
    @Override
    public void onWrong(Object question, Word word) {
        bindQuestionView((TestQuestion) question, word);
    }

    @Override
    public void initContent() {
        // The progress dialog is dismissed in both onData and onError, so either outcome of the
        // request closes it.
        getDialogManager().showProgress(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .beginTest(bookId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<TestQuestion>>(this) {

                    @Override
                    public void onData(BaseRsp<TestQuestion> baseRsp) {
                        getDialogManager().dismissProgress();
                        showNextQuestion(baseRsp.getData());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        getDialogManager().dismissProgress();
                        // When the lock dialog is shown, the activity stays open so its retry or
                        // cancel callback decides what happens; other errors get default handling
                        // and close the activity.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(throwable, createOccupiedDialog())) {
                            return;
                        }
                        super.onError(throwable);
                        finish();
                    }

                });
    }

    protected void showNextQuestion(TestQuestion nextQuestionRsp) {
        // A null response or one without a next question ends the test: the report for the same
        // course, book and type opens and this activity finishes.
        if (nextQuestionRsp == null || nextQuestionRsp.getNextQuestion() == null) {
            ReciteWordRouter.openTestReport(this, tiCourse, bookId, type);
            finish();
        } else {
            // Title shows position over total; e.g. index 3 with 7 questions left gives (3/10).
            titleBar.setTitle(String.format(Locale.getDefault(), "单词测试(%d/%d)",
                    nextQuestionRsp.getNextQuestionIndex(),
                    nextQuestionRsp.getNextQuestionIndex() + nextQuestionRsp.getSurplusQuestionCnt()));
            // The collect icon belongs to the previous word, so it stays hidden until
            // bindQuestionView shows it again after a wrong answer.
            titleBar.getRightImgageView().setVisibility(View.GONE);

            WordTestFragment testFragment = new WordTestFragment();
            Bundle args = WordTestFragment.createArguments(tiCourse, bookId, type, nextQuestionRsp);
            testFragment.setArguments(args);
            testFragment.setOccupiedDialog(this.createOccupiedDialog());
            // The first fragment appears without animation; later questions slide in and out.
            // commitAllowingStateLoss lets the swap go through even when a response arrives after
            // the activity state was saved.
            boolean hasFragment = getSupportFragmentManager().getFragments().size() > 0;
            getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(hasFragment ? R.anim.kaoyan_reciteword_fragment_in : 0,
                            hasFragment ? R.anim.kaoyan_reciteword_fragment_out : 0)
                    .replace(R.id.fragment_layout, testFragment)
                    .commitAllowingStateLoss();
        }
    }

    public void handleQuestion(TestQuestion question) {
        showNextQuestion(question);
    }

    public void bindQuestionView(TestQuestion question, Word word) {
        titleBar.getRightImgageView().setVisibility(View.VISIBLE);
        WordCollectHelper.setCollectIcon(titleBar.getRightImgageView(), word.isHasCollected());
        // The handler reads isHasCollected at tap time, not at bind time.
        titleBar.getRightImgageView().setOnClickListener(v -> {
            WordCollectHelper.toggleCollect(titleBar.getRightImgageView(),
                    this,
                    tiCourse,
                    word,
                    word.isHasCollected());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        TextView nextBtn = findViewById(R.id.next_btn);
        nextBtn.setVisibility(View.VISIBLE);
        // Label reads finish when this result has no next question, otherwise next; tapping hands
        // the same result to handleQuestion, which opens the report in the finish case.
        nextBtn.setText(question == null || question.getNextQuestion() == null ? "完成" : "下一个");
        nextBtn.setOnClickListener(v -> {
            handleQuestion(question);
            nextBtn.setVisibility(View.GONE);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Retry reruns initContent, sending the begin-test request again; cancel finishes the
     * activity.
     */
    public DialogParams createOccupiedDialog() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.reciteword_test_multi_occupied_dialog_message),
                this::onOccupiedRetry,
                this::onOccupiedCancel);
    }

    private void onOccupiedCancel(Void aVoid) {
        finish();
    }

    private void onOccupiedRetry(Void aVoid) {
        initContent();
    }
}

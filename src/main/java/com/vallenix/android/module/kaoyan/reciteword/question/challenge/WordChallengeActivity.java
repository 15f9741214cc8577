/*
 * Runs a word challenge for one book stage: initContent starts the challenge on the server and
 * shows the first returned question. Each answer result is shown in a fresh WordChallengeFragment,
 * and when a result has no next question the report opens and the activity closes. A wrong answer
 * first shows a collect toggle and a next button; a right one advances at once. If the server
 * reports the challenge as held elsewhere, a dialog offers retry, which restarts initContent, or
 * exit.
 */
package com.vallenix.android.module.kaoyan.reciteword.question.challenge;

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
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.ReciteWordRouter;
import unnamed.WordCollectHelper;

public class WordChallengeActivity extends WordQuestionActivity {

    @PathVariable
    private int bookId;
    @PathVariable
    private int stageId;
    @PathVariable
    protected String tiCourse;

    @Override
    public void initContent() {
        // Loading is hidden on both the data path and the error path.
        getDialogManager().showLoading(this, null);
        KaoyanReciteWordApis.createApi(tiCourse)
                .beginChallenge(bookId, stageId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ChallengeQuestion>>(WordChallengeActivity.this) {
                    @Override
                    public void onData(BaseRsp<ChallengeQuestion> data) {
                        getDialogManager().hideLoading();
                        showChallengeQuestion(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        getDialogManager().hideLoading();
                        // When the error means the challenge is locked, the dialog takes over and
                        // the activity stays open for retry or exit; any other error is reported
                        // by the base observer and then closes the activity.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, createOccupiedDialog())) {
                            return;
                        }
                        super.onError(e);
                        finish();
                    }
                });
    }

    @Override
    public void onCorrect(Object question) {
        onNextQuestion((ChallengeQuestion) question);
    }

    @Override
    public void onWrong(Object question, Word wrongWord) {
        showWrongAnswer((ChallengeQuestion) question, wrongWord);
    }

    public void onNextQuestion(final ChallengeQuestion question) {
        showChallengeQuestion(question);
    }

    /**
     * A null result, or one with no next question, means the challenge is over: the report opens
     * for this course, book and stage, and the activity finishes.
     */
    protected void showChallengeQuestion(final ChallengeQuestion question) {
        if (question == null || question.getNextQuestion() == null) {
            ReciteWordRouter.openReport(this, tiCourse, bookId, stageId);
            finish();
            return;
        }
        // The title shows position over total: with nextQuestionIndex 3 and surplusQuestionCnt 7
        // it reads (3/10).
        titleBar.setTitle(String.format(Locale.getDefault(), "单词测试(%d/%d)", question.getNextQuestionIndex(), question.getNextQuestionIndex() + question.getSurplusQuestionCnt()));
        // Hides the collect icon that showWrongAnswer may have shown for the previous word.
        titleBar.getRightImgageView().setVisibility(View.GONE);
        WordChallengeFragment newFragment = new WordChallengeFragment();
        Bundle bundle = WordChallengeFragment.newArguments(tiCourse, bookId, stageId, question);
        newFragment.setArguments(bundle);
        newFragment.setOccupiedDialog(createOccupiedDialog());
        // Any fragment already present means this is not the first question, so the swap animates;
        // the first question appears without animation (0).
        boolean hasBackStack = getSupportFragmentManager().getFragments().size() > 0;
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(hasBackStack ? R.anim.kaoyan_reciteword_fragment_in : 0,
                        hasBackStack ? R.anim.kaoyan_reciteword_fragment_out : 0)
                .replace(R.id.fragment_layout, newFragment)
                .commit();

    }

    public void showWrongAnswer(final ChallengeQuestion question, Word wrongWord) {
        titleBar.getRightImgageView().setVisibility(View.VISIBLE);
        WordCollectHelper.setCollectIcon(titleBar.getRightImgageView(), wrongWord.isHasCollected());
        titleBar.getRightImgageView().setOnClickListener((view) -> onCollectClick(wrongWord, view));
        final TextView nextBtn = findViewById(R.id.next_btn);
        nextBtn.setVisibility(View.VISIBLE);
        // The label reads 完成 when this result has no next question; the tap still goes through
        // showChallengeQuestion, which then opens the report.
        nextBtn.setText(question == null || question.getNextQuestion() == null ? "完成" : "下一个");
        nextBtn.setOnClickListener((view) -> onNextClick(question, nextBtn, view));
    }

    private void onCollectClick(Word wrongWord, View view) {
        WordCollectHelper.toggleCollect(titleBar.getRightImgageView(), this, tiCourse, wrongWord, wrongWord.isHasCollected());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onNextClick(ChallengeQuestion question, TextView nextBtn, View view) {
        onNextQuestion(question);
        // Hidden after advancing; showWrongAnswer shows it again on the next wrong answer.
        nextBtn.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Also handed to each fragment, so a lock reported on submit shows the same retry and exit
     * choices.
     */
    public DialogParams createOccupiedDialog() {
        return new DialogParams(this,
                this,
                getDialogManager(),
                getString(R.string.reciteword_recite_multi_occupied_dialog_message),
                this::onOccupiedRetry,
                this::onOccupiedExit);
    }

    private void onOccupiedExit(Void ignore) {
        finish();
    }


    private void onOccupiedRetry(Void ignore) {
        initContent();
    }
}

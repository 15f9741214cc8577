/*
 * Shows the question behind one card and lets the user open its material. On creation it styles
 * the status bar and title bar. It then fetches the card from the API off the main thread while a
 * progress dialog shows. The loaded card supplies the question id, title and answer data, which
 * set up a question view model keyed by that id and a ReadTrainQuestionFragment placed in the
 * layout. As an ExerciseHost it reports the course as its tag and the single question id as its id
 * list.
 */
package com.vallenix.android.module.kaoyan.readtrain.gongguExercise.question;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.question.ReadTrainQuestionFragment;
import com.vallenix.android.question.common.view.QuestionIndexView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.List;

import unnamed.CachedDataViewModel;
import unnamed.EventTracker;
import unnamed.ExerciseHost;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.MaterialDialog;
import unnamed.ReadTrainQuestionViewModel;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class ReadTrainGongguQuestionActivity extends BaseActivity implements ExerciseHost {

    @PathVariable
    private String tiCourse;
    @PathVariable
    private int cardId;
    @PathVariable
    private int taskId;
    @RequestParam
    private boolean again;
    /**
     * Stays 0 until a card loads; getQuestionIdList reads it.
     */
    private long questionId;
    private TitleBar titleBar;
    private ReadTrainQuestionViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_gonggu_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowUtils.setupStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.applyStatusBarStyle(getWindow());

        initTitleBar();
        loadCardDetail();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.getRightTextView().setTextSize(15);
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.fb_carbon_gray));
    }

    private void onCardLoaded(ReadTrainCardDetail cardDetail) {
        // A missing card leaves the screen without a question; the progress dialog has already
        // been dismissed by then.
        if (cardDetail == null) {
            return;
        }
        // Must be set before setupQuestion, whose factory and keys come from getQuestionIdList and
        // would otherwise hold 0.
        questionId = cardDetail.getQuestionId();
        ((QuestionIndexView) findViewById(R.id.question_index)).showTitle(cardDetail.getCardTitle());
        setupQuestion(cardDetail);
        titleBar.getRightTextView().setOnClickListener(v -> onMaterialClick(cardDetail, v));
    }

    private void onMaterialClick(ReadTrainCardDetail cardDetail, View v) {
        EventTracker.track(7_0010_519L);
        new MaterialDialog(
            getSelf(),
            getDialogManager(),
            null,
            tiCourse,
            cardDetail.getMaterialId()).show();
        // Reports the click to the analytics auto-track helper after the dialog is shown.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void setupQuestion(ReadTrainCardDetail cardDetail) {
        viewModel = ViewModelProviders.of(getSelf(), new CachedDataViewModel.ModelFactory(tiCourse, getQuestionIdList()))
                .get(ReadTrainQuestionViewModel.class);
        viewModel.setKeys(getQuestionIdList());

        // A previous answer on the card is stored in the view model under the card's question id.
        if (cardDetail.getUserAnswer() != null) {
            viewModel.putAnswer(cardDetail.getQuestionId(), cardDetail.getUserAnswer());
        }

        Fragment fragment = ReadTrainQuestionFragment.newInstance(
            tiCourse,
            cardId,
            0,
            cardDetail.getQuestionId(),
            cardDetail.getCardTitle(),
            cardDetail.getSkill(),
            cardDetail.getVideo(),
            0,
            0);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commit();

        // Only the review path sets RESULT_OK here, and a practice run leaves the result unset.
        // The list screen refreshes progress in either case.
        if (again) {
            setResult(Activity.RESULT_OK);
        }
    }

    private void loadCardDetail() {
        getDialogManager().showProgress(this, null);
        // The again flag is sent with the card request, so the same card id can be fetched for
        // practice or for review.
        ReadTrainApis.create(tiCourse)
                .card(cardId, again)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainCardDetail>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainCardDetail> rsp) {
                        getDialogManager().dismissProgress();
                        onCardLoaded(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // The base handler runs first, then the dialog is closed so it does not
                        // stay up after a failed load.
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });

    }

    @Override
    public String getTag() {
        return tiCourse;
    }

    @Override
    public List<Long> getQuestionIdList() {
        // A one-element list holding the loaded question id, or 0 before a card arrives.
        return Arrays.asList(questionId);
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setCount(int count) {

    }
}

/*
 * Shows one card of a reading-training task one step at a time. The card is fetched by id together
 * with the again flag, and its current step is shown in a question fragment above a step-progress
 * view. As the ExerciseHost, it moves to the next or previous step on adjustCount by fetching that
 * step by id. The view model's keys follow the current step's question id, and a saved answer is
 * preloaded. The result is set to RESULT_OK on the final step or in again mode, which the card
 * list uses to refresh.
 */
package com.vallenix.android.module.kaoyan.readtrain.simpleTest;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.ReadTrainApis;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainCardDetail;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainStep;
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
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ExerciseHost;
import unnamed.IoScheduler;
import unnamed.MainScheduler;
import unnamed.OriginQuestionDialog;
import unnamed.OriginQuestionFirstDialog;
import unnamed.ReadTrainQuestionViewModel;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;

public class ReadTrainTestQuestionActivity extends BaseActivity implements ExerciseHost {

    @PathVariable
    private String tiCourse;
    @PathVariable
    private int taskId;
    /**
     * cardId comes from the route path. again comes from a request parameter; it is sent to the
     * card API and forces RESULT_OK on every step shown.
     */
    @PathVariable
    private int cardId;
    @RequestParam
    private boolean again;

    private ReadTrainQuestionViewModel viewModel;
    private TitleBar titleBar;
    private CardStepView cardStepView;

    /**
     * curStep is the step on screen. showStep sets it, and getQuestionIdList, the origin dialog
     * and adjustCount all read it.
     */
    private ReadTrainStep curStep;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_readtrain_test_question_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.immersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setStatusBarTextLight(getWindow());
        initTitleBar();
        loadCard();
    }

    private void initTitleBar() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.getRightTextView().setTextSize(15);
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.fb_carbon_gray));
        titleBar.getRightTextView().setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.kaoyan_readtrain_ic_origin_question, 0, 0, 0);
        titleBar.getRightTextView().setCompoundDrawablePadding(DensityUtils2.dp2px(3));
    }

    private void onCardLoaded(ReadTrainCardDetail cardDetail) {
        if (cardDetail == null) {
            return;
        }
        ((QuestionIndexView) findViewById(R.id.question_index)).showTitle(cardDetail.getCardTitle());
        // cardStepView must be assigned here before showStep runs, because showStep calls
        // setCurStep on it.
        cardStepView = (CardStepView) findViewById(R.id.card_step_view);
        // The progress view is made visible and given steps only when the card has more than one
        // step. Otherwise its visibility stays as the layout defines it.
        if (cardDetail.getSteps() != null && cardDetail.getSteps().size() > 1) {
            cardStepView.setVisibility(View.VISIBLE);
            cardStepView.setSteps(cardDetail.getSteps());
        }
        showStep(cardDetail.getCurStep());

        titleBar.getRightTextView().setOnClickListener(v -> onOriginClick(cardDetail, v));
        // The intro dialog appears only on the card's first step (no previous step id above zero)
        // and only while that step has no saved answer.
        if (cardDetail.getCurStep().getPreStepId() <= 0 && cardDetail.getCurStep().getUserAnswer() == null) {
            // first question
            new OriginQuestionFirstDialog(getSelf(), getDialogManager(), null, tiCourse,
                    cardDetail.getCardTitle(), cardDetail.getCurStep().getOriginQuestionId(),
                    titleBar.getRightTextView()
                    ).show();
        }
    }

    private void onOriginClick(ReadTrainCardDetail cardDetail, View view) {
        EventTracker.logEvent(70010515L, new Object[0]);
        // This reads curStep rather than the card's initial step, so after navigating it shows the
        // origin question of the step now on screen.
        new OriginQuestionDialog(getSelf(), getDialogManager(), null, tiCourse, curStep.getOriginQuestionId()).show();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showStep(ReadTrainStep step) {
        if (step == null) {
            return;
        }
        // curStep is set first, so the getQuestionIdList calls below return the new step's
        // question id.
        curStep = step;
        cardStepView.setCurStep(step);
        // ViewModelProviders returns the same activity-scoped instance on later steps, and the
        // factory's key list applies only when it is first created. setKeys therefore updates the
        // keys on each later step.
        viewModel = ViewModelProviders.of(getSelf(),
                new CachedDataViewModel.ModelFactory(tiCourse, getQuestionIdList())).get(ReadTrainQuestionViewModel.class);
        viewModel.setKeys(getQuestionIdList());
        // A previously submitted answer is put into the view model before the fragment is created,
        // so it can be restored.
        if (curStep.getUserAnswer() != null) {
            viewModel.putAnswer(curStep.getQuestionId(), curStep.getUserAnswer());
        }
        Fragment fragment = ReadTrainQuestionFragment.newInstance(tiCourse, cardId, curStep);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_layout, fragment)
                .commitAllowingStateLoss();
        // For example, a step with nextStepId 0 outside again mode reaches setResult. Once
        // RESULT_OK is set, moving back to an earlier step does not clear it.
        if (step.getNextStepId() > 0 && !again) {
            return;
        }
        //　最后一道题
        setResult(RESULT_OK);
    }

    private void loadCard() {
        getDialogManager().showProgress(this, null);
        ReadTrainApis.create(tiCourse).card(cardId, again)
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
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    private void loadStep(int stepId) {
        getDialogManager().showProgress(this, null);
        ReadTrainApis.create(tiCourse).step(stepId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<ReadTrainStep>>() {
                    @Override
                    public void onData(BaseRsp<ReadTrainStep> rsp) {
                        getDialogManager().dismissProgress();
                        // A null step payload is ignored by showStep, which keeps the current step
                        // on screen.
                        showStep(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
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
        // Returns a one-element list holding the current question id, or 0 before any step has
        // been shown.
        return Arrays.asList(curStep == null ? 0L : (long) curStep.getQuestionId());
    }

    /**
     * plus moves to the next step and otherwise moves to the previous one. A missing neighbour (id
     * of 0 or less), or no current step, means no request is made.
     */
    @Override
    public void adjustCount(boolean plus, long userExerciseId) {
        if (curStep == null) {
            return;
        }
        if (plus) {
            if (curStep.getNextStepId() > 0) {
                loadStep(curStep.getNextStepId());
            }
        } else {
            if (curStep.getPreStepId() > 0) {
                loadStep(curStep.getPreStepId());
            }
        }
    }

    /**
     * Reports zero; position within the card is tracked by step ids rather than a count.
     */
    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void setCount(int count) {

    }

}

/*
 * Full-screen host for one study step of a sentence. onCreate shows progress and asks
 * LDStepViewModel for the action, and the observed result either just dismisses progress or also
 * shows a fragment chosen by the step number. The title bar menu reloads the directory and
 * overlays ActionsListFragment, which shares this activity's view model. The occupied dialog
 * either closes the screen or reloads the directory and jumps to the last viewable step, replacing
 * this activity. The activity also supplies a stat target for the sentence.
 */
package com.vallenix.android.module.kaoyan.sentence.study;

import android.graphics.Color;
import android.os.Bundle;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.actindex.IndexActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.JudgeMainFragent;
import com.vallenix.android.module.kaoyan.sentence.study.actpair.PairActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.acttext.TextActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.actword.WordActionFragment;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStep;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDStepTree;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;

import java.util.List;

import unnamed.ApiResult;
import unnamed.CollectionUtils2;
import unnamed.DialogParams;
import unnamed.EventTracker;
import unnamed.FragmentNavigator;
import unnamed.LDStepViewModel;
import unnamed.SentenceRouter;
import unnamed.StatInfoProvider;
import unnamed.StatTarget;
import unnamed.StepTreeUtils;
import unnamed.WindowUtils;
import androidx.lifecycle.ViewModelProviders;

public class SentenceStudyActivity extends BaseActivity implements StatInfoProvider {
    /**
     * All five values must be set before onCreate; each one is passed on to the action request,
     * the step fragments and the routes opened from here.
     */
    @PathVariable
    private String tiCourse;
    @RequestParam
    private int sentenceId;
    @RequestParam
    private int actionId;
    @RequestParam
    private String bizId;
    @RequestParam
    private int bizType;

    private LDStepViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_sentence_study_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setFullScreen(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());

        // The factory is given the method itself, so the view model can build new occupied-dialog
        // params when it needs them; it is only used when no LDStepViewModel exists yet for this
        // activity.
        viewModel = ViewModelProviders.of(this,
                new LDStepViewModel.LDStepViewModelFactory(this::createOccupiedDialog)).
                get(LDStepViewModel.class);
        // Observed before the request starts, so the result of the call below reaches
        // onStateChanged.
        viewModel.getActionResultLiveData().observe(this, this::onStateChanged);

        getDialogManager().showProgress(this, null);
        viewModel.requestAction(tiCourse, sentenceId, actionId, bizId, bizType);

    }

    /**
     * State 1 dismisses progress and shows the current step, and state 2 only dismisses it. Any
     * other state leaves the progress dialog showing.
     */
    private void onStateChanged(ApiResult result) {
        switch (result.getState()) {
            case 1:
                getDialogManager().dismiss();
                // Reads the step value at this moment; if it is null, showStep returns and nothing
                // is shown.
                showStep(viewModel.getStepLiveData().getValue());
                break;
            case 2:
                getDialogManager().dismiss();
                break;
        }
    }

    private void showStep(LDStep step) {
        if (step == null) {
            return;
        }
        TitleBar titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(step.getPatternTitle());
        titleBar.setRightImageRes(R.drawable.kaoyan_sentence_ic_menu);
        // Set again for every step shown, so the menu always opens the list for this sentence.
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                openActionsList();
            }
        });

        BaseActionFragment fragment = null;
        // Step 1 maps to the word fragment; 2, 3 and 6 to the index fragment; 4 to pair; 5 to
        // text; and 7 to judge. Step 3 logs its event and then falls through into the shared index
        // branch. Other step numbers leave fragment null, so no transaction runs and the screen
        // keeps what it had.
        switch (step.getCurAction().getStep()) {
            case 1:
                fragment = WordActionFragment.newInstance(tiCourse, sentenceId,
                        actionId, step, bizId, bizType, createOccupiedDialog());
                EventTracker.logEvent(70010216L);
                break;
            case 3:
                EventTracker.logEvent(70010217L);
                // 记录后与下方步骤共用索引页
            case 2:
            case 6:
                fragment = IndexActionFragment.newInstance(tiCourse, sentenceId,
                        actionId, step, bizId, bizType, createOccupiedDialog());
                break;
            case 4:
                EventTracker.logEvent(70010218L);
                fragment = PairActionFragment.newInstance(tiCourse, sentenceId,
                        actionId, step, bizId, bizType, createOccupiedDialog());
                break;
            case 5:
                EventTracker.logEvent(70010219L);
                fragment = TextActionFragment.newInstance(tiCourse, sentenceId,
                        actionId, step, bizId, bizType, createOccupiedDialog());
                break;
            case 7:
                fragment = JudgeMainFragent.newInstance(tiCourse, sentenceId,
                        actionId, step, bizId, bizType, createOccupiedDialog());
                break;
        }
        // replace swaps out any fragment left by an earlier result, instead of stacking a new one
        // on top.
        if (fragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_layout, fragment)
                    .commit();
        }
    }

    /**
     * Fetched on each tap; showActionsList adds the panel only when the directory is non-empty.
     * The panel then asks the shared view model for the directory again.
     */
    private void openActionsList() {
        viewModel.refreshDirectory(tiCourse, sentenceId, this::showActionsList);
    }

    private void showActionsList(List<LDStepTree> stepTrees) {
        if (CollectionUtils2.isEmpty(stepTrees)) {
            return;
        }
        ActionsListFragment fragment = ActionsListFragment.newInstance(tiCourse,
                sentenceId, actionId, bizId, bizType);
        // Placed in android.R.id.content so the panel covers the whole window content, not just
        // the step area.
        FragmentNavigator.showFragment(getSupportFragmentManager(), fragment,
                android.R.id.content, 0, false);
    }

    /**
     * Each call builds a new DialogParams: retry runs reloadData and exit finishes this activity.
     */
    public DialogParams createOccupiedDialog() {
        return new DialogParams(this, this, getDialogManager(),
                getString(R.string.kaoyan_sentence_multi_occupied_dialog_message),
                this::onOccupiedDialogRetry, this::onOccupiedDialogExit);
    }

    private void onOccupiedDialogExit(Void unused) {
        finish();
    }

    private void onOccupiedDialogRetry(Void unused) {
        reloadData();
    }

    /**
     * Requests the directory instead of the current action, so that onStepTreeLoaded can pick
     * where to resume.
     */
    private void reloadData() {
        getDialogManager().showProgress(this, "");
        viewModel.requestDirectory(tiCourse, sentenceId, this::onStepTreeLoaded);
    }

    /**
     * If no viewable step is found, a short toast is shown and the screen closes. A solution
     * target opens the summary, and any other target opens study at its action id. Either way this
     * activity finishes so the opened screen replaces it.
     */
    private void onStepTreeLoaded(List<LDStepTree> trees) {
        LDStepTree target = StepTreeUtils.findLastViewableTree(trees);
        if (target == null) {
            ToastUtils.showShort("数据异常");
            finish();
            return;
        }
        if (target.isSolution()) {
            SentenceRouter.openSentenceSummary(this, tiCourse, sentenceId, bizId, bizType);
        } else {
            SentenceRouter.openSentenceStudyWithBiz(this, tiCourse, sentenceId, target.getActionId(), bizId, bizType);
        }
        finish();
    }

    /**
     * Reports this screen as an LD_SENTENCE stat for the current sentenceId.
     */
    @Override
    public StatTarget getStatInfo() {
        return new StatTarget(StatType.LD_SENTENCE, sentenceId);
    }
}

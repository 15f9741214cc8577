/*
 * Renders a single question inside a pager page, using question data, user answers and saved
 * option states held by the host activity's shared SolutionListLoader. onActivityCreated reads the
 * course and question id from the arguments. It renders at once if the question is already loaded,
 * and otherwise waits for the loader's state holder to report success. QuestionViewBuilder calls
 * back into renderInto, which chooses between the option panel and the analysis list from the
 * stored answer. Choosing or submitting an answer writes it to the loader and replaces the
 * layout's children with the analysis renders.
 */
package com.vallenix.android.gwy.question.exercise.recite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.ChoiceAnswerUtils;
import unnamed.ExerciseSubmitContainer;
import unnamed.ExerciseHost;
import unnamed.ListenableFrameRender;
import unnamed.OptionSolutionView;
import unnamed.SolutionLayoutHelper;
import unnamed.SolutionStatisticsItem;
import unnamed.QuestionTypes;
import unnamed.QuestionTypes2;
import unnamed.QuestionViewBuilder;
import unnamed.UbbMarkController;
import unnamed.QuestionViewFactory;
import unnamed.ApiResult;
import unnamed.ViewUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.SolutionRenderFactory;
import unnamed.SolutionListLoader;
import unnamed.Pausable;

/**
 * Shows one question of a recite exercise and switches the same layout from the unanswered view to
 * the analysis view. pause is passed on to every analysis render that registered in pausables.
 */
public class QuestionFragment extends FbFragment implements Pausable {
    /**
     * Filled from the arguments in onActivityCreated. A render only happens when tiCourse is
     * non-empty and questionId is above zero.
     */
    protected String tiCourse;
    protected long questionId;
    protected String title;
    /**
     * The loader shared with the host activity, so answers and option states saved here are also
     * visible to the activity and to the other pages.
     */
    SolutionListLoader exerciseData;
    /**
     * Analysis renders add themselves here through buildAnalysisRenders. A copy-on-write list lets
     * pause iterate over a snapshot while renders are still being added.
     */
    List<Pausable> pausables = new CopyOnWriteArrayList<>();
    /**
     * Wall-clock milliseconds, reset when the fragment is created with valid data and again on
     * each resume.
     */
    long startTime;
    /**
     * The root view. Each renderQuestion swaps its single child for a freshly built question view.
     */
    LinearLayout container;

    /**
     * The arguments are keyed by BaseSolutionFragment's KEY_ constants, and onActivityCreated
     * reads them back with the same keys.
     */
    public static Fragment newInstance(String tiCourse, long questionId, String title) {
        QuestionFragment questionFragment = new QuestionFragment();
        questionFragment.setArguments(BaseSolutionFragment.createArguments(tiCourse, questionId, title));
        return questionFragment;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Created here, before onActivityCreated runs, so renderQuestion always has a parent to
        // fill.
        this.container = new LinearLayout(viewGroup.getContext());
        this.container.setOrientation(LinearLayout.VERTICAL);
        return this.container;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Without arguments the fields keep null and 0, so the check below shows the toast and
        // nothing renders.
        if (getArguments() != null) {
            this.tiCourse = getArguments().getString(BaseSolutionFragment.KEY_COURSE);
            this.questionId = getArguments().getLong(BaseSolutionFragment.KEY_ID);
            this.title = getArguments().getString(BaseSolutionFragment.KEY_TITLE);
        }
        if (CollectionUtils2.isEmpty(this.tiCourse) || this.questionId <= 0) {
            ToastUtils.showLong("Illegal param!");
        } else if (getActivity() instanceof ExerciseHost) {
            this.startTime = System.currentTimeMillis();
            // getExerciseData creates the loader if the activity has none yet, so this is not
            // null.
            this.exerciseData = ((ReciteExerciseActivity) getActivity()).getExerciseData();
            // The user answer may be null, and renderByState then shows the unanswered view.
            if (this.exerciseData.getQuestionById(this.questionId) != null) {
                renderQuestion((Solution) this.exerciseData.getQuestionById(this.questionId), this.exerciseData.getUserAnswers().getUserAnswer(this.questionId));
            } else {
                // Wait for the exercise to load before rendering
                this.exerciseData.getStateHolder().observe(this, apiResult -> onLoadResult(apiResult));
            }
        }
    }

    /**
     * The observer may fire more than once. Each successful result rebuilds the whole view, while
     * any other result leaves the page as it is.
     */
    private void onLoadResult(ApiResult apiResult) {
        if (apiResult.isSuccess()) {
            renderQuestion((Solution) this.exerciseData.getQuestionById(this.questionId), this.exerciseData.getUserAnswers().getUserAnswer(this.questionId));
        }
    }

    @Override
    public void resume() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        // Forwards the pause to each render registered during appendAnalysis.
        for (Pausable pausable : this.pausables) {
            pausable.pause();
        }
    }

    private void renderQuestion(Solution solution, UserAnswer userAnswer) {
        // A load result can arrive after the fragment has been detached, so in that case no view
        // is built.
        if (isDetached()) {
            return;
        }
        // A new container is made for each render. It serves both as the builder's content
        // container and as the holder of the submit button.
        final ExerciseSubmitContainer exerciseSubmitContainer = new ExerciseSubmitContainer(this.container.getContext());
        // The builder asks the provider for the container and then calls the renderer with the
        // LinearLayout that the question content goes into.
        View build = new QuestionViewBuilder().setQuestion(solution).setContentProvider(() -> toContentContainer(exerciseSubmitContainer))
                .setRenderer((linearLayout, view) -> renderInto(exerciseSubmitContainer, solution, userAnswer, linearLayout, view))
                .build(getActivity()).createView(getActivity());
        // Clearing first keeps a later render, such as one after a reload, from stacking a second
        // view under the first.
        this.container.removeAllViews();
        ViewUtils.addViewMatchParent(this.container, build);
    }

    private void renderInto(ExerciseSubmitContainer exerciseSubmitContainer, Solution solution, UserAnswer userAnswer, LinearLayout linearLayout, View view) {
        renderByState(exerciseSubmitContainer, linearLayout, solution, userAnswer);
    }

    private void renderByState(ExerciseSubmitContainer exerciseSubmitContainer, LinearLayout linearLayout, Solution solution, UserAnswer userAnswer) {
        // Only a finished answer leads to the analysis view. A null answer, or one that is not
        // done, shows the options.
        if (userAnswer != null && userAnswer.isDone()) {
            renderAnalysis(exerciseSubmitContainer, linearLayout, solution, userAnswer);
        } else {
            renderUnanswered(exerciseSubmitContainer, linearLayout, solution);
        }
    }

    private void renderUnanswered(ExerciseSubmitContainer exerciseSubmitContainer, LinearLayout linearLayout, Solution solution) {
        // This can run again on the same layout, so old children are removed before the
        // description is added.
        linearLayout.removeAllViews();
        DensityUtils2.dp(10.0f);
        int dp2 = DensityUtils2.dp(15.0f);
        // Marks are stored under "practice_" plus the question id, so each question keeps its own
        // highlights, for example "practice_42".
        UbbMarkController ubbMarkController = new UbbMarkController(getActivity(), new UbbMarkController.StoredMarkSource(String.format("practice_%s", Long.valueOf(solution.id))));
        QuestionDescPanel questionDescPanel = new QuestionDescPanel(getContext());
        questionDescPanel.showQuestion(solution, ubbMarkController, QuestionViewFactory.findScrollParent(linearLayout));
        ViewUtils.addViewMatchWidth(linearLayout, questionDescPanel);
        ViewUtils.setMargins(questionDescPanel, DensityUtils2.dp(20.0f), dp2, DensityUtils2.dp(20.0f), 0);
        // Questions that are neither choice nor judge type have no option panel. renderAnalysis
        // clears this layout and shows the analysis with no user answer.
        if (!QuestionTypes2.isChoiceType(solution.getType()) && !QuestionTypes2.isJudgeType(solution.getType())) {
            renderAnalysis(exerciseSubmitContainer, linearLayout, solution, null);
            return;
        }
        OptionPanel createPanel = OptionPanel.createPanel(getContext(), solution.getType());
        // Restores the per-option states saved for this question id, so leaving and returning to
        // the page keeps them.
        createPanel.render(solution.type, OptionSolutionView.getOptionsFromAccessories(solution.accessories), this.exerciseData.getOptionStates(solution.id));
        ViewUtils.addViewMatchWidth(linearLayout, createPanel);
        // Each state change is written back to the loader right away.
        createPanel.setStateChangeListener(states -> saveOptionStates(solution, states));
        ViewUtils.setMargins(createPanel, 0, dp2, 0, 0);
        // Multi-answer types need an explicit confirm, because a single tap cannot tell when the
        // selection is complete.
        if (QuestionTypes.isMultiAnswerType(solution.getType())) {
            // Multiple answers are confirmed with the submit button
            exerciseSubmitContainer.submitView.setVisibility(View.VISIBLE);
            exerciseSubmitContainer.submitView.setOnClickListener(view -> onSubmitClick(createPanel, exerciseSubmitContainer, linearLayout, solution, view));
            return;
        }
        // For single-answer types the first choice change records the answer and switches straight
        // to the analysis.
        exerciseSubmitContainer.submitView.setVisibility(View.GONE);
        createPanel.setChoiceChangedListener(choices -> onChoiceChanged(exerciseSubmitContainer, linearLayout, solution, choices));
    }

    private void saveOptionStates(Solution solution, OptionButton.QuestionState[] states) {
        this.exerciseData.setOptionStates(solution.id, states);
    }

    private void onSubmitClick(OptionPanel optionPanel, ExerciseSubmitContainer exerciseSubmitContainer, LinearLayout linearLayout, Solution solution, View view) {
        int[] choices = optionPanel.getChoices();
        // If the panel returns no choices, a null answer is recorded. Otherwise the chosen indexes
        // are formatted into one ChoiceAnswer.
        saveAnswerAndRender(exerciseSubmitContainer, linearLayout, solution, choices != null ? new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices)) : null);
        // The click is reported to the analytics SDK after the answer has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onChoiceChanged(ExerciseSubmitContainer exerciseSubmitContainer, LinearLayout linearLayout, Solution solution, int[] choices) {
        saveAnswerAndRender(exerciseSubmitContainer, linearLayout, solution, new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices)));
    }

    private void saveAnswerAndRender(ExerciseSubmitContainer exerciseSubmitContainer, LinearLayout linearLayout, Solution solution, Answer answer) {
        // The answer is stored first, and the UserAnswer is then read back from the loader so the
        // analysis shows the stored record and not the raw Answer.
        this.exerciseData.answerQuestion(solution.id, answer);
        renderAnalysis(exerciseSubmitContainer, linearLayout, solution, this.exerciseData.getUserAnswers().getUserAnswer(solution.id));
    }

    private void renderAnalysis(ExerciseSubmitContainer exerciseSubmitContainer, final LinearLayout linearLayout, final Solution solution, final UserAnswer userAnswer) {
        linearLayout.removeAllViews();
        // The submit button is hidden because answering is over once the analysis is shown.
        exerciseSubmitContainer.submitView.setVisibility(View.GONE);
        final ScrollView scrollParent = QuestionViewFactory.findScrollParent(linearLayout);
        // Copied into a mutable list because appendAnalysis later appends the statistics and
        // analysis renders to it.
        final ArrayList renders = new ArrayList(SolutionRenderFactory.buildAnswerRenders(getActivity(), solution, linearLayout, null, userAnswer, null));
        SolutionLayoutHelper.addItems(linearLayout, renders);
        // The rest of the analysis is added in a later message on the UI thread, after the answer
        // renders have been added.
        linearLayout.post(() -> appendAnalysis(solution, userAnswer, renders, scrollParent, linearLayout));
    }

    private void appendAnalysis(Solution solution, UserAnswer userAnswer, List list, ScrollView scrollView, LinearLayout linearLayout) {
        // The posted task can run after the fragment has left its activity, and then nothing is
        // appended.
        if (getActivity() == null) {
            return;
        }
        // The statistics item is wrapped in a ListenableFrameRender so it can be passed separately
        // to addItems below.
        ListenableFrameRender listenableFrameRender = new ListenableFrameRender(getActivity(), new SolutionStatisticsItem(getActivity(), this, this.tiCourse, solution, userAnswer));
        list.add(listenableFrameRender);
        // Passing pausables lets these renders register, so a pause of this page reaches them.
        list.addAll(SolutionRenderFactory.buildAnalysisRenders(this, this.tiCourse, solution, scrollView, this.pausables, Collections.emptyList(), false));
        SolutionLayoutHelper.addItems(linearLayout, list, listenableFrameRender);
    }

    /**
     * ExerciseSubmitContainer is itself a ContentContainer, so the builder receives the same
     * object that owns submitView.
     */
    private static QuestionViewFactory.ContentContainer toContentContainer(ExerciseSubmitContainer exerciseSubmitContainer) {
        return exerciseSubmitContainer;
    }
}

/*
 * Shows one question inside the practice pager. It reads the course, question id, title and
 * removeCorrect flag from its arguments. It then gets the answer cache scoped to the host
 * activity, which is the instance the activity uses, and renders either from that cache or after a
 * fetch. An unanswered choice or judgment question gets an option panel. Submitting stores a
 * UserAnswer in the cache and swaps the panel for answer, statistics and analysis views. Other
 * question types go straight to those views. In removeCorrect mode, a correct answer also deletes
 * the question from the wrong list through the API.
 */
package com.vallenix.android.gwy.question.practice;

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
import com.vallenix.android.gwy.question.Api;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import retrofit2.Response;

import unnamed.AnswerCache;
import unnamed.AppRuntime;
import unnamed.ApiServiceFactory;
import unnamed.CachedDataViewModel;
import unnamed.ChoiceAnswerUtils;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.ExerciseHost;
import unnamed.IoScheduler;
import unnamed.ListenableFrameRender;
import unnamed.OptionSolutionView;
import unnamed.Pausable;
import unnamed.QuestionTypes2;
import unnamed.QuestionViewBuilder;
import unnamed.QuestionViewFactory;
import unnamed.ScreenUtils;
import unnamed.SolutionLayoutHelper;
import unnamed.SolutionRenderFactory;
import unnamed.SolutionStatisticsItem;
import unnamed.SubjectFilter2;
import unnamed.UbbMarkController;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;

public class PracticeFragment extends FbFragment implements Pausable {

    protected String tiCourse;
    protected long solutionId;
    protected String title;
    protected boolean removeCorrect;

    LinearLayout contentLayout;

    AnswerCache solutionViewModel;

    /**
     * Time when the question became visible; submitAnswer measures the answer time from it, and
     * resume resets it.
     */
    long startTime;
    /**
     * The list is handed to the analysis renders. Copy-on-write iteration in pause is
     * unaffected by additions made during it.
     */
    List<Pausable> children = new CopyOnWriteArrayList<>();

    public static Fragment newInstance(String tiCourse, long solutionId, String title, boolean removeCorrect) {
        PracticeFragment fragment = new PracticeFragment();
        Bundle args = BaseSolutionFragment.createArguments(tiCourse, solutionId, title);
        // Stored next to the base solution arguments under the key that onActivityCreated reads
        // back.
        args.putBoolean("correct.remove", removeCorrect);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A bare vertical container; renderSolution later replaces its contents with the built
        // question view.
        contentLayout = new LinearLayout(container.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return contentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            tiCourse = getArguments().getString(BaseSolutionFragment.KEY_COURSE);
            solutionId = getArguments().getLong(BaseSolutionFragment.KEY_ID);
            title = getArguments().getString(BaseSolutionFragment.KEY_TITLE);
            removeCorrect = getArguments().getBoolean("correct.remove");
        }
        // With a missing course or an id of 0 or below, the page only shows a toast and stays
        // blank.
        if (CollectionUtils2.isEmpty(tiCourse) || solutionId <= 0) {
            ToastUtils.showLong("Illegal param!");
            return;
        }

        // The host supplies the id list for the view model factory, so any other host leaves the
        // page blank without a message.
        if (!(getActivity() instanceof ExerciseHost)) {
            return;
        }

        startTime = System.currentTimeMillis();

        // The activity already created this model in its onCreate, so the provider returns that
        // instance and this factory goes unused.
        solutionViewModel = ViewModelProviders.of(getActivity(), new CachedDataViewModel.ModelFactory(tiCourse, ((ExerciseHost) getActivity()).getQuestionIdList())).get(AnswerCache.class);
        if (solutionViewModel.getCachedSolution(Long.valueOf(solutionId)) != null) {
            // A cached question is rendered with its stored answer, so a page reopened after
            // answering goes straight to the solution views.
            renderSolution(solutionViewModel.getCachedSolution(Long.valueOf(solutionId)), solutionViewModel.getUserAnswer(solutionId));
        } else {
            // The observer renders with a null answer, which shows the question form. The observer
            // is registered before the fetch is started.
            solutionViewModel.getSolutionLiveData(solutionId).observe(this, solution -> showSolution(solution));
            solutionViewModel.fetchSolution(solutionId);
        }
    }

    private void showSolution(Solution solution) {
        renderSolution(solution, null);
    }

    @Override
    public void resume() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        // Forwards to each pausable that the analysis renders added to children; startTime is left
        // unchanged.
        for (Pausable pausable : children) {
            pausable.pause();
        }
    }

    private void renderSolution(Solution solution, UserAnswer answer) {
        // The collapsed height is 40 percent of the screen height, for example 800 px on a 2000 px
        // screen. The renderer callback fills the panel through renderByAnswerState.
        View baseView = new QuestionViewBuilder()
                .setQuestion(solution)
                .setCollapsed(false)
                .setCollapsedHeight((int) (ScreenUtils.getScreenHeight() * 0.4f))
                .setEditable(SubjectFilter2.isAllowedForSheet(tiCourse, null))
                .setContentProvider(null)
                .setRenderer((view, view2) -> renderSolutionPanel(solution, answer, view, view2))
                .build(contentLayout.getContext())
                .createView(contentLayout.getContext());
        // Clearing first means a re-render, such as a later live data update, replaces the old
        // view instead of stacking a second one.
        contentLayout.removeAllViews();
        ViewUtils.addViewMatchParent(contentLayout, baseView);
    }

    private void renderSolutionPanel(Solution solution, UserAnswer answer, LinearLayout container, View baseView) {
        renderByAnswerState(container, solution, answer);
    }

    private void renderByAnswerState(LinearLayout container, Solution solution, UserAnswer answer) {
        // A missing answer and a stored but unfinished one are both treated as unanswered.
        if (answer == null || !answer.isDone()) {
            renderQuestion(container, solution);
        } else {
            renderSolutionViews(container, solution, answer);
        }
    }

    private void renderQuestion(LinearLayout container, Solution solution) {
        container.removeAllViews();

        int spaceSmall = DensityUtils2.dpToPx(10);
        int spaceNormal = DensityUtils2.dpToPx(15);

        // Marks are stored per question id, for example practice_345 for question 345.
        UbbMarkController markController = new UbbMarkController(getActivity(), new UbbMarkController.StoredMarkSource(String.format("practice_%s", solution.id)));
        QuestionDescPanel questionDescPanel = new QuestionDescPanel(getContext());
        questionDescPanel.showQuestion(solution, markController, QuestionViewFactory.findScrollParent(container));
        ViewUtils.addViewMatchWidth(container, questionDescPanel);
        ViewUtils.setMargins(questionDescPanel, DensityUtils2.dpToPx(20), spaceNormal, DensityUtils2.dpToPx(20), 0);

        // Only single-choice, multi-choice and judgment questions get an interactive option panel.
        // Other types go straight to the solution views.
        if (QuestionTypes2.isSingleChoice(solution.getType()) || QuestionTypes2.isMultiChoice(solution.getType()) || QuestionTypes2.isJudgment(solution.getType())) {
            OptionPanel optionPanel = OptionPanel.createPanel(getContext(), solution.getType());
            // Initial option states come from the cache, and each change is written back through
            // saveOptionStates. A page rebuilt by the pager therefore shows the earlier selection.
            optionPanel.render(solution.type, OptionSolutionView.getOptionsFromAccessories(solution.accessories), solutionViewModel.getStates(solution.id));
            ViewUtils.addViewMatchWidth(container, optionPanel);
            optionPanel.setStateChangeListener(states -> saveOptionStates(solution, states));
            optionPanel.setChoiceChangedListener(choices -> onChoiceChanged(solution, container, choices));
            ViewUtils.setMargins(optionPanel, 0, spaceNormal, 0, 0);
            // The submit button is added only for types that pass these checks. Judgment answers
            // are submitted from onChoiceChanged instead.
            if (QuestionTypes2.isSubmittable(solution.type) || QuestionTypes2.isMultiChoice(solution.type)) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.check_submit_answer, null);
                view.findViewById(R.id.check_submit_answer).setOnClickListener(v -> onSubmitClicked(optionPanel, container, solution, v));
                ViewUtils.addViewWrapContent(container, view);
                ViewUtils.setMargins(view, 0, spaceSmall, spaceNormal, 0);
            }
        } else {
            // 其它试题
            renderSolutionViews(container, solution, null);
        }
    }

    private void saveOptionStates(Solution solution, OptionButton.QuestionState[] states) {
        solutionViewModel.putStates(solution.id, states);
    }

    private void onChoiceChanged(Solution solution, LinearLayout container, int[] choices) {
        // For judgment types, changing a choice submits at once without the submit button.
        if (QuestionTypes2.isJudgment(solution.type)) {
            submitAnswer(container, solution, new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices)));
        }
    }

    private void onSubmitClicked(OptionPanel optionPanel, LinearLayout container, Solution solution, View v) {
        int[] choices = optionPanel.getChoices();
        // When no choice is made the answer is null. A UserAnswer is still stored and the solution
        // views shown, but the wrong-list deletion is skipped.
        submitAnswer(container, solution, choices != null ? new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices)) : null);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submitAnswer(LinearLayout container, Solution solution, Answer answer) {
        UserAnswer userAnswer = new UserAnswer();
        userAnswer.questionId = solution.id;
        // Elapsed seconds rounded up, so 2300 ms gives 2.3 and becomes 3.
        userAnswer.time = (int) Math.ceil((System.currentTimeMillis() - startTime) * 1.0f / 1000);
        userAnswer.answer = answer;
        // Stored before rendering, so the activity's getQuestionMode sees this answer when the
        // page is selected again.
        solutionViewModel.putAnswer(solution.id, userAnswer);

        renderSolutionViews(container, solution, userAnswer);

        // Runs only in browse-again mode and only for an answered, correct answer. The request is
        // both subscribed and observed on the IO scheduler.
        if (removeCorrect && answer != null && answer.isAnswered() && answer.isCorrect(solution.correctAnswer)) {
            ApiServiceFactory.getInstance().createService(Api.buildBaseUrl(tiCourse), Api.class)
                    .wrongQuestionDelete(solution.id)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(IoScheduler.io())
                    .subscribe(new ApiObserver<Response<Void>>() {
                        @Override
                        public void onData(Response<Void> response) {
                            // Sent after a successful delete so other parts of the app can react
                            // to the changed wrong list.
                            AppRuntime.getInstance().sendAction("question.wrong.changed");
                        }
                    });
        }
    }

    private void renderSolutionViews(LinearLayout container, Solution solution, UserAnswer answer) {
        // The scroll parent is looked up before the container is emptied and is later handed to
        // the analysis renders.
        ScrollView scrollView = QuestionViewFactory.findScrollParent(container);
        container.removeAllViews();
        List answerRenders = new ArrayList<>(SolutionRenderFactory.buildAnswerRenders(getActivity(), solution, container, null, answer, null));

        SolutionLayoutHelper.addItems(container, answerRenders);
        // Answer renders are added at once. Statistics and analysis are appended in a posted task
        // on a later pass of the main thread.
        container.post(() -> appendSolutionViews(solution, answer, answerRenders, scrollView, container));
    }

    private void appendSolutionViews(Solution solution, UserAnswer answer, List answerRenders, ScrollView scrollView, LinearLayout container) {
        // The posted task can run after the fragment has left its activity; nothing is appended
        // then.
        if (getActivity() == null) {
            return;
        }
        ListenableFrameRender statisticsRender = new ListenableFrameRender(getActivity(),
                new SolutionStatisticsItem(getActivity(), this, tiCourse, solution, answer));
        answerRenders.add(statisticsRender);
        // children is passed in so the analysis renders can register pausables that pause then
        // reaches.
        answerRenders.addAll(SolutionRenderFactory.buildAnalysisRenders(this, tiCourse, solution, scrollView, children, Collections.emptyList(), false));

        SolutionLayoutHelper.addItems(container, answerRenders, statisticsRender);
    }

}

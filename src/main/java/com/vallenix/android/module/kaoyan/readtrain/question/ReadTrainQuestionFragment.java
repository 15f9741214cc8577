/*
 * Shows one reading-training step as a question page and then its analysis. onActivityCreated
 * reads the step's arguments and gets a view model scoped to the activity. It then either renders
 * a cached Solution at once, or shows a loading dialog, observes the solution and requests it. A
 * null user answer leads to the question view; otherwise the analysis view is shown. Submitting
 * stores and sends the answer, then switches to the analysis, which adds skill, video and solution
 * sections after a posted delay. Bottom buttons are reset on each render and navigate through the
 * ExerciseHost activity.
 */
package com.vallenix.android.module.kaoyan.readtrain.question;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.UserAnswer;
import com.vallenix.android.business.question.data.accessory.LabelContentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.gwy.question.common.BaseSolutionFragment;
import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.data.ReadTrainStep;
import com.vallenix.android.question.common.data.Solution;
import com.vallenix.android.question.common.render.SectionRender;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.question.common.view.OptionPanel;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.AccessoryUtils;
import unnamed.ChoiceAnswerUtils;
import unnamed.CachedDataViewModel;
import unnamed.ChainedRender;
import unnamed.ExerciseHost;
import unnamed.OptionSolutionView;
import unnamed.Pausable;
import unnamed.QuestionTypes2;
import unnamed.QuestionViewBuilder;
import unnamed.QuestionViewFactory;
import unnamed.ReadTrainQuestionViewModel;
import unnamed.SolutionItem;
import unnamed.SolutionLayoutHelper;
import unnamed.SolutionRenderFactory;
import unnamed.SubjectFilter2;
import unnamed.UbbItem;
import unnamed.UbbMarkController;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProviders;
import unnamed.CollectionUtils2;
import unnamed.ScreenUtils;
import unnamed.DensityUtils2;
import unnamed.ViewUtils;

public class ReadTrainQuestionFragment extends FbFragment implements Pausable {
    protected String prefix;

    protected long questionId;

    protected String tag;

    /**
     * The card and step ids are sent with each submitted answer; skill and video decide which
     * extra analysis sections appear.
     */
    private int cardId;
    private int stepId;
    private String skill;
    private String video;
    /**
     * updateButtons treats a step id above zero as an existing neighbour step, and zero or below
     * as none.
     */
    private int nextStepId;
    private int preStepId;

    LinearLayout contentLayout;
    TextView leftButton;
    TextView rightButton;
    View divideLine;

    /**
     * Holds the video renders built for the analysis so that pause() can reach each of them; the
     * list is only ever added to.
     */
    List<Pausable> children = new CopyOnWriteArrayList<>();
    /**
     * Reset when the activity is created and on resume(); submitAnswer measures the answer time
     * from it.
     */
    long startTime;

    ReadTrainQuestionViewModel viewModel;

    /**
     * Unpacks the step into the full overload, so both factories produce the same Bundle.
     */
    public static Fragment newInstance(String prefix, int cardId, ReadTrainStep step) {
        return newInstance(prefix, cardId, step.getStepId(), step.getQuestionId(), step.getStepTitle(), step.getSkill(), step.getVideo(),
                step.getNextStepId(), step.getPreStepId());
    }

    /**
     * Course prefix, question id and title go under BaseSolutionFragment's keys; the remaining
     * values go under local keys that onActivityCreated reads back with the same strings.
     */
    public static Fragment newInstance(String prefix, int cardId, int stepId, long questionId, String title, String skill, String video, int nextStepId, int preStepId) {
        ReadTrainQuestionFragment fragment = new ReadTrainQuestionFragment();
        Bundle bundle = BaseSolutionFragment.createArguments(prefix, questionId, title);
        bundle.putInt("card.id", cardId);
        bundle.putInt("step.id", stepId);
        bundle.putString("key.skill", skill);
        bundle.putString("key.video", video);
        bundle.putInt("key.next.stepid", nextStepId);
        bundle.putInt("key.pre.stepid", preStepId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedParams) {
        View view = inflater.inflate(R.layout.kaoyan_readtrain_question_fragment, container, false);
        contentLayout = view.findViewById(R.id.linearlayout);
        leftButton = view.findViewById(R.id.left_btn);
        rightButton = view.findViewById(R.id.right_btn);
        divideLine = view.findViewById(R.id.divide_line);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no arguments, prefix stays null and questionId stays 0, so the check below shows a
        // toast and stops.
        if (getArguments() != null) {
            prefix = getArguments().getString(BaseSolutionFragment.KEY_COURSE);
            questionId = getArguments().getLong(BaseSolutionFragment.KEY_ID);
            tag = getArguments().getString(BaseSolutionFragment.KEY_TITLE);
            cardId = getArguments().getInt("card.id");
            stepId = getArguments().getInt("step.id");
            skill = getArguments().getString("key.skill");
            video = getArguments().getString("key.video");
            nextStepId = getArguments().getInt("key.next.stepid");
            preStepId = getArguments().getInt("key.pre.stepid");
        }
        if (CollectionUtils2.isEmpty(prefix) || questionId <= 0) {
            ToastUtils.showLong("Illegal param!");
            return;
        }
        // Nothing loads unless the activity is an ExerciseHost, because the host supplies the
        // question id list the factory needs.
        if (!(getActivity() instanceof ExerciseHost)) {
            return;
        }

        startTime = System.currentTimeMillis();
        CachedDataViewModel.ModelFactory factory =
                new CachedDataViewModel.ModelFactory(prefix, ((ExerciseHost) getActivity()).getQuestionIdList());
        // Because the model is scoped to the activity, sibling step fragments share its cached
        // solutions, answers and option states.
        viewModel = ViewModelProviders.of(getActivity(), factory).get(ReadTrainQuestionViewModel.class);
        // A cached solution renders immediately with any stored answer; otherwise the observer is
        // registered first and the request is sent after it.
        if (viewModel.getSolution(questionId) != null) {
            renderSolution(viewModel.getSolution(questionId), viewModel.getUserAnswer(questionId));
        } else {
            getDialogManager().showLoading(getActivity(), null);
            viewModel.observeSolution(questionId).observe(ReadTrainQuestionFragment.this, this::solution);
            viewModel.requestOne(questionId);
        }
    }

    /**
     * Observer callback that renders the fetched solution and closes the loading dialog opened in
     * onActivityCreated.
     */
    private void solution(Solution solution) {
        renderSolution(solution, viewModel.getUserAnswer(questionId));
        getDialogManager().hideLoading();
    }

    /**
     * Restarting the timer means answer time counts only from the latest resume, not from the
     * first display.
     */
    @Override
    public void resume() {
        startTime = System.currentTimeMillis();
    }

    @Override
    public void pause() {
        for (Pausable child : children) {
            child.pause();
        }
    }

    /**
     * The collapsed height is 40% of the screen, for example 800 px on a 2000 px screen. The
     * renderer callback builds the inner content, and the result replaces whatever contentLayout
     * held before.
     */
    private void renderSolution(Solution solution, UserAnswer userAnswer) {
        View contentView = new QuestionViewBuilder()
                .setQuestion(solution)
                .setCollapsed(false)
                .setCollapsedHeight((int) (ScreenUtils.getScreenHeight() * 0.4F))
                .setEditable(SubjectFilter2.isAllowedForSheet(prefix, null))
                .setContentProvider(null)
                .setRenderer((layout, scrollView) -> onRenderLayout(solution, userAnswer, layout, scrollView))
                .build(contentLayout.getContext())
                .createView(contentLayout.getContext());
        contentLayout.removeAllViews();
        ViewUtils.addViewMatchParent(contentLayout, contentView);
    }

    private void onRenderLayout(Solution solution, UserAnswer userAnswer, LinearLayout layout, View scrollView) {
        renderContent(layout, solution, userAnswer);
    }

    private void renderContent(LinearLayout layout, Solution solution, UserAnswer userAnswer) {
        if (null == userAnswer) {
            renderQuestion(layout, solution);
        } else {
            renderAnalysis(layout, solution, userAnswer);
        }
    }

    /**
     * The mark controller key "practice_<id>" keeps highlights per question, apart from the
     * "<id>_solution" key used for the analysis text.
     */
    private void renderQuestion(LinearLayout layout, Solution solution) {
        layout.removeAllViews();
        int dp10 = DensityUtils2.dp(10);
        int dp15 = DensityUtils2.dp(15);
        UbbMarkController markController =
                new UbbMarkController(getActivity(),
                        new UbbMarkController.StoredMarkSource(String.format("practice_%s", solution.id)));
        QuestionDescPanel panel = new QuestionDescPanel(getContext());
        panel.showQuestion(solution, markController, QuestionViewFactory.findScrollParent(layout));
        ViewUtils.addViewMatchWidth(layout, panel);
        ViewUtils.setMargins(panel, DensityUtils2.dp(20), dp15, DensityUtils2.dp(20), 0);
        // set head ubb content
        LabelContentAccessory questionDescAccessory = AccessoryUtils.findLabelAccessory(solution.getAccessories(), "questionDesc");
        // The header UBB is set only when the question has a non-empty "questionDesc" accessory.
        if (questionDescAccessory != null && CollectionUtils2.isNotEmpty(questionDescAccessory.getContent())) {
            panel.setHeaderUbb(questionDescAccessory.getContent());
        }
        // Choice questions get an option panel filled with the option states saved in the view
        // model. Each state change is written back, so selections survive a re-render. Any other
        // type skips straight to the analysis with no answer.
        if (QuestionTypes2.isSingleChoice(solution.getType()) || QuestionTypes2.isMultiChoice(solution.getType())) {
            OptionPanel optionPanel = OptionPanel.createPanel(getContext(), solution.getType());
            optionPanel.render(solution.type,
                    OptionSolutionView.getOptionsFromAccessories(solution.accessories),
                    viewModel.getOptionStates(solution.id));
            ViewUtils.addViewMatchWidth(layout, optionPanel);
            optionPanel.setStateChangeListener(states -> saveStates(solution, states));
            ViewUtils.setMargins(optionPanel, 0, dp15, 0, 0);
            updateButtons(false, v -> onSubmitChoice(optionPanel, layout, solution, v));
        } else {
            renderAnalysis(layout, solution, null);
        }
    }

    private void saveStates(Solution solution, OptionButton.QuestionState[] states) {
        viewModel.putOptionStates(solution.id, states);
    }

    /**
     * A null choice array becomes an empty one, so submitting with nothing selected still sends an
     * empty ChoiceAnswer instead of failing.
     */
    private void onSubmitChoice(OptionPanel optionPanel, LinearLayout layout, Solution solution, View view) {
        int[] choices = optionPanel.getChoices();
        choices = null != choices ? choices : new int[0];
        submitAnswer(layout, solution, new ChoiceAnswer(ChoiceAnswerUtils.formatIndexes(choices)));
    }

    private void submitAnswer(LinearLayout layout, Solution solution, Answer answer) {
        UserAnswer userAnswer = new UserAnswer();
        userAnswer.questionId = solution.id;
        // Elapsed milliseconds are rounded up to whole seconds: 12300 ms gives 12.3 and then 13,
        // while 0 ms stays 0.
        userAnswer.time = (int) Math.ceil((System.currentTimeMillis() - startTime) * 1f / 1000);
        userAnswer.answer = answer;
        getDialogManager().showLoading(getActivity(), null);
        // The answer is cached in the view model before the server result is known.
        viewModel.putAnswer(solution.id, userAnswer);
        viewModel.submitAnswer(cardId, stepId, userAnswer, success -> onSubmitResult(layout, solution, userAnswer, success));
    }

    /**
     * On failure only the dialog closes; the question and its submit button stay, so the user can
     * submit again.
     */
    private void onSubmitResult(LinearLayout layout, Solution solution, UserAnswer userAnswer, Boolean success) {
        getDialogManager().hideLoading();
        if (success) {
            renderAnalysis(layout, solution, userAnswer);
        }
    }

    /**
     * The answer renders go in at once. Sections are posted to run later on the layout's queue,
     * and the buttons switch to next/finish mode.
     */
    private void renderAnalysis(LinearLayout layout, Solution solution, UserAnswer userAnswer) {
        ScrollView scrollView = QuestionViewFactory.findScrollParent(layout);
        layout.removeAllViews();
        List<SolutionItem> items = new ArrayList<>(SolutionRenderFactory.buildAnswerRenders(getActivity(), solution, layout, null, userAnswer, null));
        SolutionLayoutHelper.addItems(layout, items);
        layout.post(() -> renderSections(solution, scrollView, layout));
        updateButtons(true, null);
    }

    private void renderSections(Solution solution, ScrollView scrollView, LinearLayout layout) {
        // The posted runnable can run after the fragment has detached; in that case there is no
        // activity, so it does nothing.
        if (getActivity() == null) return;
        SolutionLayoutHelper.addItems(layout, buildSectionRenders(ReadTrainQuestionFragment.this, prefix, solution, scrollView, children, skill, video));
    }

    /**
     * Sections are built in this order: skill, video, analysis text, each only when its source is
     * non-empty. The last item built is marked setNoSpace(true); with none, an empty list is
     * returned.
     */
    private static List<SolutionItem> buildSectionRenders(Fragment fragment, String prefix, Solution solution,
                                                          ScrollView scrollView,
                                                          List<Pausable> pausableList,
                                                          String skill,
                                                          String video) {
        FragmentActivity activity = fragment.getActivity();
        List<SolutionItem> sectionItems = new LinkedList<>();
        if (CollectionUtils2.isNotEmpty(skill)) {
            RoundCornerButton button = new RoundCornerButton(activity)
                    .withBackgroundColor(0x0D4EC573)
                    .withRadius(DensityUtils2.dp(8));
            button.setTextColor(0xFF4EC573);
            button.setTextSize(15);
            button.setText(skill);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setPadding(
                    DensityUtils2.dp(18),
                    DensityUtils2.dp(13),
                    DensityUtils2.dp(18),
                    DensityUtils2.dp(13)
            );
            // The wrapping LinearLayout keeps the button at wrap_content size instead of letting
            // the section stretch it.
            LinearLayout linearLayout = new LinearLayout(activity);
            linearLayout.addView(button, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            SolutionItem item = new SolutionItem() {
                @Override
                public View createView() {
                    return linearLayout;
                }
            };
            sectionItems.add(new SectionRender(activity, "解题技巧", item));
        }
        if (CollectionUtils2.isNotEmpty(video)) {
            // The fragment is passed as the lifecycle owner, so the player is released when the
            // fragment is destroyed. The render is added to pausableList so that pause() reaches
            // it.
            VideoRender videoRender = new VideoRender(activity, fragment, "", video);
            pausableList.add(videoRender);
            sectionItems.add(new ChainedRender.ListenableSectionRender(activity, "解析视频", videoRender));
        }
        if (!Solution.isEmptyUbb(solution.solution)) {
            UbbMarkController solutionMarkController = new UbbMarkController(activity,
                    new UbbMarkController.StoredMarkSource(String.format("%s_solution", solution.id)));
            sectionItems.add(new SectionRender(activity, "解析",
                    new UbbItem(activity,
                            solution.solution,
                            solutionMarkController,
                            scrollView)));
        }
        if (sectionItems.size() > 0) {
            sectionItems.get(sectionItems.size() - 1).setNoSpace(true);
        }
        return sectionItems;
    }

    /**
     * Button states: hideNext false shows Submit; true with a next step shows Next; true on a last
     * step with a previous one shows Finish; otherwise Right is hidden. For example, a lone
     * answered step (pre 0, next 0) hides both buttons and the divider.
     */
    private void updateButtons(boolean hideNext, ValueConsumer<View> btnClick) {
        leftButton.setVisibility(preStepId > 0 ? View.VISIBLE : View.GONE);
        leftButton.setOnClickListener(ReadTrainQuestionFragment.this::onPreviousClick);
        if (hideNext && nextStepId > 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("下一步");
            rightButton.setOnClickListener(ReadTrainQuestionFragment.this::onNextClick);
        } else if (!hideNext) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("提交答案");
            rightButton.setOnClickListener(v -> onSubmitClick(btnClick, v));
        } else if (hideNext && preStepId > 0 && nextStepId <= 0) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText("完成");
            rightButton.setOnClickListener(ReadTrainQuestionFragment.this::onFinishClick);
        } else {
            rightButton.setVisibility(View.GONE);
        }
        divideLine.setVisibility(leftButton.getVisibility() == View.VISIBLE ||
                rightButton.getVisibility() == View.VISIBLE
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Moving back is left to the host via adjustCount(false, 0); the click is tracked whether or
     * not a host is present.
     */
    private void onPreviousClick(View v) {
        if (!(getActivity() instanceof ExerciseHost)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ((ExerciseHost) getActivity()).adjustCount(false, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onNextClick(View v) {
        if (!(getActivity() instanceof ExerciseHost)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        ((ExerciseHost) getActivity()).adjustCount(true, 0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * btnClick is checked for null before use; the click is tracked either way.
     */
    private static void onSubmitClick(ValueConsumer btnClick, View v) {
        if (btnClick != null) {
            btnClick.accept(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Finish ends the whole host activity instead of moving to another step.
     */
    private void onFinishClick(View v) {
        getActivity().finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

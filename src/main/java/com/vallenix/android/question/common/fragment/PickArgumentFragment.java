/*
 * Renders a question whose pick-argument accessory (id 110) defines an ordered list of steps. The
 * material text shows clickable blanks, and below it a pager shows one page per step.
 * ActionAnswerState is the shared model for both. It holds the chosen viewpoint and evidence blank
 * ids and the option selections for each step, and it tracks the current step from the pager. It
 * notifies Observers when one choice clears another, and it rebuilds an ArgumentAnswer that is
 * saved through the controller on every change. fillContent reads answerState, which
 * onQuestionLoaded creates before calling renderQuestion, and clicking a blank on the viewpoint
 * step advances the pager through nextPageAction.
 */
package com.vallenix.android.question.common.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Material;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.PickArgumentAccessory;
import com.vallenix.android.business.question.data.accessory.PickArgumentAccessory.Step;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.MaterialPanel;
import com.vallenix.android.question.common.view.argument.StepProgressView;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

import unnamed.AccessoryUtils;
import unnamed.BlankRenderer;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils3;
import unnamed.Consumer;
import unnamed.ValueConsumer;
import unnamed.DensityUtils;
import unnamed.ElementView;
import unnamed.ElementViewFactory;
import unnamed.FillBlankElement;
import unnamed.QuestionViewFactory;
import unnamed.RenderedDocumentBuilder;
import unnamed.StringUtils;
import unnamed.UbbElement;
import unnamed.UbbParser;
import unnamed.ViewUtils;


public class PickArgumentFragment extends BaseQuestionFragment {

    /**
     * True only for question type 82.
     */
    public static boolean isPickArgumentQuestion(Question question) {
        return question.getType() == 82;
    }

    /**
     * The second value is passed to the base class's createArguments as it is.
     */
    public static Fragment newInstance(long questionId, String episodeId) {
        Fragment fragment = new PickArgumentFragment();
        fragment.setArguments(createArguments(questionId, episodeId));
        return fragment;
    }

    /**
     * Empty layout returned by createContentView; the base class fills it through fillContent.
     */
    private LinearLayout container;
    /**
     * Recreated on each onQuestionLoaded and null before the first load, so every user of it
     * checks for null.
     */
    private ActionAnswerState answerState;
    /**
     * Set at the end of fillContent; while it is null, runNextPageAction does nothing.
     */
    private Runnable nextPageAction;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 内容区域默认没有布局，只提供一个容器
        LinearLayout layout = new LinearLayout(container.getContext());
        // Kept so getContentLayout can hand the same layout back to the base class.
        this.container = layout;
        return layout;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return container;
    }

    @Override
    protected void onQuestionLoaded(final Question question) {
        // Drops the observers that the previous question's blank views and evidence pages
        // registered, so they stop redrawing from stale state.
        if (answerState != null) {
            answerState.deleteObservers();
        }

        // A saved answer of any other type is ignored, and the state starts empty.
        Answer answer = questionController.getUserAnswers().getAnswer(question.id);
        // Every answer the state rebuilds is saved under this question's id.
        answerState = new ActionAnswerState(answer instanceof ArgumentAnswer ? (ArgumentAnswer) answer : null,
                                       (PickArgumentAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 110),
                                       new Consumer<ArgumentAnswer>() {
            @Override
            public void accept(ArgumentAnswer argumentAnswer) {
                saveAnswer(question, argumentAnswer);
            }
        });

        super.renderQuestion(question, new QuestionViewFactory.MaterialViewFactory() {
            @Override
            public View createMaterialPanel(final Context context,
                                            final Material material,
                                            final UbbView.SelectionDelegate selectionDelegate) {
                final MaterialPanel panel = new MaterialPanel(context);
                panel.setMaterial(material, selectionDelegate,
                                  payload -> createMaterialContentUbb(context, material, payload));
                return panel;
            }

            private UbbView createMaterialContentUbb(final Context context,
                                                     Material material,
                                                     Material payload) {
                UbbView ubbView = QuestionViewFactory.createUbbView(context);
                UbbParser parser = new UbbParser();
                // Only FillBlankElement nodes get a BlankRenderer, starting IDLE, so
                // refreshBlankStyles can find them with getElements(BlankRenderer.class); all
                // other elements use the default views.
                ubbView.setUbb(parser.parse(material.getContent()), new RenderedDocumentBuilder(ubbView, new ElementViewFactory() {
                    @Override
                    public ElementView createView(UbbView view, UbbElement element) {
                        if (element instanceof FillBlankElement) {
                            BlankRenderer renderer = new BlankRenderer(view, element);
                            renderer.setBlankStyle(BlankStyle.IDLE);
                            return renderer;
                        }
                        return ElementViewFactory.super.createView(view, element);
                    }
                }));
                ubbView.setElementClickListener(
                        (elementView, screenX, screenY) -> onElementClick(ubbView, elementView, screenX, screenY));
                // Paints any viewpoint or evidence restored from a saved answer on first display.
                refreshBlankStyles(answerState, ubbView);

                // Observers are only notified when setEvidence or setStepSelection clears a
                // choice, so this keeps the blanks in step with those indirect changes.
                answerState.addObserver(new Observer() {
                    @Override
                    public void update(Observable observable, Object data) {
                        onAnswerStateChanged(ubbView, observable, data);
                    }
                });
                return ubbView;
            }

            // Returns whether the click was taken as a blank selection; a taken click restyles the
            // blanks and may advance the pager.
            private boolean onElementClick(UbbView ubbView, ElementView elementView, int x, int y) {
                boolean validClick = toggleSelection(answerState, elementView);
                if (validClick) {
                    refreshBlankStyles(answerState, ubbView);
                }
                if (validClick && answerState != null) {
                    // Only moves on when the current step is the viewpoint step and a viewpoint is
                    // now set, so clearing the viewpoint keeps the page.
                    runNextPageAction(answerState);
                }
                return validClick;
            }

            private void onAnswerStateChanged(UbbView ubbView, Observable observable, Object data) {
                refreshBlankStyles(answerState, ubbView);
            }
        });
    }

    private void saveAnswer(Question question, ArgumentAnswer answer) {
        questionController.updateAnswer(question.id, answer);
    }

    /**
     * Works only on viewpoint (1001) and evidence (1002) steps. On the viewpoint step, clicking
     * blank "b2" sets the viewpoint to "b2", clicking "b2" again clears it, and clicking the
     * current evidence blank changes nothing. The evidence step mirrors this, but it ignores the
     * current viewpoint blank. Returns true for any blank with an id, even when nothing changed.
     */
    private static boolean toggleSelection(ActionAnswerState answer,
                                           ElementView elementView) {
        if (answer == null) {
            return false;
        }
        Step step = answer.getCurrentStep();
        if (step == null) {
            return false;
        }
        if (step.getStepType() != 1001 && step.getStepType() != 1002) {
            return false;
        }

        // The clicked view may belong to a child of the blank, so the code walks up the parents to
        // the enclosing FillBlankElement for its id.
        UbbElement fillBlankElement = elementView.getElement();
        while (fillBlankElement != null && !(fillBlankElement instanceof FillBlankElement)) {
            fillBlankElement = fillBlankElement.getParent();
        }
        if (fillBlankElement == null || TextUtils.isEmpty(fillBlankElement.getElementId())) {
            return false;
        }
        final String elementId = fillBlankElement.getElementId();
        switch (step.getStepType()) {
            case 1001:
                // This refusal, together with the one in case 1002, means toggling never gives one
                // blank both roles; a restored answer can still do so.
                if (TextUtils.equals(answer.getEvidence(), elementId)) {
                    // 不允许同一个blank连续选择两次（一次用作论点，一次用作论据）
                } else {
                    if (TextUtils.equals(answer.getViewpoint(), elementId)) {
                        answer.setViewpoint((String) null);
                    } else {
                        answer.setViewpoint(elementId);
                    }
                }
                break;
            case 1002:
                if (!TextUtils.equals(answer.getViewpoint(), elementId)) {
                    if (TextUtils.equals(answer.getEvidence(), elementId)) {
                        answer.setEvidence((String) null);
                    } else {
                        answer.setEvidence(elementId);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Each blank with an id gets FOCUS and a label for its role (viewpoint, evidence or both);
     * every other blank goes back to IDLE and keeps its text.
     */
    private static void refreshBlankStyles(ActionAnswerState answer, UbbView ubbView) {
        if (answer == null || ubbView == null) {
            return;
        }
        List<BlankRenderer> blanks = ubbView.getElements(BlankRenderer.class);
        for (BlankRenderer blank : blanks) {
            // A blank without an id can never match a selection, so its style is left as it is.
            if (CollectionUtils3.isEmpty(blank.getBlankId())) {
                continue;
            }
            boolean isViewpoint = TextUtils.equals(answer.getViewpoint(), blank.getBlankId());
            boolean isEvidence = TextUtils.equals(answer.getEvidence(), blank.getBlankId());
            if (isViewpoint && isEvidence) {
                blank.setBlankStyle(BlankStyle.FOCUS);
                blank.setText("论点 + 论据");
            } else if (isViewpoint) {
                blank.setBlankStyle(BlankStyle.FOCUS);
                blank.setText("已选论点");
            } else if (isEvidence) {
                blank.setBlankStyle(BlankStyle.FOCUS);
                blank.setText("已选论据");
            } else {
                blank.setBlankStyle(BlankStyle.IDLE);
            }
        }
        // Requests a redraw so the changed blank styles become visible.
        ubbView.postInvalidate();
    }

    private void runNextPageAction(ActionAnswerState answer) {
        if (nextPageAction == null) {
            return;
        }
        if (answer == null
                || answer.getCurrentStep() == null
                || answer.getCurrentStep().getStepType() != 1001) {
            return;
        }
        if (TextUtils.isEmpty(answer.getViewpoint())) {
            return;
        }
        nextPageAction.run();
    }


    @Override
    protected void fillContent(LinearLayout root, Question question, Answer answer) {

        PickArgumentAccessory pickArgumentAccessory = (PickArgumentAccessory) AccessoryUtils.getAccessory(
                question.getAccessories(), 110);
        // Without the accessory, no step pager is added.
        if (pickArgumentAccessory == null) {
            return;
        }

        ViewPager pager = new WrapContentViewPager(root.getContext());
        // The same state object serves as the model and as the Observable that the evidence pages
        // listen to.
        StepPagerAdapter pagerAdapter = new StepPagerAdapter(pickArgumentAccessory, answerState, answerState);
        // Keeps currentStep matching the visible page, and toggleSelection and runNextPageAction
        // read it.
        pager.addOnPageChangeListener(answerState);
        // With the limit equal to the page count, no step page is destroyed while paging, so each
        // page keeps its views and observer.
        pager.setOffscreenPageLimit(pagerAdapter.getCount());
        pager.setAdapter(pagerAdapter);

        ViewUtils.addViewMatchWidth(root, pager);

        // ViewPager does not report the page shown at start, so currentStep is set here; before
        // this it is null and blank clicks are ignored.
        answerState.onPageSelected(pager.getCurrentItem());
        // Created after the pager is attached, so blank clicks can advance it from now on.
        nextPageAction = new Runnable() {
            @Override
            public void run() {
                goToNextPage(pager);
            }
        };
    }

    private static void goToNextPage(ViewPager pager) {
        // On the last page ViewPager clamps the index, so the page stays where it is.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
    }

    @Override
    protected void setContentVisible(boolean visible) {

    }

    /**
     * Holds the answer being built for one question and rebuilds the ArgumentAnswer after each
     * mutation; it is also the pager's page listener.
     */
    static class ActionAnswerState extends Observable implements ViewPager.OnPageChangeListener {

        /**
         * Null until onPageSelected runs.
         */
        private Step currentStep;

        private final PickArgumentAccessory accessory;
        private final Consumer<ArgumentAnswer> answerListener;

        /**
         * Keyed by Step. A 1002 step holds the single chosen option index, and 1003/1004 steps
         * hold every chosen index.
         */
        private final Map<Step, Set<Integer>> stepSelections = new HashMap<Step, Set<Integer>>();
        private String viewpoint;
        private String evidence;

        private ActionAnswerState(ArgumentAnswer answer,
                             PickArgumentAccessory accessory,
                             Consumer<ArgumentAnswer> answerListener) {
            this.accessory = accessory;
            this.answerListener = answerListener;

            restoreAnswer(answer, accessory);
        }

        public Set<Integer> getStepSelection(Step step) {
            return stepSelections.get(step);
        }

        /**
         * For example, picking option 0 on an evidence step clears the evidence and notifies
         * observers, so the evidence blank returns to IDLE. The answer is rebuilt and saved in
         * every case.
         */
        public void setStepSelection(Step step, Set<Integer> value) {
            stepSelections.put(step, value);
            if (step.getStepType() == 1002
                    && value.contains(0)) {
                // 选了不是论据，就不应该有evidence
                evidence = null;

                setChanged();
                notifyObservers();
            }
            notifyAnswerChanged();
        }

        public String getViewpoint() {
            return viewpoint;
        }

        /**
         * Observers are not notified here; onElementClick restyles the blanks itself.
         */
        public void setViewpoint(String value) {
            this.viewpoint = value;
            notifyAnswerChanged();
        }

        public String getEvidence() {
            return evidence;
        }

        /**
         * A non-empty evidence removes an option-0 selection from the first 1002 step. The break
         * means only that first evidence step is checked.
         */
        public void setEvidence(String value) {
            this.evidence = value;
            if (!TextUtils.isEmpty(value)) {
                // 选了论据，就不能是不是论据
                for (Step step : accessory.getStepArguments()) {
                    if (step.getStepType() == 1002) {
                        Set<Integer> stepSelection = getStepSelection(step);
                        if (CollectionUtils3.isNotEmpty(stepSelection)
                                && stepSelection.contains(0)) {
                            stepSelections.remove(step);

                            setChanged();
                            notifyObservers();
                        }
                        break;
                    }
                }
            }
            notifyAnswerChanged();
        }

        public Step getCurrentStep() {
            return currentStep;
        }

        @Override
        public void onPageScrolled(int position,
                                   float positionOffset,
                                   int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The page position is used directly as an index into the step list, which matches
            // StepPagerAdapter.getCount.
            currentStep = accessory.getStepArguments().get(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Builds one sub-answer per step, in step order, which is the order restoreAnswer reads
         * them back. For steps [1001, 1002, 1003] with viewpoint "v1", no evidence, option 0
         * chosen on the second step and option 2 on the third, it yields blanks ["v1"], blanks
         * ["-1", "0"] and choice "2". It returns early when there is no listener or no steps.
         */
        private void notifyAnswerChanged() {
            if (answerListener == null) {
                return;
            }
            if (accessory == null || CollectionUtils3.isEmpty(accessory.getStepArguments())) {
                return;
            }
            // Unknown step types still add a placeholder answer, so that position i always matches
            // step i.
            List<Answer> answers = new LinkedList<Answer>();
            for (int i = 0; i < accessory.getStepArguments().size(); i++) {
                Step step = accessory.getStepArguments().get(i);
                switch (step.getStepType()) {
                    case 1001: // 论点
                        answers.add(new BlankFillingAnswer(new String[]{viewpoint}));
                        break;
                    case 1002: // 论据
                        Set<Integer> evidenceSelected = getStepSelection(step);
                        answers.add(new BlankFillingAnswer(new String[]{
                                CollectionUtils3.isNotEmpty(evidence) ? evidence : "-1",
                                StringUtils.join(evidenceSelected, ',')}));
                        break;
                    case 1003:
                    case 1004:
                        Set<Integer> choicesSelected = getStepSelection(step);
                        answers.add(new ChoiceAnswer(StringUtils.join(choicesSelected, ',')));
                        break;
                    default:
                        answers.add(new Answer.UnknownTypeAnswer());
                        break;
                }
            }
            ArgumentAnswer answer = new ArgumentAnswer();
            answer.setAnswers(answers);
            answerListener.accept(answer);
        }

        /**
         * Pairs sub-answers with steps by index, up to the shorter of the two lists. Null entries
         * and sub-answers of the wrong type are skipped, and nothing is notified or saved.
         */
        private void restoreAnswer(ArgumentAnswer answer, PickArgumentAccessory accessory) {
            if (answer == null
                    || !CollectionUtils3.isNotEmpty(answer.getAnswers())
                    || accessory == null
                    || !CollectionUtils3.isNotEmpty(accessory.getStepArguments())) {
                return;
            }
            for (int i = 0; i < answer.getAnswers().size() && i < accessory.getStepArguments().size(); i++) {
                Answer subAnswer = answer.getAnswers().get(i);
                if (subAnswer == null) {
                    continue;
                }
                Step step = accessory.getStepArguments().get(i);
                if (step == null) {
                    continue;
                }
                switch (step.getStepType()) {
                    case 1001: // 论点
                        if (subAnswer instanceof BlankFillingAnswer) {
                            BlankFillingAnswer fillingAnswer = (BlankFillingAnswer) subAnswer;
                            if (CollectionUtils3.isNotEmpty(fillingAnswer.getBlanks())) {
                                this.viewpoint = fillingAnswer.getBlanks()[0];
                            }
                        }
                        break;
                    case 1002: // 论据
                        if (subAnswer instanceof BlankFillingAnswer) {
                            BlankFillingAnswer fillingAnswer = (BlankFillingAnswer) subAnswer;
                            if (CollectionUtils3.isNotEmpty(fillingAnswer.getBlanks())) {
                                // The first blank is restored as it is, including the "-1" that
                                // notifyAnswerChanged writes when no evidence was chosen.
                                this.evidence = fillingAnswer.getBlanks()[0];
                                // The second blank holds the option index. isDigitsOnly lets
                                // through only a single non-negative number, so "0" is restored
                                // while "-1" and "0,1" are not.
                                if (fillingAnswer.getBlankCount() >= 2) {
                                    final String evidenceValue = fillingAnswer.getBlanks()[1];
                                    if (!TextUtils.isEmpty(evidenceValue) && TextUtils.isDigitsOnly(evidenceValue)) {
                                        stepSelections.put(step, new HashSet<Integer>() {
                                            {
                                                add(Integer.parseInt(evidenceValue));
                                            }
                                        });
                                    }
                                }
                            }
                        }
                        break;
                    case 1003:
                    case 1004:
                        if (subAnswer instanceof ChoiceAnswer) {
                            ChoiceAnswer choiceAnswer = (ChoiceAnswer) subAnswer;
                            if (CollectionUtils3.isNotEmpty(choiceAnswer.getChoice())) {
                                // The stored choices become the step's selection set for the
                                // pager's option buttons.
                                stepSelections.put(step, CollectionUtils.toSet(choiceAnswer.getChoiceArr()));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Builds one page per step from the accessory. The evidence and choice pages read and write
     * option selections through the shared state.
     */
    static class StepPagerAdapter extends PagerAdapter {

        private final PickArgumentAccessory accessory;
        private final ActionAnswerState state;
        private final Observable stepObservable;

        private StepPagerAdapter(PickArgumentAccessory accessory, ActionAnswerState state, Observable stepObservable) {
            this.accessory = accessory;
            this.state = state;
            this.stepObservable = stepObservable;
        }

        @Override
        public int getCount() {
            // Must stay equal to the step list size, because ActionAnswerState.onPageSelected
            // indexes that list by page position.
            return accessory.getStepArguments().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, int position) {
            View v;
            // The titles of all steps are collected for every page; the progress view marks the
            // one at this position.
            List<String> stepTitles = io.reactivex.Observable.fromIterable(accessory.getStepArguments())
                    .map(Step::getStepName).toList().blockingGet();
            final Step step = accessory.getStepArguments().get(position);
            // Tapping a step in the progress view jumps the pager to that step.
            final ValueConsumer<Integer> stepClickCallback = new ValueConsumer<Integer>() {
                @Override
                public void accept(Integer stepPos) {
                    selectPage(container, stepPos);
                }
            };
            switch (step.getStepType()) {
                case 1001:// 论点
                    v = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.question_argument_page_item, container, false);
                    StepProgressView stepProgressView = (StepProgressView) v.findViewById(R.id.step_progress);
                    stepProgressView.setSteps(stepTitles, position);
                    stepProgressView.setStepClickedCallback(stepClickCallback);

                    TextView stepContent = (TextView) v.findViewById(R.id.question_content);
                    stepContent.setText(step.getStepContent());
                    break;
                case 1002:// 论据
                    v = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.question_argument_page_item, container, false);
                    stepProgressView = (StepProgressView) v.findViewById(R.id.step_progress);
                    stepProgressView.setSteps(stepTitles, position);
                    stepProgressView.setStepClickedCallback(stepClickCallback);

                    stepContent = (TextView) v.findViewById(R.id.question_content);
                    stepContent.setText(step.getStepContent());
                    final FbFlowLayout optionsFlow = (FbFlowLayout) v.findViewById(R.id.options_flow);
                    optionsFlow.setVisibility(View.VISIBLE);

                    // The evidence options are rebuilt on every state notification, so a selection
                    // that setEvidence removes also disappears from the buttons.
                    Observer observer = new Observer() {
                        @Override
                        public void update(Observable o, Object arg) {
                            refreshOptions(optionsFlow, step, container, o, arg);
                        }
                    };
                    stepObservable.addObserver(observer);
                    // Called once at once to build the buttons for the first time.
                    observer.update(stepObservable, state);
                    break;
                case 1003:
                case 1004:
                    v = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.question_argument_page_item, container, false);
                    stepProgressView = (StepProgressView) v.findViewById(R.id.step_progress);
                    stepProgressView.setSteps(stepTitles, position);
                    stepProgressView.setStepClickedCallback(stepClickCallback);

                    stepContent = (TextView) v.findViewById(R.id.question_content);
                    stepContent.setText(step.getStepContent());
                    final FbFlowLayout optionsFlowChoice = (FbFlowLayout) v.findViewById(R.id.options_flow);
                    // Choice steps show their options as full-width buttons in the linear list
                    // instead of the flow.
                    optionsFlowChoice.setVisibility(View.GONE);

                    final ViewGroup optionsLinear = (ViewGroup) v.findViewById(R.id.options_linear);
                    // Buttons are added in option order, and onOptionToggled looks a button up
                    // again by this index.
                    for (int i = 0; i < step.getOptions().size(); i++) {
                        RoundCornerButton button = createOptionButton(optionsLinear, step, i,
                                                                      step.getOptions().get(i), new Consumer<Integer>() {
                            @Override
                            public void accept(Integer integer) {
                                onOptionToggled(optionsLinear, step, integer);
                            }
                        });
                        ViewUtils.addViewMatchWidth(optionsLinear, button);
                        ViewUtils.setBottomMargin(button, DensityUtils.dpToPx(15));
                    }
                    break;
                default:
                    v = new View(container.getContext());
                    break;
            }
            container.addView(v);
            return v;
        }

        /**
         * The container is the pager given to instantiateItem, so this switches the page.
         */
        private static void selectPage(ViewGroup container, Integer stepPos) {
            if (container instanceof ViewPager) {
                ((ViewPager) container).setCurrentItem(stepPos);
            }
        }

        private void refreshOptions(final FbFlowLayout optionsFlow,
                                    final Step step,
                                    final ViewGroup container,
                                    Observable o,
                                    Object arg) {
            // Old buttons are removed first so a rebuild does not duplicate the options; each new
            // button takes its selected state from the state.
            optionsFlow.removeAllViews();
            for (int i = 0; i < step.getOptions().size(); i++) {
                RoundCornerButton button = createOptionButton(optionsFlow, step, i, step.getOptions().get(i),
                                                              new Consumer<Integer>() {
                                                                  @Override
                                                                  public void accept(Integer integer) {
                                                                      onOptionSelected(step, optionsFlow, container, integer);
                                                                  }
                                                              });
                // Replaces the 15dp padding that createOptionButton sets.
                button.setPadding(
                        DensityUtils.dpToPx(28),
                        DensityUtils.dpToPx(11),
                        DensityUtils.dpToPx(28),
                        DensityUtils.dpToPx(11)
                );
                ViewUtils.addViewWrapContent(optionsFlow, button);
            }
        }

        /**
         * Single choice: the selection is replaced by a set holding only this index, the matching
         * button is marked, and the pager moves to the next step.
         */
        private void onOptionSelected(Step step, FbFlowLayout optionsFlow, ViewGroup container, Integer selectOptionPos) {
            state.setStepSelection(step, Collections.singleton(selectOptionPos));
            for (int j = 0; j < optionsFlow.getChildCount(); j++) {
                optionsFlow.getChildAt(j).setSelected(j == selectOptionPos);
            }
            if (container instanceof ViewPager) {
                goToNextPage((ViewPager) container);
            }
        }

        /**
         * Multiple choice: flips the button's selected state and adds or removes its index. This
         * relies on the child at the option's index being that option's button; a missing child
         * makes the click do nothing.
         */
        private void onOptionToggled(ViewGroup container, Step step, Integer selectOptionPos) {
            View v = container.getChildAt(selectOptionPos);
            if (v == null) {
                return;
            }
            v.setSelected(!v.isSelected());
            // The first toggle on a step starts a new set, and storing it back through
            // setStepSelection saves the rebuilt answer.
            Set<Integer> selections = state.getStepSelection(step);
            if (selections == null) {
                selections = new HashSet<Integer>();
            }
            if (v.isSelected()) {
                selections.add(selectOptionPos);
            } else {
                selections.remove(selectOptionPos);
            }
            state.setStepSelection(step, selections);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * The button starts selected when its index is in the step's current selection.
         */
        private RoundCornerButton createOptionButton(final ViewGroup container,
                                                     Step step,
                                                     final int pos,
                                                     String text,
                                                     final Consumer<Integer> consumer) {
            RoundCornerButton button = (RoundCornerButton) LayoutInflater.from(container.getContext())
                    .inflate(R.layout.question_flow_option_item, container, false);
            button.setText(text);
            button.setTextSize(14.0F);
            Set<Integer> selection = state.getStepSelection(step);
            button.setSelected(CollectionUtils3.isNotEmpty(selection)
                                       && selection.contains(pos));
            button.setPadding(
                    DensityUtils.dpToPx(15),
                    DensityUtils.dpToPx(15),
                    DensityUtils.dpToPx(15),
                    DensityUtils.dpToPx(15)
            );
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(consumer, pos, v);
                }
            });
            return button;
        }

        private static void onOptionClick(Consumer<Integer> consumer, int pos, View v) {
            // Passes the option index to the page's handler, then reports the click to the
            // analytics SDK.
            consumer.accept(pos);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }
}

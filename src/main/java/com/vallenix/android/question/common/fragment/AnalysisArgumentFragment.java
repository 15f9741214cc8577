/*
 * Renders a multi-step argument-analysis question as a pager with one page per step, and turns the
 * learner's picks into an ArgumentAnswer that is saved after every change. Steps of type 1005 walk
 * a tree of options level by level through OptionFlowRenderer. Steps of type 1006 offer a single
 * choice among the 1005 steps whose first pick matches their source value, plus a give-up entry.
 * SelectionState holds one index list per step, shared with the views that edit it, and after each
 * change rebuilds the full answer in step order and hands it to the fragment's save callback. A
 * change on a 1005 step can clear stale 1006 picks, after which every 1006 page is rebound;
 * finishing a step moves the pager forward.
 */
package com.vallenix.android.question.common.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.AnalysisArgumentAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.ArgumentAnswer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.argument.StepProgressView;
import com.vallenix.android.question.common.view.graphics.WrapContentViewPager;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import unnamed.AccessoryUtils;
import unnamed.AnswerParser;
import unnamed.BasePagerAdapter;
import unnamed.ColorResolver;
import unnamed.CollectionUtils2;
import unnamed.DimenUtils;
import io.reactivex.Observable;
import unnamed.StringUtils;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class AnalysisArgumentFragment extends BaseQuestionFragment {
    /**
     * Only question type 83 is handled as an argument question.
     */
    public static boolean isArgumentQuestion(Question question) {
        return question.getType() == 83;
    }

    public static Fragment newInstance(long questionId, String extra) {
        Fragment fragment = new AnalysisArgumentFragment();
        fragment.setArguments(createArguments(questionId, extra));
        return fragment;
    }

    private LinearLayout contentLayout;
    private SelectionState selectionState;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentLayout = new LinearLayout(container.getContext());
    }

    @Override
    protected LinearLayout getContentLayout() {
        return contentLayout;
    }

    @Override
    protected void setContentVisible(boolean visible) {

    }

    @Override
    protected void fillContent(LinearLayout contentLayout, Question question, Answer answer) {
        // The state is built before the accessory check. Its constructor and notifyAnswer both
        // tolerate a null accessory, and every later change is forwarded to saveAnswer.
        selectionState = new SelectionState((ArgumentAnswer) answer,
                (AnalysisArgumentAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 111),
                argumentAnswer -> saveAnswer(question, argumentAnswer));

        // Accessory type 111 carries the steps and the option tree; without it no pager is added
        // and the content stays empty.
        AnalysisArgumentAccessory analysisArgumentAccessory = (AnalysisArgumentAccessory) AccessoryUtils.getAccessory(question.getAccessories(), 111);
        if (analysisArgumentAccessory == null) {
            return;
        }

        WrapContentViewPager viewPager = new WrapContentViewPager(contentLayout.getContext());
        ArgumentPagerAdapter adapter = new ArgumentPagerAdapter(analysisArgumentAccessory, selectionState);
        // Keeping every page alive at once keeps each 1006 page built in instantiateItem in place,
        // so the refreshers stored for those pages rebind live views when a 1005 selection
        // changes.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);

        ViewUtils.addViewMatchWidth(contentLayout, viewPager);

    }

    private void saveAnswer(Question question, ArgumentAnswer answer) {
        // Receives the whole rebuilt ArgumentAnswer on every selection change, not just the step
        // that changed.
        questionController.updateAnswer(question.id, answer);
    }

    /**
     * Builds one page per step in getStepStrengths order and routes clicks back into
     * SelectionState. stepRefreshers maps each 1006 step to a runnable that rebuilds that page's
     * option list from the current state.
     */
    static class ArgumentPagerAdapter extends BasePagerAdapter {
        private final AnalysisArgumentAccessory accessory;
        private final Map<AnalysisArgumentAccessory.Step, Runnable> stepRefreshers = new HashMap<>();
        private final SelectionState selectionState;
        private final List<String> stepNames;

        private ArgumentPagerAdapter(AnalysisArgumentAccessory accessory, SelectionState selectionState) {
            this.accessory = accessory;
            this.selectionState = selectionState;
            // Names are collected once in step order and given to every page's StepProgressView,
            // with the page position marking the current step.
            stepNames = Observable.fromIterable(accessory.getStepStrengths())
                    .map(AnalysisArgumentAccessory.Step::getStepName)
                    .toList()
                    .blockingGet();
        }

        @Override
        public int getCount() {
            return accessory.getStepStrengths().size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            AnalysisArgumentAccessory.Step step = accessory.getStepStrengths().get(position);
            View view;
            // Tapping a step in the progress bar jumps straight to that page.
            ValueConsumer<Integer> callback = page -> setCurrentPage(container, page);
            switch (step.getStepType()) {
                case 1005:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.question_annaysis_argument_page_item, container, false);
                    final StepProgressView stepProgress = view.findViewById(R.id.step_progress);
                    stepProgress.setSteps(stepNames, position);
                    stepProgress.setStepClickedCallback(callback);

                    final TextView depict = view.findViewById(R.id.depict);
                    depict.setText(step.getDepict());

                    // The list held in the state is handed to the renderer and edited in place.
                    // When the step has no selection yet, a fresh list is used; it enters the
                    // state on the first click, through onMultiSelectionChanged.
                    List<Integer> selection = selectionState.getSelection(step);
                    if (selection == null) {
                        selection = new LinkedList<>();
                    }
                    OptionFlowRenderer render = new OptionFlowRenderer(
                            view.findViewById(R.id.options_linear),
                            step,
                            accessory.getOptions(),
                            selection
                    );
                    render.bindOptions(selection1 -> onMultiSelectionChanged(step, container, selection1));

                    break;
                case 1006:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.question_argument_page_item, container, false);

                    final StepProgressView progress = view.findViewById(R.id.step_progress);
                    progress.setSteps(stepNames, position);
                    progress.setStepClickedCallback(callback);

                    final TextView questionContent = view.findViewById(R.id.question_content);
                    questionContent.setText(step.getStepContent());

                    ((FbFlowLayout) view.findViewById(R.id.options_flow)).setVisibility(View.GONE);
                    // A pick stores the chosen value, a step position or the give-up value, and
                    // moves to the next page.
                    ValueConsumer<Integer> singleOptionUpdate = (integer) -> onSingleSelectionChanged(step, container, integer);
                    bindStepOptions(view, step, singleOptionUpdate);
                    // Registered so that a change on any 1005 step can rebuild this page's list,
                    // because its children depend on those selections.
                    stepRefreshers.put(step, () -> refreshStep(view, step, singleOptionUpdate));
                    break;
                default:
                    // Unknown step types get an empty placeholder, so page positions still line up
                    // with the step list.
                    view = new View(container.getContext());
            }

            container.addView(view);
            return view;
        }

        private static void setCurrentPage(ViewGroup container, Integer page) {
            if (container instanceof ViewPager) {
                ((ViewPager) container).setCurrentItem(page);
            }
        }

        /**
         * Runs after every level pick on a 1005 step. It stores the path, which may clear 1006
         * picks that no longer fit, and rebinds every 1006 page. It advances only once the path
         * reaches a leaf, so picking an inner option keeps the learner on this page to choose the
         * next level.
         */
        private void onMultiSelectionChanged(AnalysisArgumentAccessory.Step step, ViewGroup container, List<Integer> selection) {
            selectionState.setSelection(step, selection);
            for (Runnable runnable : stepRefreshers.values()) {
                runnable.run();
            }
            if (isPathComplete(selection, accessory.getOptions())) {
                advancePage(container);
            }
        }

        /**
         * A single choice completes its step, so the pager always moves on after the pick is
         * stored.
         */
        private void onSingleSelectionChanged(AnalysisArgumentAccessory.Step step, ViewGroup container, Integer selection) {
            selectionState.selectOption(step, selection);
            advancePage(container);
        }

        private void refreshStep(View view, AnalysisArgumentAccessory.Step step, ValueConsumer<Integer> singleOptionUpdate) {
            bindStepOptions(view, step, singleOptionUpdate);
        }

        private static void advancePage(ViewGroup container) {
            if (container instanceof ViewPager) {
                ViewPager pager = (ViewPager) container;
                // ViewPager clamps the target to the last page, so advancing from the final step
                // leaves the pager where it is.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        }

        /**
         * Walks the tree along selection and reports whether the walk ended on an option with no
         * sub-options. With options A(A1, A2) and B: [0] stops at A's two children and gives
         * false, [0, 1] reaches A2 and gives true, and [1] gives true because B has no children.
         * An empty selection gives false unless the tree itself is empty.
         */
        private static boolean isPathComplete(List<Integer> selection, List<AnalysisArgumentAccessory.Options> options) {
            List<AnalysisArgumentAccessory.Options> next = options;
            for (Integer optionIndex : selection) {
                if (CollectionUtils2.isEmpty(next)) {
                    break;
                }
                // An out-of-range index is skipped without descending, so [5] on that tree stays
                // at the top level and gives false.
                if (optionIndex < next.size()) {
                    next = next.get(optionIndex).getOptions();
                }
            }
            return CollectionUtils2.isEmpty(next);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Rebuilds a 1006 page's list from scratch: one row per current child step, then the
         * give-up row. A row's value is the child's position in the full step list, which is what
         * selectOption receives and SelectionState stores. The row matching the step's first
         * stored entry is drawn blue.
         */
        private void bindStepOptions(View view, AnalysisArgumentAccessory.Step step, ValueConsumer<Integer> selectOption) {
            final ViewGroup options = view.findViewById(R.id.options_linear);
            List<AnalysisArgumentAccessory.Step> children = selectionState.getChildSteps(step);
            options.removeAllViews();
            int selected = -1;
            List<Integer> selection = selectionState.getSelection(step);
            if (!CollectionUtils2.isEmpty(selection)) {
                selected = selection.get(0);
            }
            for (int i = 0; i < children.size(); i++) {
                final AnalysisArgumentAccessory.Step child = children.get(i);
                // Because children come from the full step list, indexOf gives the same position
                // that setSelection later checks against getChildSteps.
                int index = accessory.getStepStrengths().indexOf(child);
                // The child's side label is the leaf its own path reaches, or nothing while that
                // path is unfinished.
                AnalysisArgumentAccessory.Options childSelection = findOptionAt(selectionState.getSelection(child), 0, accessory.getOptions());
                createOptionView(options, child.getDepict(), childSelection == null ? null : childSelection.getName(),
                        index, selected, selectOption);
            }
            // Index 100 stands for the "cannot choose" option.
            final View giveUp = createOptionView(options, "无法选择", null, 100, selected, selectOption);
            TextView optionText = giveUp.findViewById(R.id.option);
            optionText.setGravity(Gravity.CENTER);
        }

        /**
         * Adds one row to options and wires its click. The row is blue only when its index equals
         * selected. It is returned so callers can restyle it, as bindStepOptions does for the
         * give-up row.
         */
        private static View createOptionView(ViewGroup options, String option, String flag, int index, int selected, ValueConsumer<Integer> selectOption) {
            View item = LayoutInflater.from(options.getContext()).inflate(R.layout.question_annaysis_argument_option_step_item, options, false);
            TextView optionText = item.findViewById(R.id.option);
            optionText.setText(option);
            optionText.setTextColor(ColorResolver.resolve(index == selected ? R.color.fb_blue : R.color.fb_black));
            TextView flagView = item.findViewById(R.id.flag);
            flagView.setVisibility(View.GONE);
            if (CollectionUtils2.isEmpty(flag)) {
                flagView.setVisibility(View.GONE);
            } else {
                flagView.setVisibility(View.VISIBLE);
                flagView.setText(flag);
            }
            ViewUtils.addViewMatchWidth(options, item);
            ViewUtils.setMargins(item, DimenUtils.dp(20), 0, DimenUtils.dp(20), DimenUtils.dp(4));

            item.setOnClickListener(v -> notifyOptionPicked(selectOption, index, options, v));
            return item;
        }

        /**
         * The consumer runs first, storing the pick and advancing the page. The rows are then
         * recolored in place so only the tapped one is blue, without rebuilding the list.
         */
        private static void notifyOptionPicked(ValueConsumer<Integer> selectOption, int index, ViewGroup options, View view) {
            selectOption.accept(index);
            for (int i = 0; i < options.getChildCount(); i++) {
                View child = options.getChildAt(i);
                TextView option = child.findViewById(R.id.option);
                option.setTextColor(ColorResolver.resolve(child == view ? R.color.fb_blue : R.color.fb_black));
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * Follows selection from position depth down the tree and returns the first leaf reached. With
         * options A(A1, A2), [0, 1] gives A2, while [0] or an unmatched index gives null. Entries
         * after the leaf are ignored.
         */
        private static AnalysisArgumentAccessory.Options findOptionAt(List<Integer> selection, int depth, List<AnalysisArgumentAccessory.Options> options) {
            if (CollectionUtils2.isEmpty(selection) || depth >= selection.size()) {
                return null;
            }
            for (int j = 0; j < options.size(); j++) {
                if (selection.get(depth) == j) {
                    AnalysisArgumentAccessory.Options option = options.get(j);
                    if (CollectionUtils2.isEmpty(option.getOptions())) {
                        return option;
                    } else {
                        return findOptionAt(selection, depth + 1, option.getOptions());
                    }
                }
            }
            return null;
        }
    }

    /**
     * Holds the chosen index list per step and turns the whole map back into an ArgumentAnswer
     * after each change. For a 1005 step the list is the option path from the root, such as [0,
     * 1]; for a 1006 step it holds one entry, a step position or 100.
     */
    static class SelectionState {
        private final Map<AnalysisArgumentAccessory.Step, List<Integer>> selections = new HashMap<>();
        private final AnalysisArgumentAccessory accessory;

        private final ValueConsumer<ArgumentAnswer> listener;

        /**
         * Restores answers by position: answer i belongs to the i-th step of type 1005 or 1006.
         * Extra answers, null answers and null steps are skipped.
         */
        private SelectionState(ArgumentAnswer answer, AnalysisArgumentAccessory analysisArgumentAccessory, ValueConsumer<ArgumentAnswer> listener) {
            this.accessory = analysisArgumentAccessory;
            this.listener = listener;
            if (answer != null && CollectionUtils2.isNotEmpty(answer.getAnswers())
                    && analysisArgumentAccessory != null && CollectionUtils2.isNotEmpty(analysisArgumentAccessory.getStepStrengths())) {
                int answerIndex = 0;
                for (int i = 0; i < analysisArgumentAccessory.getStepStrengths().size(); i++) {
                    if (answerIndex >= answer.getAnswers().size()) {
                        break;
                    }
                    final AnalysisArgumentAccessory.Step step = analysisArgumentAccessory.getStepStrengths().get(i);
                    if (step == null || (step.getStepType() != 1005 && step.getStepType() != 1006)) {
                        continue;
                    }
                    // answerIndex moves only on 1005 and 1006 steps, matching the order in which
                    // notifyAnswer writes them.
                    final Answer answerItem = answer.getAnswers().get(answerIndex++);
                    if (answerItem == null) {
                        continue;
                    }
                    selections.put(step, toSelection(answerItem));
                }
            }
        }

        public List<Integer> getSelection(AnalysisArgumentAccessory.Step step) {
            return selections.get(step);
        }

        /**
         * Wrapped in a mutable LinkedList because setSelection may later clear this list in place,
         * which an immutable singleton list would reject.
         */
        public void selectOption(AnalysisArgumentAccessory.Step step, int index) {
            setSelection(step, new LinkedList<>(Collections.singletonList(index)));
        }

        /**
         * Stores the given list object itself, so later edits by the renderer show up here. When a
         * 1005 step changes, each 1006 step whose chosen step is no longer among its children has
         * its list emptied. Values outside the step range are left alone, for example the give-up
         * value 100 when there are fewer than 101 steps. Every call ends by rebuilding and sending
         * the answer.
         */
        public void setSelection(AnalysisArgumentAccessory.Step step, List<Integer> selection) {
            selections.put(step, selection);
            if (step.getStepType() == 1005) {
                for (AnalysisArgumentAccessory.Step step1 : accessory.getStepStrengths()) {
                    if (step1.getStepType() != 1006) {
                        continue;
                    }
                    List<Integer> step1Selection = getSelection(step1);
                    if (CollectionUtils2.isEmpty(step1Selection)) {
                        continue;
                    }
                    Integer selectionIndex = step1Selection.get(0);
                    if (selectionIndex < 0 || selectionIndex >= accessory.getStepStrengths().size()) {
                        continue;
                    }
                    if (!getChildSteps(step1).contains(accessory.getStepStrengths().get(selectionIndex))) {
                        // Clearing in place empties the same list a page reads, so the refresher
                        // then rebinds that page with no row highlighted.
                        step1Selection.clear();
                    }
                }
            }
            notifyAnswer();
        }

        /**
         * A 1006 step's children are the 1005 steps whose first entry, the top-level option
         * picked, equals its getSourceHighMultiStage(), kept in step order. Steps without a pick
         * never qualify, and other step types have no children. Example: if steps 0 and 2 are 1005
         * with paths [1, 0] and [0], a 1006 step with source 1 gets only step 0.
         */
        public List<AnalysisArgumentAccessory.Step> getChildSteps(AnalysisArgumentAccessory.Step step) {
            if (step.getStepType() != 1006) {
                return Collections.emptyList();
            }
            List<AnalysisArgumentAccessory.Step> children = new LinkedList<>();
            for (AnalysisArgumentAccessory.Step s : accessory.getStepStrengths()) {
                if (s.getStepType() != 1005) {
                    continue;
                }
                List<Integer> selfSelection = getSelection(s);
                if (CollectionUtils2.isEmpty(selfSelection)) {
                    continue;
                }
                if (selfSelection.get(0) == step.getSourceHighMultiStage()) {
                    children.add(s);
                }
            }
            return children;
        }

        /**
         * Emits one answer per 1005 or 1006 step in step order and skips other types, so positions
         * match what the constructor restores. Nothing is sent without a listener or without
         * steps.
         */
        private void notifyAnswer() {
            if (listener == null) {
                return;
            }
            if (accessory != null && CollectionUtils2.isNotEmpty(accessory.getStepStrengths())) {
                List<Answer> answers = new LinkedList<>();
                for (AnalysisArgumentAccessory.Step step : accessory.getStepStrengths()) {
                    switch (step.getStepType()) {
                        case 1006:
                            ChoiceAnswer choiceAnswer = new ChoiceAnswer();
                            List<Integer> selection = getSelection(step);
                            // With no pick, the choice is recorded as the give-up value 100 if no
                            // 1005 step currently leads here. If children exist, the ChoiceAnswer
                            // is added with no choice set.
                            if (!CollectionUtils2.isNotEmpty(selection)) {
                                if (CollectionUtils2.isEmpty(getChildSteps(step))) {
                                    choiceAnswer.setChoice(String.valueOf(100));
                                }
                            } else {
                                choiceAnswer.setChoice(String.valueOf(selection.get(0)));
                            }
                            answers.add(choiceAnswer);
                            break;
                        case 1005:
                            List<Integer> details = getSelection(step);
                            // The whole path is joined with commas into a single blank.
                            answers.add(new BlankFillingAnswer(new String[]{StringUtils.join(details, ',')}));
                            break;
                        default:
                            // ignore
                            break;
                    }
                }
                ArgumentAnswer argumentAnswer = new ArgumentAnswer();
                argumentAnswer.setAnswers(answers);
                listener.accept(argumentAnswer);
            }
        }

        /**
         * Converts one stored answer back into an index list. A choice gives a one-entry list, or
         * an empty one when AnswerParser returns a negative index. A blank-filling answer gives
         * the parsed indexes, and any other type gives an empty list.
         */
        private static List<Integer> toSelection(Answer answer) {
            if (answer instanceof ChoiceAnswer) {
                List<Integer> list = new LinkedList<>();
                final int optionIndex = AnswerParser.getChoiceIndex(answer);
                if (optionIndex >= 0) {
                    list.add(optionIndex);
                }
                return list;
            }
            if (answer instanceof BlankFillingAnswer) {
                return AnswerParser.getBlankIndexes(answer);
            }
            return new LinkedList<>();
        }
    }

    /**
     * Draws a 1005 step as stacked sections in container, one per tree level along selectedPath,
     * and edits selectedPath in place when a button is clicked. Section views are reused by
     * position across rebinds.
     */
    static class OptionFlowRenderer {
        private final ViewGroup container;
        private final AnalysisArgumentAccessory.Step step;
        private final List<AnalysisArgumentAccessory.Options> options;
        private final List<Integer> selectedPath;

        private OptionFlowRenderer(ViewGroup container, AnalysisArgumentAccessory.Step step, List<AnalysisArgumentAccessory.Options> options, List<Integer> selectedPath) {
            this.container = container;
            this.step = step;
            this.options = options;
            this.selectedPath = selectedPath;
        }

        // Each section level lists the sub-options of the option picked on the level above.
        public void bindOptions(ValueConsumer<List<Integer>> selectCallback) {
            final String stepContent = this.step.getStepContent();
            List<AnalysisArgumentAccessory.Options> nextOption = this.options;
            String nextStepContent = stepContent;
            // Runs while there are sections to reuse or options left to show, so sections left
            // over from a deeper earlier path get hidden. Example with options A(A1, A2) and B and
            // path [0]: level 0 shows A and B under stepContent with A bold, level 1 shows A1 and
            // A2 under A's desc with none bold, and any third section left from before is hidden.
            for (int level = 0; level < container.getChildCount() || CollectionUtils2.isNotEmpty(nextOption); level++) {
                final View optionSection;
                if (level < container.getChildCount()) {
                    optionSection = container.getChildAt(level);
                } else {
                    optionSection = LayoutInflater.from(container.getContext()).inflate(
                            R.layout.question_flow_option_section, container, false);
                    ViewUtils.addViewMatchWidth(container, optionSection);
                }
                if (CollectionUtils2.isEmpty(nextOption)) {
                    optionSection.setVisibility(View.GONE);
                    continue;
                }

                optionSection.setVisibility(View.VISIBLE);
                final TextView stepContentView = optionSection.findViewById(R.id.step_content);
                stepContentView.setText(nextStepContent);
                final ViewGroup optionsFlow = optionSection.findViewById(R.id.options_flow);
                optionsFlow.removeAllViews();
                for (int optionIndex = 0; optionIndex < nextOption.size(); optionIndex++) {
                    final RoundCornerButton button = (RoundCornerButton) LayoutInflater.from(container.getContext()).inflate(R.layout.question_flow_option_item, optionsFlow, false);
                    button.withRadius(DimenUtils.dp(20));
                    button.setText(nextOption.get(optionIndex).getName());
                    button.setTextSize(14);
                    button.setPadding(DimenUtils.dp(28), DimenUtils.dp(11), DimenUtils.dp(28), DimenUtils.dp(11));
                    int finalLevel = level;
                    int finalOptionIndex = optionIndex;
                    button.setOnClickListener(view -> onOptionClicked(finalLevel, finalOptionIndex, selectCallback, view));
                    boolean isSelected = selectedPath.size() > level && selectedPath.get(level) == optionIndex;
                    button.setSelected(isSelected);
                    button.setTypeface(isSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                    ViewUtils.addViewWrapContent(optionsFlow, button);
                }
                // Descends into the picked option only when the path reaches this level. Each path
                // entry must be a valid index for its level, because get would otherwise throw.
                // The next section's heading is the picked option's desc.
                if (level < selectedPath.size()) {
                    final AnalysisArgumentAccessory.Options currentSelection = nextOption.get(selectedPath.get(level));
                    nextOption = currentSelection.getOptions();
                    nextStepContent = currentSelection.getDesc();
                } else {
                    nextOption = null;
                    nextStepContent = null;
                }
            }
        }

        /**
         * Clicking within the path replaces that level's entry and drops everything deeper, so [0,
         * 1] becomes [1] after picking the second option at level 0. Clicking the first unpicked
         * level appends to the path; a click on any deeper level is ignored.
         */
        private void onOptionClicked(int level, int optionIndex, ValueConsumer<List<Integer>> selectCallback, View view) {
            if (level < selectedPath.size()) {
                selectedPath.set(level, optionIndex);
                while (selectedPath.size() > level + 1) {
                    selectedPath.remove(level + 1);
                }
            } else if (selectedPath.size() == level) {
                selectedPath.add(optionIndex);
            }
            // The rebuild is posted to run after this click returns, by which time selectCallback
            // below has already stored the updated path.
            container.post(() -> refresh(selectCallback));
            selectCallback.accept(selectedPath);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private void refresh(ValueConsumer<List<Integer>> selectCallback) {
            bindOptions(selectCallback);
        }
    }
}

/*
 * Builds a vertical list of answer-option rows for a question and tracks each row's select or
 * exclude state. createPanel picks a single-answer, multi-answer or true/false subclass from the
 * question type, and the caller then calls render to answer or renderSolution to review. While
 * answering, click and long-click handlers on each row update the shared states array, repaint
 * that row through StateView, then pass getChoices() to the ChoiceChangedListener and the whole
 * array to the StateChangeListener. renderSolution builds rows that show a solution state and
 * attaches no listeners.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChoiceAnswerUtils;
import unnamed.QuestionTypes2;
import unnamed.CollectionUtils;
import unnamed.EmptyUtils;
import unnamed.QuestionTypes;

/**
 * 选项面板
 */
public abstract class OptionPanel extends FbLinearLayout {

    /**
     * Receives the result of getChoices(): the chosen option indexes, or null when nothing is
     * chosen. Only changes of the selection notify it; moving a row between IDLE and EXCLUDE does
     * not.
     */
    public interface ChoiceChangedListener {
        void onChoiceChanged(int[] choices);
    }

    /**
     * 选项状态变化后, 其他地方需要响应
     */
    public interface StateChangeListener {
        /**
         * Receives the panel's own states array, the same one that later clicks keep writing to.
         */
        void stateChange(OptionButton.QuestionState[] choiceStateList);
    }

    /**
     * One entry per option; a null entry counts as IDLE. render sets it, and when the caller
     * passes a non-empty array the panel keeps that array and writes into it.
     */
    protected OptionButton.QuestionState[] states;
    protected ChoiceChangedListener choiceChangedListener;

    /**
     * Text size given to each row's setTextSize when greater than zero; zero keeps the row's
     * default. It is read only while rows are built, so it must be set before render.
     */
    protected int itemStyle;


    protected StateChangeListener stateListener;

    public OptionPanel(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * The checks run in order (single, multi, judge) and the first match wins; a type that matches
     * none gives null.
     */
    public static OptionPanel createPanel(Context context, int quesType) {
        if (QuestionTypes.isSingleAnswerType(quesType)) {
            return new SingleOptionNormalPanel(context);
        } else if (QuestionTypes.isMultiAnswerType(quesType)) {
            return new MultiOptionPanel(context);
        } else if (QuestionTypes.isJudgeType(quesType)) {
            return new TrueFalseOptionPanel(context);
        } else {
            return null;
        }
    }

    /**
     * Returns this so it can be chained after createPanel.
     */
    public OptionPanel setItemStyle(int itemStyle) {
        this.itemStyle = itemStyle;
        return this;
    }

    public void setChoiceChangedListener(ChoiceChangedListener listener) {
        this.choiceChangedListener = listener;
    }

    public void setStateChangeListener(StateChangeListener listener){
        stateListener = listener;
    }

    /**
     * 渲染题目[选项]
     */
    public abstract void render(int questionType, String[] options, OptionButton.QuestionState[] choiceState);

    /**
     * 渲染解析 [选项]
     *
     * @param userAnswerChoice 用户答案
     * @param correctChoice    正确答案
     */
    public abstract void renderSolution(int questionType, String[] options, ChoiceAnswer userAnswerChoice, ChoiceAnswer correctChoice);


    public abstract int[] getChoices();

    /**
     * Uses the QuestionTypes2 checks, not the QuestionTypes checks that createPanel uses; a type
     * that matches none falls back to SINGLE.
     */
    private static OptionType toOptionType(int quesType) {
        if (QuestionTypes2.isSingleSelectType(quesType)) {
            return OptionType.SINGLE;
        }
        if (QuestionTypes2.isMultiSelectType(quesType)) {
            return OptionType.MULTI;
        }
        if (QuestionTypes2.isBinaryChoiceType(quesType)) {
            return OptionType.TRUE_OR_FALSE;
        }
        return OptionType.SINGLE;
    }

    /**
     * Lets the single-choice click handler reach the row that was selected before, so it can clear
     * that row's look.
     */
    public interface ItemViewProvider {
        View getItemView(int index);
    }

    /**
     * 一个单选的面板
     */
    public abstract static class SingleOptionPanel extends OptionPanel implements ItemViewProvider {

        /**
         * Index of the one SELECT row, or -1 when none is selected.
         */
        protected int selectedIndex = -1;

        public SingleOptionPanel(Context context) {
            super(context);
        }

        @Override
        public void render(int questionType, String[] options, OptionButton.QuestionState[] choiceState) {
            // Does no view work; it only sets states and finds the selection. The first SELECT
            // wins, so [IDLE, SELECT, SELECT] gives selectedIndex 1. An empty choiceState gives a
            // fresh array of nulls sized to options.
            selectedIndex = -1;
            if (EmptyUtils.isEmpty(choiceState)) {
                states = new OptionButton.QuestionState[options.length];
            } else {
                this.states = choiceState;
                for (int i = 0; i < choiceState.length; i++) {
                    OptionButton.QuestionState state = states[i];
                    if (OptionButton.QuestionState.SELECT == state) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        }

        @Override
        public int[] getChoices() {
            // Returns null when nothing is selected, otherwise a one-element array such as [2].
            return selectedIndex == -1 ? null : new int[]{selectedIndex};
        }

        /**
         * Rows that are not StateView get no handlers, because the handlers cast the row to
         * StateView.
         */
        protected void attachListeners(View item, int index) {
            if (!(item instanceof StateView)) {
                return;
            }

            // Each lambda captures its own index, so a tap changes only that row's slot in states.
            item.setOnLongClickListener((it) -> onItemLongClick(index, item, it));
            item.setLongClickable(true);
            item.setOnClickListener((it) -> onItemClick(index, item, it));
        }

        /**
         * Long press cycles EXCLUDE→IDLE, SELECT→EXCLUDE (this clears the selection and notifies
         * with null), and IDLE or null→EXCLUDE. Returning true consumes the long press, so no
         * click follows it.
         */
        private boolean onItemLongClick(int index, View v, View view) {
            OptionButton.QuestionState state = states[index] != null ? states[index] : OptionButton.QuestionState.IDLE;
            if (OptionButton.QuestionState.EXCLUDE == state) {
                states[index] = OptionButton.QuestionState.IDLE;
            } else if (OptionButton.QuestionState.SELECT == state) {
                states[index] = OptionButton.QuestionState.EXCLUDE;
                selectedIndex = -1;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            } else {
                states[index] = OptionButton.QuestionState.EXCLUDE;
            }
            ((StateView) v).setState(states[index]);
            if (stateListener != null) {
                stateListener.stateChange(states);
            }
            return true;
        }

        /**
         * A tap turns EXCLUDE→IDLE with no choice event, turns SELECT→IDLE and notifies with null,
         * and turns IDLE→SELECT, which replaces any earlier selection and notifies.
         */
        private void onItemClick(int index, View v, View view) {
            OptionButton.QuestionState state = states[index] != null ? states[index] : OptionButton.QuestionState.IDLE;
            if (OptionButton.QuestionState.EXCLUDE == state) {
                states[index] = OptionButton.QuestionState.IDLE;
            } else if (OptionButton.QuestionState.SELECT == state) {
                states[index] = OptionButton.QuestionState.IDLE;
                selectedIndex = -1;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            } else {
                states[index] = OptionButton.QuestionState.SELECT;
                // Example: B (index 1) is selected and D (index 3) is tapped. states[1] becomes
                // IDLE and is repainted through getItemView(1), selectedIndex becomes 3, and the
                // listener gets [3].
                if (selectedIndex != -1) {
                    //取消当前选择项的选中态
                    states[selectedIndex] = OptionButton.QuestionState.IDLE;
                    ((StateView) getItemView(selectedIndex)).setState(states[selectedIndex]);
                }
                selectedIndex = index;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            }
            ((StateView) v).setState(states[index]);
            if (stateListener != null) {
                stateListener.stateChange(states);
            }
            // Click tracking runs after both listeners, for every tap whatever the state change.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }

    /**
     * 普通的单选面板
     */
    public static class SingleOptionNormalPanel extends SingleOptionPanel {

        public SingleOptionNormalPanel(Context context) {
            super(context);
            // Turns off clipping so rows can draw beyond their own bounds and this panel's
            // padding.
            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        public void render(int questionType, String[] options, OptionButton.QuestionState[] choiceState) {
            // Old rows are removed before the empty check, so empty options leave an empty panel
            // and leave states as they were.
            removeAllViews();
            if (EmptyUtils.isEmpty(options)) {
                return;
            }
            // Runs after the empty check, so states is always sized from a non-empty options
            // array.
            super.render(questionType, options, choiceState);
            for (int i = 0; i < options.length; i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                // The label is a letter from the index: 0→"A", 1→"B", 2→"C". The row state comes
                // from the caller's array by index, and a missing or null entry gives IDLE.
                optionView.setQuestion(toOptionType(questionType), (char) ('A' + i) + "", options[i],
                        questionStateOf(choiceState, i));
                // Child i is option i; getItemView relies on this to find the row to clear.
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                attachListeners(optionView, i);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }

        @Override
        public void renderSolution(int questionType, String[] options, ChoiceAnswer userAnswerChoice, ChoiceAnswer correctChoice) {
            removeAllViews();
            if (EmptyUtils.isEmpty(options)) {
                return;
            }
            for (int i = 0; i < options.length; i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                optionView.setSolution(toOptionType(questionType), (char) ('A' + i) + "", options[i],
                        solutionStateOf(i, userAnswerChoice, correctChoice));
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public View getItemView(int position) {
            return getChildAt(position);
        }
    }

    /**
     * 多选面板
     */
    public static class MultiOptionPanel extends OptionPanel {

        public MultiOptionPanel(Context context) {
            super(context);
            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        public void render(int questionType, String[] options, OptionButton.QuestionState[] choiceState) {
            removeAllViews();
            if (EmptyUtils.isEmpty(options)) {
                return;
            }
            // Unlike the single panel there is no selected index; the SELECT entries in states are
            // the choice.
            this.states = EmptyUtils.isEmpty(choiceState) ? new OptionButton.QuestionState[options.length] : choiceState;
            for (int i = 0; i < options.length; i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                optionView.setQuestion(toOptionType(questionType), (char) ('A' + i) + "", options[i],
                        questionStateOf(choiceState, i));
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                attachListeners(optionView, i);
            }
        }

        @Override
        public int[] getChoices() {
            // Gathers every SELECT index in order: [SELECT, null, SELECT, EXCLUDE] gives [0, 2].
            // It returns null when states is empty or when no entry is SELECT.
            if (EmptyUtils.isEmpty(states)) {
                return null;
            }
            List<Integer> selects = new ArrayList<Integer>();
            for (int i = 0; i < states.length; i++) {
                OptionButton.QuestionState state = states[i];
                if (OptionButton.QuestionState.SELECT == state) {
                    selects.add(i);
                }
            }
            return EmptyUtils.isEmpty(selects) ? null : CollectionUtils.toIntArray(selects);
        }

        private void attachListeners(View item, int index) {
            if (!(item instanceof StateView)) {
                return;
            }
            item.setOnLongClickListener((v) -> onItemLongClick(index, item, v));
            item.setLongClickable(true);
            item.setOnClickListener((v) -> onItemClick(index, item, v));
        }

        /**
         * Same long-press cycle as the single panel. Only a change from SELECT notifies, and it
         * passes the remaining choices.
         */
        private boolean onItemLongClick(int index, View v, View view) {
            OptionButton.QuestionState state = states[index] != null ? states[index] : OptionButton.QuestionState.IDLE;
            if (OptionButton.QuestionState.EXCLUDE == state) {
                states[index] = OptionButton.QuestionState.IDLE;
            } else if (OptionButton.QuestionState.SELECT == state) {
                states[index] = OptionButton.QuestionState.EXCLUDE;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            } else {
                states[index] = OptionButton.QuestionState.EXCLUDE;
            }
            ((StateView) v).setState(states[index]);
            if (stateListener != null) {
                stateListener.stateChange(states);
            }
            return true;
        }

        /**
         * Any number of rows may be SELECT. A tap that selects or deselects a row notifies with
         * all current choices; EXCLUDE→IDLE does not notify.
         */
        private void onItemClick(int index, View v, View view) {
            OptionButton.QuestionState state = states[index] != null ? states[index] : OptionButton.QuestionState.IDLE;
            if (OptionButton.QuestionState.EXCLUDE == state) {
                states[index] = OptionButton.QuestionState.IDLE;
            } else if (OptionButton.QuestionState.SELECT == state) {
                states[index] = OptionButton.QuestionState.IDLE;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            } else {
                states[index] = OptionButton.QuestionState.SELECT;
                if (choiceChangedListener != null) {
                    choiceChangedListener.onChoiceChanged(getChoices());
                }
            }
            ((StateView) v).setState(states[index]);
            if (stateListener != null) {
                stateListener.stateChange(states);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        @Override
        public void renderSolution(int questionType, String[] options, ChoiceAnswer userAnswerChoice, ChoiceAnswer correctChoice) {
            removeAllViews();
            if (EmptyUtils.isEmpty(options)) {
                return;
            }
            // With no user answer the mask stays all false, so every row is judged as not chosen;
            // correctChoice must be non-null.
            boolean[] userAnswer = new boolean[options.length];
            if (userAnswerChoice != null) {
                userAnswer = ChoiceAnswerUtils.toBooleanMask(options.length, userAnswerChoice.getChoice());
            }
            boolean[] answer = ChoiceAnswerUtils.toBooleanMask(options.length, correctChoice.getChoice());
            for (int i = 0; i < options.length; i++) {
                boolean userChoiced = userAnswer[i];
                boolean isAnswer = answer[i];
                OptionButton.SolutionState state = isAnswer ? (userChoiced ? OptionButton.SolutionState.SOLUTION_STATE_CORRECT : OptionButton.SolutionState.SOLUTION_STATE_MULTI_CORRECT_UNSELECTED)
                        : (userChoiced ? OptionButton.SolutionState.SOLUTION_STATE_INCORRECT : OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                optionView.setSolution(toOptionType(questionType), (char) ('A' + i) + "", options[i], state);
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /**
     * Always exactly two rows, with labels "true" and "false" and the fixed texts 正确 and 错误; the
     * options array does not set their text.
     */
    public static class TrueFalseOptionPanel extends SingleOptionPanel {

        public TrueFalseOptionPanel(Context context) {
            super(context);
            setClipChildren(false);
            setClipToPadding(false);
        }

        @Override
        public void render(int questionType, String[] options, OptionButton.QuestionState[] choiceState) {
            // When no state is given, a two-slot array is passed, so the base render sizes states
            // to 2 and does not read options.
            super.render(questionType, options, EmptyUtils.isEmpty(choiceState)
                    ? new OptionButton.QuestionState[2] : choiceState);
            // Rows are removed after the base render because that call only sets states and the
            // selection.
            removeAllViews();
            for (int i = 0; i < 2; i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                optionView.setQuestion(toOptionType(questionType), i == 0 ? "true" : "false", i == 0 ? "正确" : "错误",
                        questionStateOf(choiceState, i));
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Row 0 is "true" and row 1 is "false"; the click state and getChoices use these
                // indexes.
                attachListeners(optionView, i);
            }
        }

        @Override
        public void renderSolution(int questionType, String[] options, ChoiceAnswer userAnswerChoice, ChoiceAnswer correctChoice) {
            removeAllViews();
            for (int i = 0; i < 2; i++) {
                OptionItemView optionView = new OptionItemView(getContext());
                if (itemStyle > 0) {
                    optionView.setTextSize(itemStyle);
                }
                optionView.setSolution(toOptionType(questionType), i == 0 ? "true" : "false", i == 0 ? "正确" : "错误",
                        solutionStateOf(i, userAnswerChoice, correctChoice));
                addView(optionView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            }
        }

        @Override
        public View getItemView(int position) {
            return getChildAt(position);
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setEnabled(enabled);
            }
        }
    }

    /**
     * 题目状态
     */
    protected static OptionButton.QuestionState questionStateOf(OptionButton.QuestionState[] choiceStateArray, int index) {
        // Gives IDLE when the array is empty or the slot is null. When the array is not empty,
        // index must lie within it.
        return EmptyUtils.isEmpty(choiceStateArray) || null == choiceStateArray[index] ?
                OptionButton.QuestionState.IDLE : choiceStateArray[index];
    }

    /**
     * 解析状态
     */
    protected static OptionButton.SolutionState solutionStateOf(int index, ChoiceAnswer userAnswerChoice, ChoiceAnswer correctChoice) {

        // Both answers are parsed again for each row. A missing user answer counts as choosing
        // nothing.
        int[] answer = ChoiceAnswerUtils.parseIndexes(correctChoice.getChoice());
        int[] userAnswer = userAnswerChoice == null ? new int[0]
                : ChoiceAnswerUtils.parseIndexes(userAnswerChoice.getChoice());

        boolean userChoiced = false;
        boolean isAnswer = false;
        for (int i : userAnswer) {
            if (i == index) {
                userChoiced = true;
                break;
            }
        }
        for (int i : answer) {
            if (index == i) {
                isAnswer = true;
                break;
            }
        }

        // With several correct options, a row that was not chosen but is correct shows
        // MULTI_CORRECT_UNSELECTED. For answer [0, 2] with user [2]: 0→MULTI_CORRECT_UNSELECTED,
        // 2→CORRECT, 1→UNSELECTED_OPTION_PANEL.
        if (answer.length > 1) { //答案中有2个及以上
            if (userChoiced) {
                return isAnswer ? OptionButton.SolutionState.SOLUTION_STATE_CORRECT
                        : OptionButton.SolutionState.SOLUTION_STATE_INCORRECT;
            }

            return isAnswer ? OptionButton.SolutionState.SOLUTION_STATE_MULTI_CORRECT_UNSELECTED
                    : OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED_OPTION_PANEL;
        }

        // With one correct option, that row shows CORRECT whether or not it was chosen. For answer
        // [1] with user [3]: 1→CORRECT, 3→INCORRECT, and the rest→UNSELECTED_OPTION_PANEL.
        if (isAnswer) {
            return OptionButton.SolutionState.SOLUTION_STATE_CORRECT;
        } else if (userChoiced) {
            return OptionButton.SolutionState.SOLUTION_STATE_INCORRECT;
        } else {
            return OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED_OPTION_PANEL;
        }
    }

    /**
     * Implemented by rows that can show a QuestionState; only such rows get click handlers.
     */
    public interface StateView {
        void setState(OptionButton.QuestionState state);
    }
}

/*
 * Renders a multi-stage option question as a vertical stack of stage sections, one per level of an
 * option tree, where each stage shows the children of the option picked first in the stage above.
 * StageSelection keeps the chosen child indexes per stage, converts them from and to the string
 * lists of a StageAnswer, and resolves which option each stage shows. renderStages rebuilds every
 * section from scratch. In practice mode each click goes through onOptionSelected, which updates
 * the selection, re-renders and then reports the new answer to the registered callback. In answer
 * mode no click handlers are attached and buttons are coloured by comparing against the correct
 * selection.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.business.question.data.accessory.MultiStageOptionAccessory;
import com.vallenix.android.business.question.data.answer.StageAnswer;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.graphics.AnswerState;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import androidx.core.content.res.ResourcesCompat;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;

public class MultiStageOptionView extends FbLinearLayout {
    /**
     * Receives the full StageAnswer after each click in practice mode; while it is null, clicks
     * only update the view.
     */
    private ValueConsumer<StageAnswer> answerChangedCallback;
    /**
     * Holds per-stage lists of chosen child indexes for one option tree; entry i holds the picks
     * of stage i, and only the first pick of a stage decides which children stage i+1 shows.
     */
    public static class StageSelection {
        private final MultiStageOptionAccessory accessory;

        public StageSelection(MultiStageOptionAccessory accessory, StageAnswer stageAnswer) {
            this.accessory = accessory;
            // A null answer, or one with no stage lists, leaves selections empty, so findOption
            // resolves only the root option.
            if (stageAnswer == null || !CollectionUtils2.isNotEmpty(stageAnswer.getStageAnswers())) {
                return;
            }

            for (List<String> answers : stageAnswer.getStageAnswers()) {
                List<Integer> selection = new LinkedList<>();
                for (String answer : answers) {
                    // Entries that are not all digits are dropped, so a stage list of ["2","x"]
                    // becomes [2].
                    if (!TextUtils.isDigitsOnly(answer)) {
                        continue;
                    }
                    selection.add(Integer.parseInt(answer));
                }
                selections.add(selection);
            }
        }

        /**
         * Although it is declared after the constructor, this field initializer runs before the
         * constructor body, so the constructor can already add to it.
         */
        private final List<List<Integer>> selections = new LinkedList<>();

        /**
         * Walks down from the root option, following the first selection of each earlier stage;
         * stage 0 returns the root itself. Returns null when an earlier stage has no selection,
         * its index is out of range, or the current option has no children. Example: selections
         * [[1],[0,2]] with stage 2 gives root.options[1].options[0].
         */
        public MultiStageOptionAccessory.Option findOption(int stage) {
            MultiStageOptionAccessory.Option option = accessory.getOption();
            for (int i = 0; i < stage; ++i) {
                if (CollectionUtils2.isEmpty(selections) || i >= selections.size() || CollectionUtils2.isEmpty(option.getOptions())) {
                    return null;
                }

                int first = getFirstSelection(i);
                if (first < 0 || first >= option.getOptions().size()) {
                    return null;
                }

                option = option.getOptions().get(first);
            }

            return option;
        }

        public void select(int stage, int index, boolean multiple) {
            // A stage can only be edited or appended directly after the recorded ones; a call that
            // would skip a stage is ignored.
            if (stage > selections.size()) {
                return;
            }
            if (stage == selections.size()) {
                // 扩充 selection 记录
                List<Integer> selection = new LinkedList<>();
                selection.add(index);
                selections.add(selection);
            } else {
                // 覆盖原 selection
                List<Integer> selection = selections.get(stage);
                // Multiple mode toggles the index in or out; single mode replaces the stage's
                // picks with it.
                if (multiple) {
                    if (selection.contains(index)) {
                        // The cast selects remove(Object), which removes the value; without it,
                        // remove(int) would drop the element at that position instead.
                        selection.remove((Integer) index);
                    } else {
                        selection.add(index);
                    }
                } else {
                    selection.clear();
                    selection.add(index);
                }

                //  清除此后所有 selection 记录
                while (selections.size() > stage + 1) {
                    // Later stages came from the old pick, so they are dropped. Example: [[1],[0]]
                    // after select(0, 2, false) becomes [[2]].
                    selections.remove(stage + 1);
                }
            }
        }

        /**
         * Returns -1 when the stage has no record or an empty list; findOption treats that as a
         * broken path, and the answer check compares it like any other value.
         */
        public int getFirstSelection(int stage) {
            List<Integer> selection = getSelections(stage);
            if (CollectionUtils2.isEmpty(selection)) {
                return -1;
            }

            return selection.get(0);
        }

        /**
         * Returns the stored list itself, or null for a stage past the recorded ones.
         */
        public List<Integer> getSelections(int stage) {
            if (selections.size() > stage) {
                return selections.get(stage);
            }

            return null;
        }

        /**
         * Reverses the constructor's parsing: each index becomes its decimal string, keeping stage
         * and pick order, so [[1],[0,2]] gives [["1"],["0","2"]].
         */
        public StageAnswer toStageAnswer() {
            StageAnswer stageAnswer = new StageAnswer();
            List<List<String>> answers = new LinkedList<>();
            for (List<Integer> selection : selections) {
                List<String> answer = new LinkedList<>();
                for (Integer index : selection) {
                    answer.add(String.valueOf(index));
                }
                answers.add(answer);
            }
            stageAnswer.setStageAnswers(answers);
            return stageAnswer;
        }
    }

    public MultiStageOptionView(Context context) {
        super(context);
    }

    public MultiStageOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiStageOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // Stacks the stage sections top to bottom, with the divider drawn only between sections.
        setOrientation(VERTICAL);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.member_container_divider, null));
    }

    public void setOnAnswerChangedCallback(ValueConsumer<StageAnswer> callback) {
        this.answerChangedCallback = callback;
    }

    /**
     * mode true is the answer mode, which colours picks as right or wrong and takes no clicks;
     * false is practice mode. Both answers are parsed against the same accessory.
     */
    public void showAnswers(MultiStageOptionAccessory accessory, StageAnswer answer, StageAnswer correctAnswer, boolean mode) {
        StageSelection selection = new StageSelection(accessory, answer);
        StageSelection correctSelection = new StageSelection(accessory, correctAnswer);
        renderStages(selection, correctSelection, mode);
    }

    public void renderStages(StageSelection selection, StageSelection correctSelection, boolean mode) {
        // Everything is rebuilt on each call because a change in one stage can change which
        // options every later stage shows.
        removeAllViews();
        int stage = 0;
        // Stops at the first stage whose option cannot be resolved or has no children, so the
        // number of sections follows the user's path, not the correct one.
        while (true) {
            MultiStageOptionAccessory.Option option = selection.findOption(stage);
            if (option == null || CollectionUtils2.isEmpty(option.getOptions())) {
                break;
            }

            // Effectively final copy of the loop counter for the lambdas below, since stage keeps
            // changing.
            final int sector = stage;

            List<Integer> selectedOptions = selection.getSelections(sector);
            List<Integer> correctOptions = correctSelection.getSelections(sector);

            // 答案模式，判断对错
            ValueMapper<Integer, AnswerState> answerState = index -> {
                // A pick counts as correct only when it is both chosen and correct and every
                // earlier stage's first pick equals the correct first pick; a right option reached
                // by a wrong path is marked incorrect. A correct option the user did not pick
                // shows as unselected.
                if (mode) {
                    if (CollectionUtils2.isNotEmpty(correctOptions) && correctOptions.contains(index) &&
                            CollectionUtils2.isNotEmpty(selectedOptions) && selectedOptions.contains(index)) {
                        // 当前选项已选中，正确选项中包含此选项
                        // 需要检测在当前阶段之前的选中项
                        for (int j = 0; j < sector; ++j) {
                            if (selection.getFirstSelection(j) != correctSelection.getFirstSelection(j)) {
                                return AnswerState.incorrect;
                            }
                        }

                        return AnswerState.correct;
                    } else if (CollectionUtils2.isNotEmpty(selectedOptions) && selectedOptions.contains(index)) {
                        // 当前选项已选中，正确选项中不包含此选项
                        return AnswerState.incorrect;
                    } else {
                        // 普通
                        return AnswerState.unselected;
                    }
                } else {
                    // 做题模式
                    if (CollectionUtils2.isNotEmpty(selectedOptions) && selectedOptions.contains(index)) {
                        return AnswerState.selected;
                    }

                    return AnswerState.unselected;
                }
            };

            // 选项类型
            boolean multiSelectStage = CollectionUtils2.isNotEmpty(correctOptions) && correctOptions.size() > 1;
            // A stage is multi-select when the correct answer has more than one pick there, in
            // practice mode too, but never when any of its options has children, because only one
            // path can continue to the next stage.
            for (MultiStageOptionAccessory.Option op : option.getOptions()) {
                if (CollectionUtils2.isNotEmpty(op.getOptions())) {
                    multiSelectStage = false;  // 禁止多选题再往下传递的情况
                }
            }

            boolean singleSelection = !multiSelectStage;

            ValueConsumer<Integer> onOptionClick = null;
            // Clicks are wired only in practice mode; answer mode renders buttons with no
            // listener.
            if (!mode) {
                // 做题模式
                onOptionClick = index -> {
                    onOptionSelected(selection, sector, singleSelection, correctSelection, mode, index);
                };
            }

            addView(createStageView(option, multiSelectStage, answerState, onOptionClick));
            stage += 1;
        }
    }

    private void onOptionSelected(StageSelection selection, int stage, boolean singleSelection, StageSelection correctSelection, boolean mode, Integer index) {
        selection.select(stage, index, !singleSelection);
        // Re-renders first so that newly reachable or dropped stages appear; the callback then
        // gets a fresh StageAnswer built from the updated selection.
        renderStages(selection, correctSelection, mode);
        ValueConsumer<StageAnswer> callback = this.answerChangedCallback;
        if (callback != null) {
            callback.accept(selection.toStageAnswer());
        }
    }

    private View createStageView(MultiStageOptionAccessory.Option option, boolean multiSelectStage, ValueMapper<Integer, AnswerState> answerState, ValueConsumer<Integer> onOptionClick) {
        // Inflated without attaching; renderStages adds it to this layout.
        View stageView  = LayoutInflater.from(getContext()).inflate(R.layout.question_flow_option_section, this, false);

        TextView stepContent = stageView.findViewById(R.id.step_content);
        // The header is a blue single- or multiple-choice tag followed by the stage's description.
        stepContent.setText(new SpanUtils()
                .append(multiSelectStage ? "(多选题)" : "(单选题)").setForegroundColor(getResources().getColor(R.color.fb_blue))
                .append(option.getDesc()).create());

        FbFlowLayout optionsFlow = stageView.findViewById(R.id.options_flow);

        for (int i = 0; i < option.getOptions().size(); ++i) {
            MultiStageOptionAccessory.Option sub = option.getOptions().get(i);
            RoundCornerButton optionButton = (RoundCornerButton) LayoutInflater.from(getContext())
                    .inflate(R.layout.question_flow_option_item, optionsFlow, false);
            optionButton.withRadius(DensityUtils2.dpToPx(20));
            optionButton.setText(sub.getName());
            optionButton.setTextSize(13);
            optionButton.setPadding(DensityUtils2.dpToPx(12), DensityUtils2.dpToPx(11), DensityUtils2.dpToPx(12), DensityUtils2.dpToPx(11));
            optionButton.setGravity(Gravity.CENTER);

            // The mapper gets the child's position in option.getOptions(), the same index that
            // StageSelection stores.
            AnswerState state = answerState.apply(i);
            switch (state) {
                case correct:
                    optionButton.withBackgroundColor(getResources().getColor(R.color.option_solution_bg_correct)).withBorderWidth(0).setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                case incorrect:
                    optionButton.withBackgroundColor(getResources().getColor(R.color.option_solution_bg_incorrect)).withBorderWidth(0).setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                case selected:
                    optionButton.withBackgroundColor(getResources().getColor(R.color.fb_blue)).withBorderWidth(0).setTextColor(getResources().getColor(R.color.fb_white));
                    break;
                // Unselected options get a light background with a thin border, unlike the filled
                // states above.
                default:
                    optionButton.withBackgroundColor(getResources().getColor(R.color.content_bg)).withBorderColor(0xffdee2ea).withBorderWidth(DensityUtils2.dpToPx(0.5f)).setTextColor(getResources().getColor(R.color.fb_black));
                    break;
            }

            optionsFlow.addView(optionButton);

            // onOptionClick is null in answer mode, so the buttons then get no listener.
            if (onOptionClick  != null) {
                optionButton.setOnClickListener(v -> onOptionItemClick(onOptionClick, option, sub, v));
            }
        }

        return stageView;
    }

    private static void onOptionItemClick(ValueConsumer onOptionClick, MultiStageOptionAccessory.Option option, MultiStageOptionAccessory.Option sub, View v) {
        // Turns the clicked child back into its position, forwards it, then reports the click to
        // the Sensors analytics tracker.
        onOptionClick.accept(option.getOptions().indexOf(sub));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}

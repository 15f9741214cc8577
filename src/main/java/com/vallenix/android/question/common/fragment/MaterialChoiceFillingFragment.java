/*
 * Lets the user fill blanks in a question's rich-text description (type code 80) by tapping option
 * buttons instead of typing. fillContent adds the quote and description panel, and the panel
 * callback hands the panel's UbbView to a BlankChoiceHelper. The helper then restores saved blank
 * texts and builds one button per option. The helper keeps a map from blank index to chosen text
 * plus the currently focused blank. Tapping a blank focuses it; tapping an option writes into the
 * focused blank, saves a rebuilt answer through the controller and moves focus to the next blank.
 * fillBlanks and setChoices dereference ubbView, so bindUbbView must have run before them.
 */
package com.vallenix.android.question.common.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.OptionAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.QuestionDescPanel;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ubb.render.inputrenders.BlankStyle;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RoundCornerButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AccessoryUtils;
import unnamed.ColorResolver;
import unnamed.CollectionUtils2;
import unnamed.DensityUtils2;
import unnamed.InputBlankElement;
import unnamed.QuestionQuoteBuilder;
import unnamed.ElementView;
import unnamed.UbbElement;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

public class MaterialChoiceFillingFragment extends BaseQuestionFragment {

    private LinearLayout containerLayout;

    private BlankChoiceHelper choiceHelper;

    /**
     * Returns true only for questions whose type code is 80.
     */
    public static boolean isMaterialChoiceType(Question question) {
        return question.getType() == 80;
    }

    /**
     * The id and index travel in fragment arguments, which Android restores when it re-creates the
     * fragment.
     */
    public static MaterialChoiceFillingFragment newInstance(long questionId, String indexInParent) {
        MaterialChoiceFillingFragment view = new MaterialChoiceFillingFragment();
        view.setArguments(createArguments(questionId, indexInParent));
        return view;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout holds the content column and the flow layout for option buttons; the
        // flow layout goes to the helper at once, but the UbbView is bound later in addDescPanel.
        View view = inflater.inflate(R.layout.question_material_choice_filling_container, container, false);
        containerLayout = view.findViewById(R.id.container);
        choiceHelper = new BlankChoiceHelper(view.findViewById(R.id.options));

        return view;
    }

    @Override
    protected LinearLayout getContentLayout() {
        return containerLayout;
    }

    @Override
    protected void setContentVisible(boolean visible) {
    }

    @Override
    protected void fillContent(final LinearLayout content, final Question question, final Answer answer) {
        // The desc-panel callback both adds the panel and binds its UbbView to the helper, which
        // the blank-filling steps below rely on.
        new QuestionQuoteBuilder(question, questionController).addQuote(content)
                .attachDescPanel(content, this, descPanel -> addDescPanel(content, descPanel));

        // Without an accessory of type 101 or with no options, the method returns early: no saved
        // blanks are restored and no buttons are built.
        OptionAccessory optionAccessory = (OptionAccessory) AccessoryUtils.findAccessoryByType(question.getAccessories(), 101);
        if (optionAccessory == null || CollectionUtils2.isEmpty(optionAccessory.getOptions())) {
            return;
        }
        // A null answer is allowed; fillBlanks then only resets blank styles and texts.
        choiceHelper.fillBlanks((BlankFillingAnswer) answer);
        // Every option change sends a freshly built answer to saveAnswer, so the stored answer
        // always mirrors the whole blank map.
        choiceHelper.setChoices(content.getContext(), Arrays.asList(optionAccessory.getOptions()),
                answer1 -> saveAnswer(question, answer1));
    }

    private void addDescPanel(LinearLayout content, QuestionDescPanel descPanel) {
        int mediumMargin = DensityUtils2.toPx(10);
        int largeMargin = DensityUtils2.toPx(15);
        ViewUtils.addViewMatchWidth(content, descPanel);
        ViewUtils.setMargins(descPanel,
                DensityUtils2.toPx(20), largeMargin, DensityUtils2.toPx(20), 0);
        // Routes element clicks in the description to the helper, so tapping a blank focuses it.
        choiceHelper.bindUbbView(descPanel.getUbbView());
    }

    private void saveAnswer(Question question, BlankFillingAnswer answer) {
        questionController.saveAnswer(question.id, answer);
    }

    /**
     * Holds shared blank-filling state: blankAnswers is the single source for blank texts and for
     * the saved answer, and focusedBlank is where the next option tap writes.
     */
    static class BlankChoiceHelper {

        private final FbFlowLayout optionsLayout;
        /**
         * Keys are blank indices and values the chosen option text; empty saved texts are never
         * stored.
         */
        private final Map<Integer, String> blankAnswers = new HashMap<>();

        /**
         * Null when no blank is focused; an option tap then writes nothing but still moves focus.
         */
        private InputBlankElement focusedBlank;
        private UbbView ubbView;

        private BlankChoiceHelper(FbFlowLayout optionsLayout) {
            this.optionsLayout = optionsLayout;
        }

        /**
         * Copies non-empty saved texts keyed by position, e.g. ["A", "", "C"] gives {0: A, 2: C}.
         * Existing entries are not cleared, so a second call merges into the map.
         */
        public void fillBlanks(BlankFillingAnswer answer) {
            if (answer != null && CollectionUtils2.isNotEmpty(answer.getBlanks())) {
                for (int i = 0; i < answer.getBlanks().length; i++) {
                    if (!TextUtils.isEmpty(answer.getBlanks()[i])) {
                        blankAnswers.put(i, answer.getBlanks()[i]);
                    }
                }
            }

            // With a null target, each indexed blank gets the idle style and its text from the
            // map.
            focusBlank(null);
            // Texts may change width, so layout is requested as well as a redraw.
            ubbView.requestLayout();
            ubbView.postInvalidate();
        }

        public void bindUbbView(UbbView ubbView) {
            this.ubbView = ubbView;

            ubbView.setElementClickListener((view, start, end) -> onBlankClicked(ubbView, view, start, end));
        }

        /**
         * Returns false for elements that are not input blanks and true after focusing a blank and
         * refreshing the view.
         */
        private boolean onBlankClicked(UbbView ubbView, ElementView view, int start, int end) {
            if (!(view.getElement() instanceof InputBlankElement)) {
                return false;
            }
            focusBlank((InputBlankElement) view.getElement());
            ubbView.requestLayout();
            ubbView.postInvalidate();
            return true;
        }

        public void setChoices(Context context, List<String> options,
                               ValueConsumer<BlankFillingAnswer> onChanged) {
            // Clearing first keeps repeated calls from stacking duplicate buttons.
            optionsLayout.removeAllViews();
            for (String option : options) {
                RoundCornerButton button = new RoundCornerButton(context);
                optionsLayout.addView(button);
                button.setText(option);
                button.setOnClickListener(v -> onChoiceClicked(option, onChanged, v));
            }

            updateChoiceStyles(optionsLayout, null);

            // Finds the first blank with empty text and focuses the one after the last filled
            // blank, which is that empty blank. For texts "A", "", "" lastInput is the first
            // blank, so the second gets focus. If every blank is filled, nothing is focused.
            InputBlankElement lastInput = null;
            for (UbbElement element : ubbView.parse("input")) {
                if (!(element instanceof InputBlankElement)) {
                    continue;
                }

                if (TextUtils.isEmpty(element.getText())) {
                    focusNextBlank(lastInput);
                    // Resets every button to the unselected style after focusNextBlank highlighted
                    // the focused blank's answer.
                    updateChoiceStyles(optionsLayout, null);
                    break;
                }

                lastInput = (InputBlankElement) element;
            }
        }

        private void onChoiceClicked(String option, ValueConsumer<BlankFillingAnswer> onChanged, View view) {
            // Writes only when a blank with a non-negative index is focused.
            if (focusedBlank != null && focusedBlank.getBlankAttributes() != null && focusedBlank.getBlankAttributes().getIndex() >= 0) {
                blankAnswers.put(focusedBlank.getBlankAttributes().getIndex(), option);
                if (onChanged != null) {
                    onChanged.accept(buildAnswer(blankAnswers));
                }
                focusedBlank.setText(option);
            }

            // Focus advances after every option tap, whether or not a blank was written.
            focusNextBlank(focusedBlank);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        /**
         * A button counts as active when its text equals activeText; a null activeText matches no
         * button, so all are drawn unselected.
         */
        private static void updateChoiceStyles(FbFlowLayout optionsLayout, String activeText) {
            for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                RoundCornerButton optionView = (RoundCornerButton) optionsLayout.getChildAt(i);
                boolean isActive = TextUtils.equals(optionView.getText().toString(), activeText);
                optionView
                        .withBorderColor(ColorResolver.resolve(
                                isActive ? R.color.fb_blue : R.color.ubb_fput_idle_border))
                        .withBorderWidth(1)
                        .withRadius(DensityUtils2.toPx(20))
                        .setTextColor(ColorResolver.resolve(
                                isActive ? R.color.fb_blue : R.color.fb_black));

                optionView.setTypeface(isActive ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
                optionView.setPadding(
                        DensityUtils2.toPx(13.5F),
                        DensityUtils2.toPx(11),
                        DensityUtils2.toPx(13.5F),
                        DensityUtils2.toPx(11));
            }
        }

        /**
         * Only blanks of type 2 with a non-negative index are restyled and re-texted; a blank with
         * no map entry gets null text. The option whose text matches the target's answer is then
         * highlighted, and a null target leaves button styles unchanged.
         */
        private void focusBlank(InputBlankElement target) {
            for (UbbElement element : ubbView.parse("input")) {
                if (!(element instanceof InputBlankElement)) {
                    continue;
                }

                // 只处理类型为 2 且有序号的空
                InputBlankElement blankElement = (InputBlankElement) element;
                if (blankElement.getBlankAttributes() == null
                        || blankElement.getBlankAttributes().getType() != 2
                        || blankElement.getBlankAttributes().getIndex() < 0) {
                    continue;
                }

                blankElement.setBlankStyle(target == element ? BlankStyle.FOCUS : BlankStyle.IDLE);
                element.setText(blankAnswers.get(blankElement.getBlankAttributes().getIndex()));
            }

            focusedBlank = target;
            if (focusedBlank != null && focusedBlank.getBlankAttributes() != null) {
                updateChoiceStyles(optionsLayout,
                        blankAnswers.get(focusedBlank.getBlankAttributes().getIndex()));
            }
        }

        /**
         * Uses focused as a cursor over the blanks in order. While it is null, the current blank
         * is focused and stored; reaching the given blank sets it to null, so the following blank
         * gets focus; all others go idle. For blanks b0, b1, b2 with b1 given, b2 is focused. If
         * the given blank is last, every blank goes idle and focusedBlank keeps its old value.
         * Unlike focusBlank, blanks are not filtered by type or index.
         */
        private void focusNextBlank(InputBlankElement focused) {
            if (ubbView == null) {
                return;
            }

            List<UbbElement> inputs = ubbView.parse("input");
            if (CollectionUtils2.isEmpty(inputs)) {
                return;
            }

            for (UbbElement input : inputs) {
                if (!(input instanceof InputBlankElement)) {
                    continue;
                }

                // 聚焦给定空之后的下一个空，其余的空置为空闲
                InputBlankElement blankElement = (InputBlankElement) input;
                if (focused == null) {
                    focused = blankElement;
                    focused.setBlankStyle(BlankStyle.FOCUS);
                    focusedBlank = focused;
                    continue;
                }

                if (focused == input) {
                    focused = null;
                }

                blankElement.setBlankStyle(BlankStyle.IDLE);
            }

            // Highlights the option matching the newly focused blank's saved text.
            if (focusedBlank.getBlankAttributes() != null) {
                updateChoiceStyles(optionsLayout,
                        blankAnswers.get(focusedBlank.getBlankAttributes().getIndex()));
            }
            ubbView.requestLayout();
            ubbView.postInvalidate();
        }

        /**
         * The array length is max(size - 1, largest key) + 1. For keys {0, 2}, size 2 starts
         * maxIndex at 1, key 2 raises it to 2, so the array has 3 slots.
         */
        private static BlankFillingAnswer buildAnswer(Map<Integer, String> blankMap) {
            int maxIndex = blankMap.size() - 1;
            for (Integer index : blankMap.keySet()) {
                maxIndex = Math.max(index, maxIndex);
            }

            String[] blanks = new String[maxIndex + 1];
            for (Map.Entry<Integer, String> entry : blankMap.entrySet()) {
                // Positions without an entry stay null, e.g. slot 1 in the {0, 2} case.
                blanks[entry.getKey()] = entry.getValue();
            }

            BlankFillingAnswer answer = new BlankFillingAnswer();
            answer.setBlanks(blanks);
            return answer;
        }
    }
}

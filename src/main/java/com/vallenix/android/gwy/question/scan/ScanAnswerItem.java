/*
 * Renders one answer-sheet row: a 1-based number plus either a grid of option buttons, a single
 * text field or a fixed hint, all laid out by a ConstraintLayout Flow inside a content container.
 * bind stores the item as the view tag, clears whatever the previous bind added, builds the
 * matching content and restyles the card. Click and text handlers read the tag back through
 * getData, so they edit whichever item is bound when the event happens. Edits are written into the
 * item's answer object and reported through the AnswerDelegate, which must be set before bind
 * because the styling step queries it.
 */
package com.vallenix.android.gwy.question.scan;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.TextViewCompat;

import com.vallenix.android.business.question.data.OptionType;
import com.vallenix.android.business.question.data.answer.BlankFillingAnswer;
import com.vallenix.android.business.question.data.answer.ChoiceAnswer;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.gwy.question.R;
import com.vallenix.android.question.common.view.OptionButton;
import com.vallenix.android.ui.RoundCornerShadowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnswerItem;
import unnamed.ChoiceAnswerUtils;
import unnamed.CollectionUtils;
import unnamed.CollectionUtils3;
import unnamed.ColorResolver;
import unnamed.DensityUtils2;
import unnamed.QuestionTypes;

public class ScanAnswerItem extends FbFrameLayout {
    /**
     * Supplies the reveal flag for card styling and receives change notifications; bind, option
     * clicks and text edits all call it without a null check, so setDelegate must come first.
     */
    private AnswerDelegate delegate;
    private TextView indexText;

    private ConstraintLayout contentContainer;
    /**
     * The ids this Flow references are the only record clearOptions uses to find what to remove,
     * so every builder adds each view to both the container and this Flow.
     */
    private Flow optionFlow;

    public ScanAnswerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScanAnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScanAnswerItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.view_scan_answer_item, this);
        indexText = findViewById(R.id.text_index);
        optionFlow = findViewById(R.id.flow);
        contentContainer = findViewById(R.id.content_container);
    }

    public void bind(AnswerItem item) {
        // Removes the previous binding's content first; without it, binding the same view again
        // would stack new options after the old ones in the Flow.
        clearOptions();
        // Stored before the content is built so the listeners created below can find the item
        // through getData.
        setData(item);
        int index = item.getIndex();
        // The index is zero-based, so index 4 is shown as 5.
        indexText.setText(String.valueOf(index + 1));
        if (item.getAnswer() instanceof ChoiceAnswer) {
            showChoiceOptions(item);
            updateContainerStyle(index, item.getAnswer().isDone());
        } else if (item.getAnswer() instanceof BlankFillingAnswer) {
            showBlankFilling(item);
            updateContainerStyle(index, item.getAnswer().isDone());
        } else {
            showUnsupported(item);
            // Unsupported answer types pass true so their card is never drawn with the unanswered
            // highlight.
            updateContainerStyle(index, true);
        }
    }

    private void showUnsupported(AnswerItem item) {
        clearOptions();
        TextView textView = new TextView(getContext());
        textView.setTextSize(12);
        textView.setText("暂不支持录入答案");
        textView.setTextColor(ColorResolver.resolveColor(R.color.fb_hint));
        textView.setGravity(Gravity.CENTER);
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // Flow references its children by id, so every view added to it needs a generated id.
        textView.setId(View.generateViewId());
        contentContainer.addView(textView, params);
        optionFlow.addView(textView);
    }

    private void showChoiceOptions(AnswerItem item) {
        clearOptions();

        OptionType optionType = optionTypeOf(item.getType());
        // Pad the option grid up to a multiple of four cells
        int buttonCount = item.getOptionCount() % 4 == 0 ? item.getOptionCount() : (item.getOptionCount() + 4) / 4 * 4;
        for (int i = 0; i < buttonCount; i++) {
            View view;
            if (i < item.getOptionCount()) {
                view = createOptionButton(item, optionType, optionFlow, i);
            } else {
                // Padding cells are plain empty views that fill out the last row of the grid and
                // take no clicks.
                view = new View(getContext());
            }
            int size = DensityUtils2.dpToPx(68);
            view.setLayoutParams(new ConstraintLayout.LayoutParams(size, size));
            view.setId(View.generateViewId());
            contentContainer.addView(view);
            optionFlow.addView(view);
        }
    }

    /**
     * Walks the ids the Flow currently references and detaches each view from both the Flow and
     * the container; when there are no referenced ids it does nothing.
     */
    private void clearOptions() {
        if (CollectionUtils3.isNotEmpty(optionFlow.getReferencedIds())) {
            for (int optionId : optionFlow.getReferencedIds()) {
                View child = contentContainer.findViewById(optionId);
                optionFlow.removeView(child);
                contentContainer.removeView(child);
            }
        }
    }

    /**
     * The starting state comes from the stored choice string: it is parsed into option indexes,
     * and the button starts selected when its own index is among them.
     */
    private OptionButton createOptionButton(AnswerItem questionItem, OptionType optionType, Flow flow, int optionIndex) {
        OptionButton optionButton = OptionButton.create(getContext(), optionType);
        boolean chosen = CollectionUtils.contains(optionIndex,
                ChoiceAnswerUtils.parseIndexes(((ChoiceAnswer) questionItem.getAnswer()).getChoice()));
        optionButton.updateQuestion(optionLabel(optionType, optionIndex), chosen ? OptionButton.QuestionState.SELECT : OptionButton.QuestionState.IDLE);
        optionButton.setSelected(chosen);
        // The listener captures the Flow, type and index but not the item, which is read from the
        // tag at click time.
        optionButton.setOnClickListener(v -> onOptionClick(flow, optionType, optionIndex, v));
        optionButton.setPadding(DensityUtils2.dpToPx(14), DensityUtils2.dpToPx(14), DensityUtils2.dpToPx(14), DensityUtils2.dpToPx(14));
        return optionButton;
    }

    /**
     * Toggles the clicked button, then rebuilds the whole choice by visiting every option button
     * rather than patching the stored string.
     */
    private void onOptionClick(Flow flow, OptionType optionType, int optionIndex, View clickedOption) {
        clickedOption.setSelected(!clickedOption.isSelected());

        AnswerItem data = getData();
        ChoiceAnswer answer = (ChoiceAnswer) data.getAnswer();
        List<Integer> chosen = new ArrayList<>();
        ViewGroup parent = (ViewGroup) clickedOption.getParent();
        for (int i = 0; i < data.getOptionCount(); i++) {
            // The first optionCount ids in the Flow belong to option buttons because
            // showChoiceOptions adds them before any padding views.
            OptionButton optionButton = parent.findViewById(flow.getReferencedIds()[i]);

            switch (optionType) {
                // For single and true/false types only the clicked index ends up selected, even if
                // it was selected before the click: with A selected, clicking C gives [2], and
                // clicking A again still gives [0].
                default: {
                    boolean selected = i == optionIndex;
                    optionButton.setSelected(selected);
                    optionButton.setState(selected ? OptionButton.QuestionState.SELECT : OptionButton.QuestionState.IDLE);
                    if (selected) {
                        chosen.add(i);
                    }
                    break;
                }
                // Multi-choice buttons keep their toggled state: with A and C selected, clicking C
                // gives [0].
                case MULTI: {
                    if (optionButton.isSelected()) {
                        chosen.add(i);
                    }
                    optionButton.setState(optionButton.isSelected() ? OptionButton.QuestionState.SELECT : OptionButton.QuestionState.IDLE);
                    break;
                }
            }
        }

        // The indexes are written back through formatIndexes, the counterpart of the parseIndexes
        // call used when the buttons were built, and the delegate is then told the answer changed.
        answer.setChoice(ChoiceAnswerUtils.formatIndexes(CollectionUtils.toIntArray(chosen)));
        delegate.onAnswerChanged();
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedOption);
    }

    /**
     * Judge questions map to TRUE_OR_FALSE, single-answer types to SINGLE, and every other type to
     * MULTI.
     */
    private static OptionType optionTypeOf(int questionType) {
        return QuestionTypes.isJudgeType(questionType)
                ? OptionType.TRUE_OR_FALSE
                : QuestionTypes.isSingleAnswerType(questionType)
                ? OptionType.SINGLE
                : OptionType.MULTI;
    }

    /**
     * For true/false, index 0 gives "true" and any other index gives "false"; other types use
     * letters counting from A, so index 2 gives C.
     */
    private static String optionLabel(OptionType type, int optionIndex) {
        switch (type) {
            case TRUE_OR_FALSE:
                return optionIndex == 0 ? "true" : "false";
            default:
                return String.valueOf((char) (optionIndex + 'A'));
        }
    }

    /**
     * Shows one EditText for the whole blank-filling answer; only the first stored blank is
     * displayed, and edits replace all blanks with a single string.
     */
    private void showBlankFilling(AnswerItem answerItem) {
        clearOptions();
        EditText editText = new EditText(getContext());
        editText.setTextSize(17);
        editText.setMinWidth(DensityUtils2.dpToPx(75));
        View.OnFocusChangeListener focusChangeListener = (v, hasFocus) -> applyFocusStyle(v, hasFocus);
        // Applying the unfocused style once by hand gives the field its gray look before it ever
        // gains focus.
        focusChangeListener.onFocusChange(editText, false);
        editText.setOnFocusChangeListener(focusChangeListener);
        String[] answers = ((BlankFillingAnswer) answerItem.getAnswer()).getBlanks();
        if (answers != null && answers.length > 0) {
            // The saved text is set before the watcher is attached, so filling it in does not
            // count as an edit.
            editText.setText(answers[0]);
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each change stores the trimmed text as a one-element blanks array, so "a " is saved
            // as "a", and marks the sheet as edited.
            @Override
            public void afterTextChanged(Editable s) {
                ((BlankFillingAnswer) getData().getAnswer()).setBlanks(new String[]{s.toString().trim()});
                delegate.onAnswerChanged();
            }
        });
        ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                ConstraintLayout.LayoutParams.MATCH_CONSTRAINT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // The 25 dp side margins keep the field inset from the card edges while MATCH_CONSTRAINT
        // stretches it across the remaining width.
        params.leftMargin = DensityUtils2.dpToPx(25);
        params.rightMargin = DensityUtils2.dpToPx(25);
        params.topMargin = DensityUtils2.dpToPx(15);
        params.bottomMargin = DensityUtils2.dpToPx(15);
        editText.setId(View.generateViewId());
        contentContainer.addView(editText, params);
        optionFlow.addView(editText);
    }

    /**
     * Colors the field blue when focused and gray when not, tinting the underline on API 21+ and
     * the trailing input icon on API 23+; the text takes the focus color when focused and is black
     * otherwise. Views that are not EditText are ignored.
     */
    private static void applyFocusStyle(View v, boolean hasFocus) {
        if (!(v instanceof EditText)) {
            return;
        }

        int color = ColorResolver.resolveColor(hasFocus ? R.color.fb_blue : R.color.fb_gray);
        ((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ubb_input_icon, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            v.setBackgroundTintList(ColorStateList.valueOf(color));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TextViewCompat.setCompoundDrawableTintList(((TextView) v), ColorStateList.valueOf(color));
        }
        ((EditText) v).setTextColor(hasFocus ? color : ColorResolver.resolveColor(R.color.fb_black));
    }

    /**
     * The card gets the incorrect-answer border only when the delegate reports the reveal state
     * and the answer is not done; in every other case it is plain white.
     */
    private void updateContainerStyle(int index, boolean revealAnswer) {
        RoundCornerShadowLayout container = findViewById(R.id.view_scan_answer_item);
        if (delegate.isRevealed() && !revealAnswer) {
            container.setBorderColor(ColorResolver.resolveColor(R.color.option_solution_bg_incorrect))
                    .setBorderWidth(1)
                    .setBgColor(0x08F8563D);
        } else {
            container.setBorderColor(ColorResolver.resolveColor(R.color.fb_white))
                    .setBorderWidth(1)
                    .setBgColor(ColorResolver.resolveColor(R.color.fb_white));
        }

    }

    /**
     * The bound item lives in the view tag, so this returns null before the first bind.
     */
    private AnswerItem getData() {
        return (AnswerItem) getTag();
    }

    private void setData(AnswerItem item) {
        setTag(item);
    }

    public void setDelegate(AnswerDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * isRevealed decides whether unfinished answers are highlighted, and onAnswerChanged is called
     * after each user edit.
     */
    public interface AnswerDelegate {
        boolean isRevealed();

        void onAnswerChanged();
    }
}

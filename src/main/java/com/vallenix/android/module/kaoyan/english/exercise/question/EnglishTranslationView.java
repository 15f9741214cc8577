/*
 * Provides a free-text answer box with a length limit, a tap-to-edit mask and a confirm button.
 * bindQuestion wires the listeners: every edit is written to the suite provider as a
 * WritingAnswer, and text longer than the limit is cut back. Focus decides what is shown: the mask
 * covers the box when it is unfocused, and the confirm button appears while it is focused.
 * setEditable disables all three controls together.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.business.question.data.accessory.WritingAccessory;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.AccessoryUtils;
import unnamed.AnswerEditable;
import unnamed.KeyboardUtils;
import unnamed.SuiteProvider;
import unnamed.ViewUtils;

public class EnglishTranslationView extends FrameLayout implements AnswerEditable {

    private View contentView;
    private EditText editText;
    private View editTextMask;
    private View confirmButton;

    public EnglishTranslationView(Context context) {
        this(context, null);
    }

    public EnglishTranslationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated and attached in the constructor, so the three child views exist
     * before bindQuestion is called.
     */
    public EnglishTranslationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentView = ViewUtils.inflateView(this, R.layout.kaoyan_english_exercise_translation_view, true);
        confirmButton = contentView.findViewById(R.id.confirm_btn);
        editTextMask = contentView.findViewById(R.id.edit_text_mask);
        editText = contentView.findViewById(R.id.edit_text);
    }

    /**
     * Each call adds another TextWatcher to the same EditText, so it is meant to be called once
     * per view. A limit of zero or less means no length limit unless the accessory supplies one.
     */
    public void bindQuestion(final Question question, Answer answer, final SuiteProvider suiteProvider, int limit) {
        // a word count from the writing accessory overrides the given limit
        WritingAccessory accessoryWord = (WritingAccessory) AccessoryUtils
                .findAccessoryByType(question.accessories, 182);
        // Only a positive word count replaces the caller's limit. A count of 0 keeps the given
        // limit.
        if (accessoryWord != null && accessoryWord.wordCount > 0) {
            limit = accessoryWord.wordCount;
        }
        // The anonymous TextWatcher below needs an effectively final copy of the limit, because
        // limit itself is reassigned above.
        final int limitInner = limit;
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // If text goes past the limit it is cut to its first limitInner characters, with
                // the caret at the end. For example, with a limit of 5, typing a sixth character
                // leaves 5 characters and a toast. The setText call fires the watcher again, but
                // the new length equals the limit, so it does not cut again.
                if (limitInner > 0 && s.length() > limitInner) {
                    editText.setText(s.subSequence(0, limitInner));
                    editText.setSelection(limitInner);
                    ToastUtils.showShort(com.vallenix.android.question.common.R.string.input_max_lenght_limit);
                }
                // The confirm button appears only when the stored answer is a WritingAnswer whose
                // text differs from the box. The store is updated later, in afterTextChanged, so
                // this compares against the previously stored answer.
                Answer answerMap = suiteProvider != null
                        ? suiteProvider.getAnswerStore().getAnswer(question.getId()) : null;
                if (answerMap instanceof WritingAnswer && !editText.getText().toString()
                        .equals(((WritingAnswer) answerMap).getAnswer())) {
                    confirmButton.setVisibility(VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the truncation above and the initial setText below,
                // replaces the stored answer with the full current text.
                if (suiteProvider != null && s != null) {
                    suiteProvider.updateAnswer(question.getId(), new WritingAnswer(s.toString()));
                }
            }
        });
        editText.setOnFocusChangeListener((v, hasFocus) -> setFocusState(v, hasFocus));
        editTextMask.setOnClickListener((v) -> onMaskClicked(v));
        confirmButton.setOnClickListener((v) -> onConfirmClicked(v));

        // Setting the initial text runs the watcher, which writes the same answer back to the
        // provider.
        if (answer instanceof WritingAnswer) {
            editText.setText(((WritingAnswer) answer).getAnswer());
        }
    }

    /**
     * Focus toggles the two views in opposite directions: while focused, confirm is shown and the
     * mask is gone; when unfocused, the mask returns to catch the next tap.
     */
    private void setFocusState(View view, boolean hasFocus) {
        confirmButton.setVisibility(hasFocus ? VISIBLE : GONE);
        editTextMask.setVisibility(hasFocus ? GONE : VISIBLE);
    }

    /**
     * Moves focus into the box, places the caret after the last character and opens the keyboard.
     * The focus change then hides the mask through setFocusState.
     */
    private void onMaskClicked(View view) {
        editText.requestFocus();
        editText.setSelection(editText.getText().toString().length());
        KeyboardUtils.showKeyboard(view.getContext(), view);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Hides the keyboard and requests focus on the root view, so that the box can lose focus and
     * setFocusState can restore the mask.
     */
    private void onConfirmClicked(View view) {
        KeyboardUtils.hideKeyboard(view.getContext(), view);
        confirmButton.setVisibility(GONE);
        contentView.requestFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * The null checks keep this safe to call even if a child view is missing from the inflated
     * layout.
     */
    @Override
    public void setEditable(boolean editable) {
        if (editText != null) {
            editText.setEnabled(editable);
        }
        if (editTextMask != null) {
            editTextMask.setEnabled(editable);
        }
        if (confirmButton != null) {
            confirmButton.setEnabled(editable);
        }
    }
}

/*
 * Edits the text answer to one essay question under an optional character limit. The limit lives
 * in wordLimit and is enforced in three places: the WordLimitFilter on the EditText, and
 * insertText and setAnswer, which trim before writing. A text watcher refreshes the counter and
 * tells the delegate whether any text exists. The save-draft button calls the delegate, hides the
 * camera tip and reports the time spent. DurationTracker takes its start time when the page
 * becomes visible and its question id from showQuestion, and reports only once it has both.
 */
package com.vallenix.android.essay.feature.exercise.ui;

import android.content.Context;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.essay.module.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ChineseNumberFormatter;
import unnamed.DensityUtils;
import unnamed.KeyboardUtils;
import unnamed.QuestionAnalytics;
import unnamed.StringUtils2;
import unnamed.TickTimer;
import unnamed.UiHelper;

public class EssayExerciseAnswerEditPage extends FbLinearLayout {
    @BindView(R.id.edit_container)
    ViewGroup editContainer;
    @BindView(R.id.question_number_view)
    TextView questionNumberView;
    @BindView(R.id.save_draft_view)
    TextView saveDraftView;

    @BindView(R.id.edit_text)
    EditText editText;
    @BindView(R.id.text_count_view)
    TextView textCountView;
    @BindView(R.id.camera_tips_container)
    ViewGroup cameraTipsContainer;
    @BindView(R.id.camera_tips_countdown)
    TextView cameraTipsCountdownView;

    protected EssayExerciseAnswerEditPage.AnswerEditDelegate delegate;

    private EssayExerciseAnswerEditPage.WordLimitFilter wordLimitFilter;
    private int wordLimit = Integer.MAX_VALUE;

    /**
     * One timing session at a time; report clears it, and it is refilled by setVisibility and
     * showQuestion.
     */
    private final EssayExerciseAnswerEditPage.DurationTracker durationTracker = new EssayExerciseAnswerEditPage.DurationTracker();

    public EssayExerciseAnswerEditPage(Context context) {
        super(context);
    }

    public EssayExerciseAnswerEditPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EssayExerciseAnswerEditPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.essay_exercise_answer_edit_page, this);
        ButterKnife.bind(this);
        bindListeners();
    }

    private void bindListeners() {

        // Word limit filter.
        wordLimitFilter = new EssayExerciseAnswerEditPage.WordLimitFilter();
        // This filter is the only InputFilter on the field, so typed, pasted and programmatically
        // inserted text all pass through it.
        editText.setFilters(new InputFilter[]{ wordLimitFilter });

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reset, then re-apply the line spacing on every change.
                editText.setLineSpacing(0, 1);
                editText.setLineSpacing(DensityUtils.dipToPx(10F), 1);

                // The delegate learns only whether the field is non-empty, never the text itself.
                if (delegate != null) {
                    delegate.onContentChanged(StringUtils2.isNotEmpty(s));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text count
                updateCount();
            }
        });

        saveDraftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delegate saves first, then the tip is hidden and the timing reported, and
                // only then is the click passed to the analytics helper.
                if (delegate != null) {
                    delegate.onSaveDraft();
                }
                hideCameraTips();
                durationTracker.report(getContext());
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void updateCount() {
        int wordCount = editText.getText().length();
        String text;
        // Integer.MAX_VALUE means no limit, shown as a plain count. Otherwise, for example, 120
        // characters under a limit of 800 read "120/800". Counts are char lengths of the text.
        if (wordLimit == Integer.MAX_VALUE) {
            text = String.format("已输入%d字", wordCount);
        }
        else {
            text = String.format(wordCount + "/" + wordLimit);
        }
        textCountView.setText(text);
    }

    public void showQuestion(long questionId, int index, String answer, int wordLimit) {
        questionNumberView.setText("问题" + ChineseNumberFormatter.format(index + 1));

        // The limit is set before setText so the filter trims the loaded answer against this
        // question's limit, not the previous one.
        setWordLimit(wordLimit);
        editText.setText(answer);
        durationTracker.setQuestionId(questionId);
    }

    public void focusEditText() {
        editText.setSelection(editText.getText().length());
        KeyboardUtils.showKeyboard(editText);
    }

    public void setWordLimit(int limit) {
        // Zero or negative means unlimited. The field and the filter are updated together so every
        // check agrees.
        if (limit <= 0) {
            limit = Integer.MAX_VALUE;
        }
        wordLimit = limit;
        wordLimitFilter.setLimit(limit);

        updateCount();
    }

    public void insertText(String textOut) {
        // whether to prevent input according to limit count and current answer count.

        int answerCount = editText.getText().toString().length();
        // Trims to the room left. With a limit of 100, 95 existing characters and a 10-character
        // insert, only the first 5 are inserted at the cursor. The filter still sees the insert
        // and rejects it entirely if it contains an emoji-like character.
        if (textOut.length() + answerCount > wordLimit) {
            UiHelper.showToast("字数超过限制");
            textOut = textOut.substring(0, wordLimit - answerCount);
        }

        int selectPosition = editText.getSelectionStart();
        editText.getEditableText().insert(selectPosition, textOut);
    }

    public void setAnswer(String answer) {
        // An over-long answer is cut to its first wordLimit characters with a toast, and the
        // cursor is then placed at its end.
        if (answer.length() > wordLimit) {
            UiHelper.showToast("字数超过限制");
            answer = answer.substring(0, wordLimit);
        }

        editText.setText(answer);
        editText.setSelection(answer.length());
    }

    public String getAnswer() {
        return editText.getText().toString();
    }

    private TickTimer cameraTipsTimer;

    public void startCameraTipsCountdown() {
        cameraTipsContainer.setVisibility(VISIBLE);
        // Any running countdown is cancelled first so only one timer updates the tip. Each tick
        // shows whole seconds left, so 2400 ms remaining shows "2s", and onFinish hides the tip.
        if (cameraTipsTimer != null) {
            cameraTipsTimer.cancel();
        }
        cameraTipsTimer = new TickTimer(3000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                cameraTipsCountdownView.setText(String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                cameraTipsContainer.setVisibility(GONE);
            }
        };
        cameraTipsTimer.start();
    }

    public void hideCameraTips() {
        cameraTipsContainer.setVisibility(GONE);
        if (cameraTipsTimer != null) {
            cameraTipsTimer.cancel();
        }
    }

    public void raiseEditArea() {
        // Assumes editContainer sits in a LinearLayout. Raising sets a 190dp bottom margin, and
        // lowerEditArea restores 50dp.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        lp.bottomMargin = DensityUtils.dipToPx(190F);
        editContainer.setLayoutParams(lp);
    }

    public void lowerEditArea() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) editContainer.getLayoutParams();
        lp.bottomMargin = DensityUtils.dipToPx(50F);
        editContainer.setLayoutParams(lp);
    }

    public void setDelegate(EssayExerciseAnswerEditPage.AnswerEditDelegate delegate) {
        this.delegate = delegate;
    }

    class WordLimitFilter implements InputFilter {

        private int limit = Integer.MAX_VALUE;

        public void setLimit(int limit) {
            this.limit = limit;
        }

        @Override
        public CharSequence filter(CharSequence src, int start, int end, Spanned dst, int dstart, int dend) {
            // A single surrogate or OTHER_SYMBOL character rejects the whole incoming chunk, not
            // just that character.
            for (int i = start; i < end; i++) {
                int type = Character.getType(src.charAt(i));
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) { // limit emoji.
                    return "";
                }
            }

            // keep is the room left once the replaced range is removed. With limit 10, destination
            // length 8 and 2 characters replaced, keep is 4, so a 6-character source is cut to its
            // first 4. With the default limit no overflow occurs, since only a non-negative length
            // is subtracted. Returning null accepts the source unchanged, and returning "" rejects
            // it.
            int keep = limit - (dst.length() - (dend - dstart));
            if (keep <= 0) {
                UiHelper.showToast("字数超过限制");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                int cutPoint = keep + start;
                // Steps back before a high surrogate so a surrogate pair is not split. If nothing
                // of the source remains, the input is rejected.
                if (Character.isHighSurrogate(src.charAt(cutPoint - 1))) {
                    --cutPoint;
                    if (cutPoint == start) {
                        return "";
                    }
                }
                return src.subSequence(start, cutPoint);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Each time the page is shown the timing restarts, overwriting any start time not yet
        // reported.
        if (visibility == VISIBLE) {
            durationTracker.setStartTime(SystemClock.elapsedRealtime());
        }
    }

    static class DurationTracker {
        private long startTime;
        private long questionId;

        private DurationTracker() {
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setQuestionId(long questionId) {
            this.questionId = questionId;
        }

        public void report(Context context) {
            // elapsedRealtime is positive, so 0 marks a field that is unset or already reported,
            // and both fields must be set.
            if (questionId <= 0 || startTime <= 0) {
                return;
            }

            if (!(context instanceof FragmentActivity)) {
                return;
            }

            QuestionAnalytics.reportAnswerTime((FragmentActivity) context, questionId,
                    SystemClock.elapsedRealtime() - startTime);
            // Both fields are reset after reporting. Another save reports nothing until the page
            // is shown again and a question id is set again.
            questionId = 0;
            startTime = 0;
        }
    }

    /**
     * Implemented by the host to save drafts and to react when the field switches between empty
     * and non-empty.
     */
    public interface AnswerEditDelegate {
        void onSaveDraft();

        void onContentChanged(boolean hasContent);
    }
}

/*
 * Shows a sliding text-entry panel for one question's written answer. newInstance puts the course,
 * the question id and an InputConfig into the fragment's arguments. Once the answer sheet found
 * among the fragment's ancestors has its exercise loaded, applyConfig fills the edit box with the
 * stored answer, wires the buttons and slides the panel in, then focuses the field. Every text
 * change is capped at maxLength and saved back as a WritingAnswer, so the answer sheet stays
 * current without a confirm step. Back, confirm and close all stop speech, slide the panel out and
 * then remove the fragment.
 */
package com.vallenix.android.question.common.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.transition.Slide;
import androidx.transition.Transition;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.R;
import com.vallenix.android.question.common.view.speech.SpeechInputView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;

import unnamed.ApiResult;
import unnamed.CollectionUtils2;
import unnamed.ExerciseDataSource2;
import unnamed.FragmentNavigator;
import unnamed.KeyboardUtils;
import unnamed.Router;
import unnamed.StringUtils2;
import androidx.transition.TransitionListenerAdapter;
import androidx.transition.TransitionManager;
import unnamed.WindowUtils;

public class BaseInputFragment extends FbFragment {
    private String course;
    private long questionId;
    /**
     * Limit taken from InputConfig.editMaxCount. A value of zero or less means no limit, which
     * hides the counter and skips all truncation.
     */
    private int maxLength = 0;
    @BindView(R.id.input_close)
    ImageView closeView;
    @BindView(R.id.input_confirm)
    View confirmView;
    @BindView(R.id.input_edit)
    EditText editView;
    @BindView(R.id.input_speech_input)
    SpeechInputView speechInputView;
    @BindView(R.id.input_status)
    TextView statusView;
    @BindView(R.id.input_len)
    TextView lenView;
    @BindView(R.id.input_camera)
    protected View cameraView;
    @BindView(R.id.input_speech)
    protected ImageView speechView;
    @BindView(R.id.content_container)
    ViewGroup scenceRoot;
    @BindView(R.id.content)
    View senceView;

    /**
     * Kept so that onDestroy can remove the same listener instance it added to the activity.
     */
    FbActivity.BackPressListener backPressListener;
    /**
     * Set only in applyConfig. onDestroy treats a non-null value as proof that a soft-input
     * listener was registered on the window.
     */
    KeyboardUtils.OnSoftInputChangedListener keyboardListener;
    /**
     * Answer sheet of the enclosing exercise. It is read for the stored answer and written to on
     * every text change.
     */
    protected ExerciseDataSource2 questionController;

    /**
     * The keys here are the ones onActivityCreated reads back. The config is stored under
     * InputConfig's class name. A null config makes applyConfig use no limit and show both the
     * speech and camera buttons.
     */
    public static BaseInputFragment newInstance(String course, long questionId, InputConfig config) {
        BaseInputFragment fragment = new BaseInputFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key.ti.course", course);
        bundle.putLong("key.question.id", questionId);
        bundle.putSerializable(InputConfig.class.getName(), config);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.question_input_fragment, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowUtils.adjustWindow(getActivity().getWindow());
        // The handler returns true, so a back press is consumed and turned into the animated
        // dismiss.
        backPressListener = this::handleBackPress;
        getFbActivity().addBackPressListener(backPressListener);
        // Saved state is used only when there are no arguments. The InputConfig below is still
        // read from the arguments alone.
        Bundle bundle = getArguments() != null ? getArguments() : savedInstanceState;
        if (bundle != null) {
            course = bundle.getString("key.ti.course");
            questionId = bundle.getLong("key.question.id");
        }
        // The status line is always hidden here. The counter stays visible until applyConfig
        // decides based on maxLength.
        statusView.setVisibility(View.GONE);
        lenView.setVisibility(View.VISIBLE);

        InputConfig inputConfig = (InputConfig) getArguments().getSerializable(InputConfig.class.getName());
        questionController = getQuestionController();
        // If the exercise is already loaded, the config is applied at once. Otherwise the state
        // holder is observed, and applyConfig runs when a result reports success.
        if (questionController.getExercise2() != null) {
            applyConfig(inputConfig);
        } else {
            questionController.getStateHolder().observe(this, status -> applyConfigWhenReady(inputConfig, status));
        }
    }

    private boolean handleBackPress() {
        dismissInput();
        return true;
    }


    /**
     * Results that are not successful are ignored, so the panel stays unconfigured until a success
     * arrives.
     */
    private void applyConfigWhenReady(InputConfig inputConfig, ApiResult status) {
        if (status.isSuccess()) {
            applyConfig(inputConfig);
        }
    }


    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        // Request code 201 matches the one passed to the router in onOcrClick. Recognised text is
        // appended at the end of the field, which fires the TextWatcher and saves it.
        if (resultCode == Activity.RESULT_OK && reqCode == 201) {
            String content = data.getStringExtra("recognition_result");
            if (!CollectionUtils2.isEmpty(content)) {
                editView.append(content);
            }
        }
    }

    @Override
    public void onPause() {
        // Speech recognition stops whenever the fragment leaves the foreground.
        super.onPause();
        if (speechInputView != null) {
            speechInputView.stopSpeech();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backPressListener != null) {
            getFbActivity().removeBackPressListener(backPressListener);
        }
        if (getActivity() != null && keyboardListener != null) {
            // The soft-input listener is unregistered from the window only if applyConfig actually
            // registered one.
            KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }
    }


    private void applyConfig(InputConfig inputConfig) {
        // With a config, each button is hidden only when its flag is false. For example,
        // editMaxCount 200 with enableSpeechInput false gives a 200-character limit and an
        // INVISIBLE speech button, which keeps its layout space.
        maxLength = inputConfig != null ? inputConfig.editMaxCount : 0;
        speechView.setVisibility(inputConfig != null && !inputConfig.enableSpeechInput ? View.INVISIBLE : View.VISIBLE);
        cameraView.setVisibility(inputConfig == null || inputConfig.enableOrcInput ? View.VISIBLE : View.INVISIBLE);
        // Only WritingAnswer and RichTextAnswer are read. Any other stored answer type sets the
        // field to empty text.
        Answer answer = questionController.getUserAnswers().getAnswer(questionId);
        if (answer != null) {
            String text = "";
            if (answer instanceof WritingAnswer) {
                text = ((WritingAnswer) answer).getAnswer();
            } else if (answer instanceof RichTextAnswer) {
                text = ((RichTextAnswer) answer).getAnswer();
            }
            editView.setText(text);
            if (CollectionUtils2.isNotEmpty(text)) {
                // Puts the cursor after the restored text.
                editView.setSelection(text.length());
            }
        }

        confirmView.setOnClickListener(this::onConfirmClick);
        closeView.setOnClickListener(this::onCloseClick);
        if (maxLength > 0) {
            lenView.setVisibility(View.VISIBLE);
            updateLengthHint();
        } else {
            lenView.setVisibility(View.GONE);
        }
        // The watcher is attached after the field is prefilled, so loading the stored answer does
        // not save it again.
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates input that runs over the limit, such as a paste. The setText call
                // re-enters this watcher with text exactly at the limit, so the branch does not
                // repeat. Example: with maxLength 5, "abcdefg" becomes "abcde" and the cursor
                // moves to 5.
                if (maxLength > 0 && s.length() > maxLength) {
                    editView.setText(s.subSequence(0, maxLength));
                    editView.setSelection(maxLength);
                    ToastUtils.showShort(R.string.input_max_lenght_limit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (questionController == null || s == null) {
                    return;
                }
                String content = s.toString();
                // Caps the saved text at maxLength independently of the truncation in
                // onTextChanged, so the answer sheet never receives more than the limit.
                if (maxLength > 0 && content.length() > maxLength) {
                    content = content.substring(0, maxLength);
                }
                // Whitespace-only input is stored as an empty answer.
                if (StringUtils2.isBlank(content)) {
                    content = "";
                }
                questionController.answerQuestion(questionId, new WritingAnswer(content));
                if (maxLength > 0) {
                    updateLengthHint();
                }
            }
        });
        cameraView.setOnClickListener(this::onOcrClick);
        // The speech button starts in the mode that opens the speech panel. Each later switch
        // swaps both its icon and its click handler.
        speechView.setOnClickListener(this::onSpeechClick);
        speechInputView.setSpeechListener(this::appendSpeechText);
        // Registered on the window so the speech panel can close when the soft keyboard comes up.
        keyboardListener = this::onSpeechLevelChanged;
        if (getActivity() != null) {
            KeyboardUtils.registerSoftInputChangedListener(getActivity().getWindow(), keyboardListener);
        }
        // Focus and the keyboard are requested only after the slide-in transition ends.
        showSceneAnimated(this::focusEditView);
    }

    private void onConfirmClick(View view) {
        dismissInput();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        dismissInput();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onOcrClick(View v) {
        // The keyboard is hidden before leaving for the OCR screen. The route embeds the course
        // and question id, and the result returns to onActivityResult under request code 201.
        KeyboardUtils.hideSoftInput(editView);
        Router.getInstance().open(this, String.format("/%s/ocr/%s", course, questionId), 201);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSpeechClick(View v) {
        switchToKeyboard();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void appendSpeechText(String text) {
        editView.append(text);
    }

    private void onSpeechLevelChanged(int level) {
        // The soft input came up: close the speech panel
        boolean ready = level > 100;
        if (ready && speechInputView != null) {
            speechInputView.stopSpeech();
            speechInputView.setVisibility(View.GONE);
            speechView.setImageResource(R.drawable.question_input_bar_speech);
            // After the panel closes, the next click reopens it through switchToKeyboard.
            speechView.setOnClickListener(this::onSpeechStoppedClick);
        }
    }

    private void onSpeechStoppedClick(View v) {
        switchToKeyboard();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void focusEditView() {
        editView.requestFocus();
        if (!KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.showSoftInput(editView);
        }
    }

    /**
     * Despite its name, this hides the soft keyboard and shows the speech panel. The button then
     * shows the keyboard icon, and its next click calls switchToSpeech.
     */
    private void switchToKeyboard() {
        editView.clearFocus();
        if (KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(editView);
        }
        speechInputView.setVisibility(View.VISIBLE);
        speechView.setImageResource(R.drawable.question_input_bar_keyboard);
        speechView.setOnClickListener(this::onSpeechResumeClick);
    }

    private void onSpeechResumeClick(View v) {
        switchToSpeech();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The reverse of switchToKeyboard: it stops speech, hides the panel, refocuses the field with
     * the keyboard, and rebinds the button to open the panel again.
     */
    private void switchToSpeech() {
        speechInputView.stopSpeech();
        speechInputView.setVisibility(View.GONE);
        speechView.setImageResource(R.drawable.question_input_bar_speech);
        editView.requestFocus();
        KeyboardUtils.showSoftInput(editView);
        speechView.setOnClickListener(this::onKeyboardModeClick);
    }

    private void onKeyboardModeClick(View v) {
        switchToKeyboard();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The count is clamped so the label never shows more than the limit. For example, 250
     * characters with a limit of 200 shows "200/200".
     */
    private void updateLengthHint() {
        if (maxLength <= 0) {
            return;
        }
        int length = editView.getEditableText().toString().length();
        if (length > maxLength) {
            length = maxLength;
        }
        lenView.setText(String.format("%s/%s", length, maxLength));
    }

    /**
     * Stops speech first, then removes the fragment only after the slide-out finishes.
     */
    private void dismissInput() {
        if (speechInputView != null) {
            speechInputView.stopSpeech();
        }
        hideSceneAnimated(this::closeInput);
    }

    /**
     * Runs at the end of the hide transition. It hides the keyboard if it is still up, then
     * removes this fragment through the navigator.
     */
    private void closeInput() {
        if (getActivity() != null && KeyboardUtils.isSoftInputVisible(getActivity())) {
            KeyboardUtils.hideSoftInput(getActivity());
        }
        FragmentNavigator.removeFragment(this, 0);
    }

    /**
     * Overridable lookup. By default it uses the same ancestor search as the question fragments.
     */
    @Nullable
    protected ExerciseDataSource2 getQuestionController() {
        return BaseQuestionFragment.findQuestionController(this);
    }

    /**
     * Posting to senceView delays the transition to a later pass of the UI thread's message queue.
     * finishCallback runs when the 250 ms slide ends.
     */
    private void showSceneAnimated(Runnable finishCallback) {
        TransitionListenerAdapter animEndListener = new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                finishCallback.run();
            }
        };
        Transition transition = new Slide();
        transition.setDuration(250);
        transition.addListener(animEndListener);
        senceView.post(() -> showSceneView(transition));
    }

    private void showSceneView(Transition transition) {
        TransitionManager.beginDelayedTransition(scenceRoot, transition);
        senceView.setVisibility(View.VISIBLE);
    }

    /**
     * Starts immediately. finishCallback runs once the 250 ms slide-out of senceView has ended.
     */
    private void hideSceneAnimated(Runnable finishCallback) {
        TransitionListenerAdapter animEndListener = new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                finishCallback.run();
            }
        };
        Transition transition = new Slide();
        transition.setDuration(250);
        transition.addListener(animEndListener);
        TransitionManager.beginDelayedTransition(scenceRoot, transition);
        senceView.setVisibility(View.GONE);
    }

    /**
     * Serializable so it can travel in the fragment arguments. An editMaxCount of zero or less
     * means no length limit.
     */
    public static class InputConfig implements Serializable {
        public int editMaxCount;
        public boolean enableOrcInput;
        public boolean enableSpeechInput;
    }
}

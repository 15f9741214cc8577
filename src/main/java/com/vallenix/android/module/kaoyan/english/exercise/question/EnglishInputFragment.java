/*
 * Full-screen text input overlay for a writing-style English question. It puts the user's saved
 * answer into an edit box and stores every edit back in the exercise data source as a
 * WritingAnswer. Back press, mask, collapse and confirm all close it. The data source comes from
 * the hosting activity, which must implement SuiteHolder. If the exercise is not loaded yet, view
 * setup waits for a successful result from the source's state holder. An optional camera route
 * returns recognized text, which is appended to the input.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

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

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.question.data.answer.Answer;
import com.vallenix.android.business.question.data.answer.RichTextAnswer;
import com.vallenix.android.business.question.data.answer.WritingAnswer;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.kaoyan.english.exercise.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.Locale;

import unnamed.ApiResult;
import unnamed.CollectionUtils2;
import unnamed.ExerciseDataSource2;
import unnamed.FragmentNavigator;
import unnamed.KeyboardUtils;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.SuiteHolder;
import unnamed.WindowUtils;

public class EnglishInputFragment extends FbFragment {
    private boolean supportCamera;
    private String course;
    private long questionId;
    /**
     * Zero turns the length check in onTextChanged off; only a positive value truncates input.
     */
    private int maxLength = 0;
    protected ExerciseDataSource2 presenter;
    /**
     * Registered in onActivityCreated and removed in onDestroy, so the listener never outlives the
     * fragment.
     */
    FbActivity.BackPressListener backPressListener;
    /**
     * Assigned in setupViews; onDestroy only unregisters when it is set, which means setup
     * actually ran.
     */
    KeyboardUtils.KeyboardListener keyboardListener;

    @BindView(R.id.input_camera)
    protected View cameraView;

    @BindView(R.id.input_mask)
    View maskView;

    @BindView(R.id.input_content)
    View contentView;

    @BindView(R.id.input_collapse)
    ImageView collapseView;

    @BindView(R.id.input_confirm)
    View confirmView;

    @BindView(R.id.input_edit)
    EditText editView;

    public static EnglishInputFragment newInstance(String course, long questionId, boolean supportCamera) {
        EnglishInputFragment fragment = new EnglishInputFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onActivityCreated reads back.
        args.putString("key.ti.course", course);
        args.putLong("key.question.id", questionId);
        args.putBoolean("KEY_SUPPORT_CAMERA", supportCamera);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kaoyan_english_exercise_input_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back presses are consumed while the overlay is shown and close it rather than leaving
        // the screen.
        backPressListener = this::handleBackPress;
        delegate.addBackPressListener(backPressListener);
        // Arguments win over saved state; saved state is read only when the fragment has no
        // arguments.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            course = savedInstanceState.getString("key.ti.course");
            questionId = savedInstanceState.getLong("key.question.id");
            supportCamera = savedInstanceState.getBoolean("KEY_SUPPORT_CAMERA");
        }
        // getPresenter casts the activity to SuiteHolder, so any other host throws
        // ClassCastException here.
        presenter = getPresenter();
        if (presenter.getExercise2() != null) {
            setupViews();
        } else {
            // Observing with this fragment as owner ties the subscription to its lifecycle.
            presenter.getStateHolder().observe(this, this::onApiResult);
        }
    }

    private boolean handleBackPress() {
        closeInput();
        // Returning true marks the back press as handled.
        return true;
    }

    private void onApiResult(ApiResult result) {
        // A failed load leaves the views without listeners and without the saved answer.
        if (result.isSuccess()) {
            setupViews();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201 is the request code used by onCameraClick. Recognized text is appended at the
        // cursor's end rather than replacing the input, and empty results are ignored.
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            String recognition = data.getStringExtra("recognition");
            if (!CollectionUtils2.isEmpty(recognition)) {
                editView.append(recognition);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backPressListener != null) {
            delegate.removeBackPressListener(backPressListener);
        }
        if (getActivity() != null) {
            if (keyboardListener != null) {
                // Removal is by window alone, so it clears the listener that setupViews registered
                // on that window.
                KeyboardUtils.removeKeyboardListener(getActivity().getWindow());
            }
        }
    }

    private void setupViews() {
        Answer answer = presenter.getUserAnswers().getAnswer(questionId);
        if (answer != null) {
            // Only WritingAnswer and RichTextAnswer supply text; any other answer type shows an
            // empty box.
            String content = "";
            if (answer instanceof WritingAnswer) {
                content = ((WritingAnswer) answer).getAnswer();
            } else if (answer instanceof RichTextAnswer) {
                content = ((RichTextAnswer) answer).getAnswer();
            }
            // The text is set before the watcher is attached, so loading the saved answer does not
            // write it back as a new answer.
            editView.setText(content);
        }
        maskView.setOnClickListener(this::onMaskClick);
        confirmView.setOnClickListener(this::onConfirmClick);
        contentView.setOnClickListener(EnglishInputFragment::onContentClick);
        collapseView.setOnClickListener(this::onCollapseClick);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with maxLength 500, pasting to 520 characters cuts the text to 500,
                // moves the caret to the end and shows a toast. The setText call fires this
                // watcher again, but the length is then within the limit, so it does not loop.
                if (maxLength > 0 && s.length() > maxLength) {
                    editView.setText(s.subSequence(0, maxLength));
                    editView.setSelection(maxLength);
                    ToastUtils.showShort(R.string.input_max_lenght_limit);
                }
            }

            @Override
            public void afterTextChanged(Editable view) {
                // Each change stores a fresh WritingAnswer, so an answer loaded as RichTextAnswer
                // becomes a WritingAnswer after the first edit.
                if (presenter != null && view != null) {
                    presenter.answerQuestion(questionId, new WritingAnswer(view.toString()));
                }
            }
        });
        editView.requestFocus();
        // The keyboard is only requested when it is not already up.
        if (!KeyboardUtils.isKeyboardShowing(getActivity())) {
            KeyboardUtils.showKeyboard(editView);
        }
        // The camera button is hidden entirely when the camera is not supported, not just
        // disabled.
        cameraView.setVisibility(supportCamera ? View.VISIBLE : View.GONE);
        cameraView.setOnClickListener(this::onCameraClick);
        // The listener does nothing, but keeping a reference lets onDestroy know a listener was
        // registered.
        keyboardListener = EnglishInputFragment::onKeyboardHeightChanged;
        if (getActivity() != null) {
            KeyboardUtils.addKeyboardListener(getActivity().getWindow(), keyboardListener);
        }
    }

    private void onMaskClick(View view) {
        closeInput();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onConfirmClick(View view) {
        closeInput();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * A listener makes the content clickable, so taps on it are consumed and only tracked instead
     * of closing the overlay.
     */
    private static void onContentClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCollapseClick(View view) {
        closeInput();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCameraClick(View view) {
        // The keyboard is hidden before leaving for the camera route, whose result arrives in
        // onActivityResult.
        KeyboardUtils.hideKeyboard(editView);
        openCameraInput(this, course, questionId, 201);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void closeInput() {
        // Closing hides the keyboard, leaves full-screen mode and removes this fragment, in that
        // order. getActivity() must still be attached here.
        if (KeyboardUtils.isKeyboardShowing(getActivity())) {
            KeyboardUtils.hideKeyboard(getActivity());
        }
        WindowUtils.clearFullScreen(getActivity().getWindow());
        FragmentNavigator.removeFragment(this, 0);
    }

    // Keyboard height changes need no handling here.
    private static void onKeyboardHeightChanged(int height) {
    }

    public static void openCameraInput(Fragment fragment, String course, long questionId, int requestCode) {
        // For example, course "english" gives the route "/english/camera/input". The question id
        // travels as a parameter.
        String url = String.format(Locale.getDefault(), "/%s/camera/input", course);
        Router.getInstance().open(fragment, new RouteRequest.Builder().setUrl(
                url).putParam("questionId", questionId).setRequestCode(requestCode).build());
    }

    protected ExerciseDataSource2 getPresenter() {
        // The source is cached in the field as well as returned.
        presenter = ((SuiteHolder) getActivity()).suiteProvider();
        return presenter;
    }

}

/*
 * Shows a sliding note editor for one mind map: it loads the saved note into an EditText, keeps
 * its length within a limit with a live counter, and submits the text back through ZJApi. The
 * course and mind map ids arrive in the arguments built by newInstance and are read in
 * onActivityCreated before any request is made. The close button and the back key both run the
 * same exit path, which slides the panel out and only then hides the keyboard and removes the
 * fragment. A successful save sends a local note_add broadcast with the mind map id before
 * leaving.
 */
package com.vallenix.android.module.zhaojiao.zjmind.ui;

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

import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.zhaojiao.zjmind.R;
import com.vallenix.android.module.zhaojiao.zjmind.ZJApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.io.Serializable;

import unnamed.FragmentNavigator;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.KeyboardUtils;
import unnamed.LocalBroadcast;
import unnamed.MainScheduler;
import androidx.transition.TransitionListenerAdapter;

/**
 * 输入页
 *
 */
public class ZJMindNoteFragment extends FbFragment {
    @BindView(R.id.input_close)
    ImageView closeView;

    @BindView(R.id.input_confirm)
    View confirmView;

    @BindView(R.id.input_edit)
    EditText editView;

    @BindView(R.id.text_length)
    TextView lenView;

    @BindView(R.id.content_container)
    ViewGroup scenceRoot;

    @BindView(R.id.content)
    View senceView;

    /**
     * Kept so onDestroy can remove exactly the listener that onActivityCreated registered.
     */
    FbActivity.BackPressListener backPressListener;

    private String mindId;

    private String tiCourseId;

    /**
     * Character limit; zero or less disables truncation and hides the counter.
     */
    private int maxCount = 0;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.zjmind_note_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        backPressListener = ()->handleBackPress();
        delegate.addBackPressListener(backPressListener);

        // Arguments take priority; savedInstanceState is read only when no arguments were set.
        Bundle bundle = savedInstanceState;
        Bundle arguments = getArguments();
        if (arguments != null) {
            bundle = arguments;
        }
        if (bundle != null) {
            tiCourseId = bundle.getString("KEY_TI_COURSE");
            mindId = bundle.getString("");
        }
        // Made visible here; setupInput may hide it again when the limit is disabled.
        this.lenView.setVisibility(View.VISIBLE);
        setupInput((InputConfig) getArguments().getSerializable(InputConfig.class.getName()));
        loadNote();
    }

    private boolean handleBackPress() {
        exitPage();
        // Returns true after starting the exit, so the press is reported as handled.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backPressListener != null) {
            delegate.removeBackPressListener(backPressListener);
        }
    }

    /**
     * Packs the ids and the optional config under the same keys that onActivityCreated reads back.
     */
    public static ZJMindNoteFragment newInstance(String tiCourse, String mindId, InputConfig config) {
        ZJMindNoteFragment fragment = new ZJMindNoteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_TI_COURSE", tiCourse);
        bundle.putString("", mindId);
        bundle.putSerializable(InputConfig.class.getName(), config);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupInput(InputConfig config) {
        // A null config falls back to a 1000-character limit.
        maxCount = config != null ? config.editMaxCount : 1000;

        confirmView.setOnClickListener(this::onConfirmClick);
        closeView.setOnClickListener(this::onCloseClick);

        if (maxCount > 0) {
            lenView.setVisibility(View.VISIBLE);
            updateLengthView();
        }
        else {
            lenView.setVisibility(View.GONE);
        }

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncates overflowing input. For example, pasting into 998 of 1000 characters to
                // reach 1005 keeps the first 1000 and puts the cursor at the end. The setText call
                // re-enters this watcher with exactly 1000 characters, so it does not loop.
                if (maxCount > 0 && s.length() > maxCount) {
                    editView.setText(s.subSequence(0, maxCount));
                    editView.setSelection(maxCount);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (maxCount > 0) {
                    updateLengthView();
                }
            }
        });
        // The keyboard is requested only after the slide-in finishes.
        showScene(()->this.showKeyboard());
    }

    private void onConfirmClick(View view) {
        submitNote2();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onCloseClick(View view) {
        exitPage();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showKeyboard() {
        editView.requestFocus();
        if (!KeyboardUtils.isKeyboardVisible(getActivity())) {
            KeyboardUtils.showKeyboard(editView);
        }
    }

    /** 更新文本框提示控件 */
    private void updateLengthView() {
        if (maxCount <= 0) {
            return;
        }
        // Shows the count clamped to the limit; for example, 12 characters with a limit of 1000
        // reads 12/1000.
        int length = editView.getEditableText().toString().length();
        if (length > maxCount) {
            length = maxCount;
        }
        lenView.setText(String.format("%s/%s", length, maxCount));
    }

    private void loadNote() {
        getDialogManager().show(getActivity(), null);
        // The request runs on the IO scheduler and the callbacks run on the main thread, so onData
        // can touch the views.
        ZJApi.create(tiCourseId).getNote(mindId)
        .subscribeOn(IoScheduler.io())
        .observeOn(MainScheduler.mainThread())
        .subscribe(new ApiObserverNew<BaseRsp<String>>() {

            @Override
            public void onData(BaseRsp<String> response) {
                getDialogManager().dismiss();
                // Skipped once the fragment is detached. The loaded text still passes through the
                // length watcher, so a note longer than the limit is cut.
                if( getActivity() != null && response.getData() != null) {
                    String content = JsonUtils3.fromJson(response.getData(), String.class);
                    editView.setText(content);
                    editView.setSelection(editView.getText().toString().length());
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismiss();
            }
        });
    }

    /** 提交笔记内容 */
    private void submitNote2() {
        String content = editView.getText().toString();
        getDialogManager().show(getActivity(), null);
        // Sends the whole current text; the progress dialog stays up until either callback
        // dismisses it.
        ZJApi.create(tiCourseId).submitNote(mindId, content).subscribeOn(IoScheduler.io())
        .observeOn(MainScheduler.mainThread())
        .subscribe(new ApiObserverNew<BaseRsp>() {

            @Override
            public void onData(BaseRsp response) {
                getDialogManager().dismiss();
                Intent intent = new Intent("note_add");
                intent.putExtra("mindId", mindId);
                LocalBroadcast.getInstance(getActivity()).sendBroadcast(intent);
                exitPage();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                // On failure the dialog is closed, but no broadcast is sent and the editor stays
                // open.
                getDialogManager().dismiss();
            }
        });
    }

    private void exitPage() {
        // Removal waits for the slide-out transition to end.
        hideScene(()->finishActivity());
    }

    /**
     * Hides the keyboard, then removes this fragment without an animation.
     */
    private void finishActivity() {
        if (getActivity() != null) {
            KeyboardUtils.hideKeyboard(getActivity());
        }
        FragmentNavigator.removeFragment(this, 0);
    }

    private void showScene(Runnable runnable) {
        Transition transition = new Slide();
        transition.setDuration(250);
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                runnable.run();
            }
        });
        // Posted to the view's queue so the transition starts on a later frame instead of inside
        // onActivityCreated.
        senceView.post(()->showSceneWithTransition(transition));
    }

    /**
     * Starting the delayed transition before the visibility change lets the Slide animate
     * senceView in over 250 ms.
     */
    private void showSceneWithTransition(Transition transition) {
        TransitionManager.beginDelayedTransition(scenceRoot, transition);
        senceView.setVisibility(View.VISIBLE);
    }

    private void hideScene(Runnable runnable) {
        Transition transition = new Slide();
        transition.setDuration(250);
        transition.addListener(new TransitionListenerAdapter() {
            @Override
            public void onTransitionEnd(Transition transition) {
                super.onTransitionEnd(transition);
                runnable.run();
            }
        });
        // Same pattern in reverse: the change to GONE is animated, and the runnable fires when the
        // 250 ms slide ends.
        TransitionManager.beginDelayedTransition(scenceRoot, transition);
        senceView.setVisibility(View.GONE);
    }
    /**
     * Serializable so it can travel in the fragment's arguments Bundle.
     */
    public static class InputConfig implements Serializable {
        public int editMaxCount;
    }

}

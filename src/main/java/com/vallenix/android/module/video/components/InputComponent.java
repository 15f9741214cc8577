/*
 * Manages a text input bar shown in a container over the video: it inflates a portrait or
 * landscape layout, binds its views, keeps a draft with a remaining-character counter, and lifts
 * the bar above the soft keyboard. The keyboard height comes from KeyboardHeightPopup, an
 * invisible zero-width, full-height popup that the keyboard resizes, so its global layout reveals
 * how much of the screen is covered. show sets the limit, draft and send callback and reveals the
 * container. A send clears the draft, hides the bar and delivers the text shortly after. Taps on
 * the mask and a local "keyboard.hide" broadcast also hide it, and lifecycle destroy dismisses the
 * popup and unregisters the receiver.
 */
package com.vallenix.android.module.video.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.IndexCallback;
import unnamed.KeyboardUtils;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LocalBroadcast;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.StringUtils2;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

/**
 * 输入框键盘
 */
public class InputComponent implements IndexCallback, LifecycleObserver {

    /**
     * 输入框布局
     */
    @BindView(R.id.input_bar)
    ViewGroup inputBar;
    /**
     * Tapping this view hides the input.
     */
    @BindView(R.id.input_mask)
    View maskView;
    @BindView(R.id.input_edit)
    EditText editText;
    @BindView(R.id.input_limit_count)
    TextView limitCountView;
    @BindView(R.id.input_send)
    TextView sendView;

    /**
     * Parent of the inflated layout; its visibility is the component's shown or hidden state.
     */
    private ViewGroup container;
    private Window window;
    private KeyboardHeightPopup keyboardPopup;
    private BroadcastReceiver hideReceiver;

    private ValueConsumer<String> sendCallback;

    /**
     * Survives re-inflation on orientation change and is written back into the new field by
     * bindListeners.
     */
    private String draftText;
    /**
     * Limit of 140 until show passes another; it drives both the length filter and the counter.
     */
    private int maxLength = 140;
    private InputFilter[] filters;

    /**
     * Registers as lifecycle observer and broadcast receiver, then inflates the first layout for
     * the current orientation, which also creates the keyboard popup from window.
     */
    public InputComponent(LifecycleOwner lifecycleOwner, Window window, ViewGroup container) {
        lifecycleOwner.getLifecycle().addObserver(this);
        this.window = window;
        this.container = container;
        registerHideReceiver();
        onPositionChange(container.getResources().getConfiguration().orientation);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        if (keyboardPopup != null) {
            keyboardPopup.dismissPopup();
        }
        if (hideReceiver != null) {
            LocalBroadcast.getInstance(container.getContext()).unregisterReceiver(hideReceiver);
        }
    }

    /**
     * 监听关闭键盘广播
     */
    private void registerHideReceiver() {
        hideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                InputComponent.this.hide();
            }
        };
        LocalBroadcast.getInstance(container.getContext()).registerReceiver(hideReceiver, new IntentFilter("keyboard.hide"));
    }

    @Override
    public void onPositionChange(int newOrientation) {
        // The old layout is removed before the other orientation's layout is inflated, so
        // rebinding points the fields at the new views only.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }
        int res = ViewUtils.isLandscapeOrientation(newOrientation) ? R.layout.video_webrtc_input_view_land : R.layout.video_webrtc_input_view_port;
        LayoutInflater.from(container.getContext()).inflate(res, container);
        ButterKnife.bind(this, container);
        bindListeners();
        applyLengthFilter();

        // The popup is created once. On later orientation changes maxBottom is reset, so the new
        // screen size is measured afresh; otherwise a portrait bottom of 2000 against a landscape
        // bottom of 1080 would read as a 920-pixel keyboard.
        if (this.keyboardPopup == null) {
            keyboardPopup = new KeyboardHeightPopup(window);
            keyboardPopup.setListener(height -> setInputBarOffset(height));
            keyboardPopup.show();
        } else {
            keyboardPopup.resetMaxBottom();
        }
    }

    private void setInputBarOffset(int offset) {
        // A negative translation moves the bar up by the keyboard height; a height of 0 puts it
        // back in place.
        inputBar.setTranslationY(-offset);
    }

    /**
     * 添加监听
     */
    private void bindListeners() {
        maskView.setOnClickListener(v -> onMaskClick(v));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit updates the saved draft and the counter, so the draft stays current
                // when the layout is swapped.
                InputComponent.this.draftText = editText.getText().toString();
                updateLimitCount(maxLength, draftText);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Restores a non-empty draft into the freshly inflated field with the cursor at the end.
        if (!StringUtils2.isEmpty(draftText)) {
            editText.setText(draftText);
            editText.setSelection(draftText.length());
        }
        editText.requestFocus();
        sendView.setOnClickListener(v -> onSendClick(v));
    }

    private void onMaskClick(View v) {
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSendClick(View v) {
        String text = editText.getText().toString();
        if (StringUtils2.isEmpty(text)) {
            ToastUtils.showShort("请输入内容");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        draftText = "";
        editText.setText("");
        hide();
        // The text is captured before the field is cleared, so the callback still receives it;
        // delivery runs 50 ms later through a Handler on the current thread's looper.
        new Handler().postDelayed(() -> deliver(text), 50);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void deliver(String text) {
        if (sendCallback != null) {
            sendCallback.accept(text);
        }
    }

    /**
     * Shows the characters left: with a limit of 140 and 25 typed it shows 115; a null draft
     * counts as 0.
     */
    private void updateLimitCount(int maxLength, String draftText) {
        int textLength = draftText != null ? draftText.length() : 0;
        limitCountView.setText(String.valueOf(maxLength - textLength));
    }

    /**
     * Passes no draft, so any text already kept in the field and in draftText is left as it is.
     */
    public void showWithLimit(int maxLength, ValueConsumer<String> doneCallback) {
        show(maxLength, null, doneCallback);
    }

    /**
     * A draft longer than the limit is cut: with a limit of 10, a 15-character draft keeps its
     * first 10. A null or empty draft leaves the current field text and this.draftText unchanged.
     * The send callback is replaced on every call, and the keyboard is requested after the
     * container is made visible.
     */
    public void show(int maxLength, String draftText, ValueConsumer<String> doneCallback) {
        this.maxLength = maxLength;
        applyLengthFilter();
        if (!StringUtils2.isEmpty(draftText)) {
            if (draftText.length() > maxLength) {
                draftText = draftText.substring(0, maxLength);
            }
            this.draftText = draftText;
            editText.setText(draftText);
            editText.setSelection(this.draftText.length());
        }
        updateLimitCount(maxLength, this.draftText);
        this.sendCallback = doneCallback;
        container.setVisibility(View.VISIBLE);
        KeyboardUtils.showKeyboard(editText);
    }

    /**
     * Replaces any existing filters with a single LengthFilter, so typed or pasted text past
     * maxLength is cut; it runs after each inflation and each show.
     */
    private void applyLengthFilter() {
        filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        if (filters != null) {
            editText.setFilters(filters);
        }
    }

    /**
     * Hides the keyboard and the container but keeps draftText, so the text is still there on the
     * next show.
     */
    public void hide() {
        KeyboardUtils.hideKeyboard(editText);
        container.setVisibility(View.GONE);
    }

    /********************************************** 弹窗获取键盘高度 **********************************************/
    static class KeyboardHeightPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {

        private Window window;
        /**
         * 用来测量键盘高度的view
         */
        private View anchorView;
        /**
         * 屏幕最大高度
         */
        private int maxBottom;
        /**
         * 键盘高度变化回调接口
         */
        private HeightChangeListener listener;

        /**
         * Width 0 and full height keep the popup invisible while covering the screen height;
         * adjustResize with the input method needed lets the soft keyboard shrink its visible
         * frame, which anchorView's global-layout callback then measures.
         */
        public KeyboardHeightPopup(Window window) {
            super(window.getContext());
            this.window = window;
            anchorView = new View(window.getContext());
            setContentView(anchorView);
            anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        }

        /**
         * Also removes the layout listener, so no height callbacks arrive after dismissal.
         */
        public void dismissPopup() {
            dismiss();
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        /**
         * Returns early if the popup is already showing; otherwise showAtLocation is posted to the
         * decor view's queue rather than run immediately.
         */
        public KeyboardHeightPopup show() {
            if (isShowing()) {
                return this;
            }
            final View decorView = window.getDecorView();
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                }
            });
            return this;
        }

        public void resetMaxBottom() {
            maxBottom = 0;
        }

        public KeyboardHeightPopup setListener(HeightChangeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * maxBottom keeps the largest visible bottom seen, taken as the keyboard-closed edge, and
         * the height is the gap below the current bottom. Example: closed bottom 2000 and open
         * bottom 1200 give 800, and closing it again gives 0. The listener is called on every
         * layout pass, even when the height has not changed.
         */
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            anchorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom > maxBottom) {
                maxBottom = rect.bottom;
            }
            int height = maxBottom - rect.bottom;
            if (this.listener != null) {
                this.listener.onHeightChanged(height);
            }
        }

        public interface HeightChangeListener {
            void onHeightChanged(int height);
        }
    }
}

/*
 * Chat input panel for a live room that rebuilds its input bar for each orientation and lifts it
 * above the soft keyboard. The window is set not to resize; instead an invisible, zero-width
 * SoftKeyboardPopup measures the keyboard height, and the bar is translated up by that amount. The
 * constructor wires lifecycle cleanup, the length filter, the popup and a local broadcast that
 * hides the panel, then inflates the first layout. show and hide toggle the parent view and the
 * keyboard, and a send tap passes the text to sendListener.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.CollectionUtils2;
import unnamed.DebugLogger;
import unnamed.IndexCallback;
import unnamed.KeyboardUtils;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import unnamed.LocalBroadcast;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.ValueConsumer;
import unnamed.ViewUtils;

@Deprecated
public class MessageInputView implements
        DebugLogger,
        IndexCallback,
        LifecycleObserver {
    /**
     * Zero or less means no limit: no filter is built and the counter is hidden.
     */
    private int maxLength;
    private SoftKeyboardPopup keyboardPopup;
    private InputFilter[] inputFilters;

    @BindView(R.id.input_bar)
    ViewGroup inputBar;
    @BindView(R.id.input_edit)
    EditText editText;
    @BindView(R.id.input_size)
    TextView editLengthView;
    @BindView(R.id.input_bar_send)
    View sendView;

    ViewGroup parentView;
    ValueConsumer<String> sendListener;

    // 隐藏
    BroadcastReceiver hideReceiver;

    public MessageInputView(LifecycleOwner lifecycleOwner, Window window, ViewGroup parentView, int maxLength) {
        this.parentView = parentView;
        this.maxLength = maxLength;

        // Registers with the lifecycle so that onDestroy later releases the popup and the hide
        // receiver.
        lifecycleOwner.getLifecycle().addObserver(this);

        if (maxLength > 0) {
            this.inputFilters = new InputFilter[1];
            this.inputFilters[0] = new InputFilter.LengthFilter(maxLength);
        }
        // key board
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // With the window no longer resizing, the layout stays put when the keyboard opens, so the
        // keyboard height has to come from the popup instead.
        keyboardPopup = new SoftKeyboardPopup(window);
        keyboardPopup.setHeightListener(new SoftKeyboardPopup.KeyboardHeightListener() {
            @Override
            public void onHeightChanged(int height) {
                // inputBar is rebound on every orientation change, so this moves whichever bar is
                // current. A height of 0 puts it back in place.
                MessageInputView.this.inputBar.setTranslationY(-height);
            }
        });
        keyboardPopup.show();

        // hide
        hideReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                MessageInputView.this.hide();
            }
        };
        // Any local broadcast with the action live.keyboard.hide hides the panel. The receiver is
        // unregistered in onDestroy.
        LocalBroadcast.getInstance(parentView.getContext())
                .registerReceiver(hideReceiver, new IntentFilter("live.keyboard.hide"));

        // ui
        onPositionChange(parentView.getResources().getConfiguration().orientation);
    }

    /**
     * Dismisses the popup and removes its layout listener, then unregisters the hide receiver.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        keyboardPopup.release();
        if (hideReceiver != null) {
            LocalBroadcast.getInstance(parentView.getContext()).unregisterReceiver(hideReceiver);
        }
    }

    public void show() {
        parentView.setVisibility(View.VISIBLE);

        KeyboardUtils.showKeyboard(parentView.findViewById(R.id.input_bar));
        editText.requestFocus();
    }

    /**
     * Hides the whole parent first, then the keyboard.
     */
    public void hide() {
        parentView.setVisibility(View.GONE);

        if (editText != null) {
            KeyboardUtils.hideKeyboard(editText);
        }
    }

    public void setSendListener(ValueConsumer<String> sendListener) {
        this.sendListener = sendListener;
    }

    @Override
    public void onPositionChange(int position) {
        // Forgets the learned bottom first, because the visible frame changes with rotation and an
        // old maximum would give a false keyboard height. The old bar is then removed before the
        // layout for this orientation is inflated and rebound, so views and listeners are rebuilt
        // each time and typed text is not carried over.
        keyboardPopup.resetHeight();

        if (parentView.getChildCount() > 0) {
            parentView.removeAllViews();
        }

        int resId;
        if (ViewUtils.isLandscapeOrientation(position)) {
            resId = R.layout.video_chat_message_input_bar_land;
        } else {
            resId = R.layout.video_chat_message_input_bar_port;
        }
        LayoutInflater.from(parentView.getContext()).inflate(resId, parentView);
        ButterKnife.bind(this, parentView);

        // init
        if (this.maxLength > 0) {
            this.editLengthView.setVisibility(View.VISIBLE);
            // Starts at the full limit, and the watcher below shows what remains: a limit of 50
            // with 12 characters typed shows 38.
            this.editLengthView.setText("" + this.maxLength);
        } else {
            this.editLengthView.setVisibility(View.GONE);
        }

        editText = parentView.findViewById(R.id.input_edit);
        if (this.inputFilters != null) {
            editText.setFilters(this.inputFilters);
        }
        // These flags keep the editor inline, stopping the fullscreen extract editor that IMEs use
        // in landscape.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (MessageInputView.this.maxLength > 0) {
                    MessageInputView.this.editLengthView.setText("" + (MessageInputView.this.maxLength -
                            MessageInputView.this.editText.getEditableText().toString().length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // listeners
        parentView.findViewById(R.id.input_bar_send).setOnClickListener(this::onSendClick);
        // The bar's own listener consumes taps on the bar, so only taps outside it reach
        // parentView and hide the panel.
        parentView.findViewById(R.id.input_bar).setOnClickListener(MessageInputView::onInputBarClick);
        parentView.setOnClickListener(this::onRootClick);
    }

    private void onSendClick(View view) {
        // Text judged empty by CollectionUtils2.isEmpty only raises a toast and keeps the panel
        // open. Otherwise the field is cleared, the text goes to sendListener if one is set, and
        // the panel hides.
        String body = editText.getEditableText().toString();
        if (CollectionUtils2.isEmpty(body)) {
            ToastUtils.showShort("请输入内容");
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        editText.setText("");
        if (this.sendListener != null) {
            this.sendListener.accept(body);
        }
        // 隐藏输入面板
        hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onInputBarClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onRootClick(View view) {
        this.hide();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }


    /**
     * Measures the keyboard height with a popup window that resizes with the keyboard
     * (ADJUST_RESIZE) and has zero width so it covers nothing. On each layout pass of its view, it
     * compares the bottom of the visible frame with the largest bottom seen so far.
     */
    public static class SoftKeyboardPopup extends PopupWindow implements
            ViewTreeObserver.OnGlobalLayoutListener {
        private Window window;
        private View anchorView;
        private int maxBottom;
        private KeyboardHeightListener heightListener;

        public SoftKeyboardPopup(Window window) {
            super(window.getContext());

            this.window = window;
            this.anchorView = new View(window.getContext());
            setContentView(anchorView);

            this.anchorView.getViewTreeObserver().addOnGlobalLayoutListener(this);

            // config
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Width 0 keeps the popup off the content. The full height lets the popup
            // span the screen and shrinks with the keyboard.
            setWidth(0);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setInputMethodMode(INPUT_METHOD_NEEDED);
        }

        /**
         * 关闭弹窗并移除布局监听
         */
        public void release() {
            this.dismiss();
            this.anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        /**
         * showAtLocation is posted to the decor view, so it runs later on the UI thread rather
         * than before the window can anchor a popup. Calling this while the popup is already
         * showing does nothing.
         */
        public SoftKeyboardPopup show() {
            if (!isShowing()) {
                final View decorView = window.getDecorView();
                decorView.post(new Runnable() {
                    @Override
                    public void run() {
                        showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
                    }
                });
            }
            return this;
        }

        /**
         * 重置记录的最大可见底部位置
         */
        public void resetHeight() {
            // With 0 stored, the next layout pass takes its frame bottom as the new maximum.
            this.maxBottom = 0;
        }

        public SoftKeyboardPopup setHeightListener(KeyboardHeightListener heightListener) {
            this.heightListener = heightListener;
            return this;
        }

        /**
         * For example, with the keyboard closed the bottom is 2340, so maxBottom becomes 2340 and
         * the height is 0. When the keyboard opens and the bottom drops to 1500, the height is
         * 840. If the first pass after a reset happens with the keyboard open, that smaller bottom
         * becomes the maximum and the height reads 0.
         */
        @Override
        public void onGlobalLayout() {
            Rect rect = new Rect();
            anchorView.getWindowVisibleDisplayFrame(rect);
            if (rect.bottom > maxBottom) {
                maxBottom = rect.bottom;
            }
            int keyboardHeight = maxBottom - rect.bottom;
            if (heightListener != null) {
                heightListener.onHeightChanged(keyboardHeight);
            }
        }

        public interface KeyboardHeightListener {
            void onHeightChanged(int height);
        }
    }
}

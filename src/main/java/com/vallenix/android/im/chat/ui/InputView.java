/*
 * Keeps one InputMode at a time, and setInputMode derives every view's visibility and the keyboard
 * state from it. Callers must supply the ChatView2 through setChatView before any control is used,
 * and a Delegate before the @, prompt or phone actions fire. The function grid stays empty until
 * setFunctions runs. setForbidden locks input and, for a positive time, schedules its own release.
 */
package com.vallenix.android.im.chat.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.model.Prompt;
import unnamed.RouteRequest;
import unnamed.Router;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatView2;
import unnamed.MorePanelAdapter;
import unnamed.MorePanelViewHolder;

/**
 * The chat's input bar: a text field with a send button, a hold-to-talk button, and a panel of
 * further functions (picture, camera, file, phrases, phone). Its actions call the chat screen
 * through ChatView2: hideLoadingMore sends the text, clearNotification picks pictures,
 * showLoadingMore takes a photo, hideInputPanel picks a file, and the voice button starts
 * (scrollToBottom), sends (clearInput) or cancels (refreshGroupInfo) a recording, with
 * showSendingState and showNoMoreHistory showing and hiding the recording tip.
 */
public class InputView extends FbLinearLayout {

    /**
     * NONE is the start state set at the end of init; it hides the keyboard, the grid and the
     * voice button.
     */
    public enum InputMode {
        NONE, TEXT, VOICE, MORE
    }

    public interface Delegate {
        void onAtClick();

        void onPromptSend(int type);

        void onPhoneClick();
    }

    /**
     * Set by setChatView; every send, pick and record action dereferences it without a check, so
     * it must be set before the user can touch the bar.
     */
    private ChatView2 chatView;
    private Delegate delegate;
    /**
     * Remembered so that switchInputMode can tell a second tap on the same button from a first
     * one.
     */
    private InputMode inputMode = InputMode.NONE;

    private EditText editView;
    private View sendView;
    private View voiceSwitchView;
    private TextView voiceView;
    private View moreView;
    private RecyclerView morePanel;
    private TextView promptView;
    private final MorePanelAdapter morePanelAdapter = new MorePanelAdapter();

    private String groupId;
    private String groupNameCard;
    /**
     * Set by setFunctions; gates the @ check in the text watcher.
     */
    private boolean atEnabled;
    /**
     * True while a voice press has been dragged above the button; read on release to choose cancel
     * over send.
     */
    private boolean recordCanceled;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.im_input_view, this);
        editView = findViewById(R.id.input_edit);
        sendView = findViewById(R.id.input_send);
        voiceSwitchView = findViewById(R.id.input_voice_switch);
        voiceView = findViewById(R.id.input_voice);
        moreView = findViewById(R.id.input_more);
        morePanel = findViewById(R.id.input_more_panel);
        promptView = findViewById(R.id.input_prompt);

        // Four function buttons per row.
        morePanel.setLayoutManager(new GridLayoutManager(context, 4));
        morePanel.setAdapter(morePanelAdapter);

        sendView.setOnClickListener(v -> chatView.hideLoadingMore());
        // Tapping the voice or more button again while its mode is on returns to TEXT.
        voiceSwitchView.setOnClickListener(v -> switchInputMode(InputMode.VOICE));
        moreView.setOnClickListener(v -> switchInputMode(InputMode.MORE));
        // A tap on the field leaves VOICE or MORE and brings up the keyboard.
        editView.setOnClickListener(v -> setInputMode(InputMode.TEXT));
        voiceView.setOnTouchListener(this::onVoiceTouch);
        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The send button shows only while there is text and takes the more button's
                // place, so exactly one of the two is visible.
                sendView.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                moreView.setVisibility(s.length() > 0 ? GONE : VISIBLE);
                // A typed "@" in a group asks for the member to mention.
                if (atEnabled && count == 1 && s.charAt(start) == '@' && delegate != null) {
                    delegate.onAtClick();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Ends in NONE so the bar starts collapsed with the keyboard hidden; the views must be
        // found first, as setInputMode uses them.
        setInputMode(InputMode.NONE);
    }

    public void setChatView(ChatView2 chatView) {
        this.chatView = chatView;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setGroupInfo(String groupId, String groupNameCard) {
        this.groupId = groupId;
        this.groupNameCard = groupNameCard;
    }

    /**
     * Which functions the bar offers: sending files, phrases, the phone call and, in groups,
     * mentioning members with "@".
     */
    public void setFunctions(boolean fileEnabled, boolean phraseEnabled, boolean phoneEnabled, boolean atEnabled) {
        // Each call rebuilds the whole grid: picture and photo are always present, followed in
        // fixed order by whichever of file, phrases and phone are enabled.
        this.atEnabled = atEnabled;
        List<MorePanelViewHolder.MorePanelItem> items = new ArrayList<>();
        items.add(new MorePanelViewHolder.MorePanelItem("图片", 0, () -> chatView.clearNotification()));
        items.add(new MorePanelViewHolder.MorePanelItem("拍照", 0, () -> chatView.showLoadingMore()));
        if (fileEnabled) {
            items.add(new MorePanelViewHolder.MorePanelItem("文件", 0, () -> chatView.hideInputPanel()));
        }
        if (phraseEnabled) {
            // The phrase list returns its pick as the "phrase" extra, delivered back under request
            // code 102.
            items.add(new MorePanelViewHolder.MorePanelItem("常用语", 0, () -> Router.getInstance().open(getContext(),
                    new RouteRequest.Builder().setUrl("/im/phrase/list").setRequestCode(102).build())));
        }
        if (phoneEnabled) {
            // delegate is read when the item is tapped, not when the list is built, so it only
            // needs to be set by then.
            items.add(new MorePanelViewHolder.MorePanelItem("电话", 0, () -> delegate.onPhoneClick()));
        }
        // The whole list is replaced, so every item is redrawn rather than just the changed ones.
        morePanelAdapter.setItems(items);
        morePanelAdapter.notifyDataSetChanged();
    }

    /**
     * A non-zero remain blocks the input: -1 for good, otherwise for remain seconds. The hint, when
     * given, is shown as a toast.
     */
    public void setForbidden(String hint, long remain) {
        // The toast shows whenever a hint is given, even when remain is 0.
        if (hint != null) {
            ToastUtils.showShort(hint);
        }
        // For example, remain -1 blocks with no timer, remain 30 blocks and schedules a release
        // after 30000 ms, and remain 0 lifts a block.
        boolean forbidden = remain != 0;
        editView.setEnabled(!forbidden);
        voiceSwitchView.setEnabled(!forbidden);
        moreView.setEnabled(!forbidden);
        // While blocked, the hint sits in the empty field; it is cleared when input is allowed
        // again.
        editView.setHint(forbidden && hint != null ? hint : "");
        if (forbidden) {
            // Dropping to NONE closes the keyboard, the grid and the voice button, so nothing
            // stays usable.
            setInputMode(InputMode.NONE);
        }
        if (remain > 0) {
            // The delayed call passes hint null and remain 0, so it only re-enables input and
            // shows no toast; remain * 1000 is computed as a long.
            postDelayed(() -> setForbidden(null, 0), remain * 1000);
        }
    }

    public void showPrompt(Prompt prompt) {
        promptView.setVisibility(VISIBLE);
        // The tip hides itself on a tap and always reports type 1 to the delegate, which must be
        // set by then.
        promptView.setOnClickListener(v -> {
            promptView.setVisibility(GONE);
            delegate.onPromptSend(1);
        });
    }

    public void switchInputMode(InputMode mode) {
        // For example, in MORE a call with MORE gives TEXT, and from TEXT the same call gives
        // MORE.
        setInputMode(inputMode == mode ? InputMode.TEXT : mode);
    }

    public void setInputMode(InputMode mode) {
        inputMode = mode;
        // Every mode sets all three views, so no view keeps the look of the previous mode.
        editView.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        voiceView.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        // The keyboard follows the mode: it is shown for TEXT after the field takes focus, and
        // hidden for every other mode.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (mode == InputMode.TEXT) {
            editView.requestFocus();
            imm.showSoftInput(editView, 0);
        } else {
            imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
        }
    }

    public Editable getText() {
        return editView.getText();
    }

    public void setText(CharSequence text) {
        editView.setText(text);
    }

    /**
     * getSelectionStart returns -1 when the field has no selection, so a caller inserting at the
     * cursor has to allow for that.
     */
    public int getCursor() {
        return editView.getSelectionStart();
    }

    /**
     * Returning true for DOWN is what makes this view receive the later MOVE and UP events of the
     * same gesture.
     */
    private boolean onVoiceTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts out not canceled, whatever the last press ended with.
                recordCanceled = false;
                voiceView.setText("松开 结束");
                chatView.scrollToBottom();
                chatView.showSendingState("手指上滑，取消发送");
                return true;
            case MotionEvent.ACTION_MOVE:
                // Y is measured from the button's top, so any negative value means the finger is
                // above it: y = -5 marks the recording as canceled, while y = 10 keeps it for
                // sending.
                boolean outside = event.getY() < 0;
                // The chat view is told only when the finger crosses between inside and outside,
                // not on every move.
                if (outside != recordCanceled) {
                    recordCanceled = outside;
                    if (outside) {
                        chatView.showNoMoreHistory();
                    } else {
                        chatView.showSendingState("手指上滑，取消发送");
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voiceView.setText("按住 说话");
                // A system ACTION_CANCEL always cancels the recording, even with the finger still
                // on the button.
                if (recordCanceled || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    chatView.refreshGroupInfo();
                } else {
                    chatView.clearInput();
                }
                return true;
        }
        // Other actions are not handled here and are left to the view's default handling.
        return false;
    }
}

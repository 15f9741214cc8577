/*
 * Chat input bar that inflates its layout, binds its child views and turns taps into chat actions.
 * Typed text goes to the presenter given by setChatPresenter and the field is then cleared. The
 * image button asks the view given by setChatView to pick an image. The send button is visible
 * only while the field holds text. Both setters must be called before the user can tap send or
 * image, because those handlers call the stored objects directly.
 */
package com.vallenix.android.kefu.chat;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.kefu.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ViewUtils;

public class InputView extends FbLinearLayout {
    private ChatPresenter presenter;
    private ChatPresenter.ChatView2 chatView;

    @BindView(R.id.edit)
    EditText inputEditView;
    @BindView(R.id.input_emoticon)
    View emoticonView;
    @BindView(R.id.send)
    View sendView;
    @BindView(R.id.input_image)
    View sendImageView;

    public InputView(Context context) {
        super(context);
    }

    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setChatPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setChatView(ChatPresenter.ChatView2 chatView) {
        this.chatView = chatView;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // The layout must be inflated into this container before binding, or the ids looked up by
        // the binding would not exist yet.
        LayoutInflater.from(context).inflate(R.layout.kefu_input_view, this);
        // Fills the four @BindView fields; the listeners below rely on them being non-null.
        ButterKnife.bind(this);
        sendView.setOnClickListener(this::onSendClick);
        sendImageView.setOnClickListener(this::onSendImageClick);
        inputEditView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Re-checked on every edit, so typing "a" shows send and deleting it hides send
                // again.
                ViewUtils.setVisible(sendView, s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The emoticon button starts hidden, and its click handler only records the tap for
        // analytics.
        emoticonView.setVisibility(GONE);
        emoticonView.setOnClickListener(InputView::onEmoticonClick);
    }

    private void onSendClick(View view) {
        presenter.sendText(inputEditView.getText().toString());
        // Clearing the field fires onTextChanged with length 0, which hides the send button until
        // new text is typed.
        inputEditView.setText("");

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onSendImageClick(View view) {
        chatView.pickImage();

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static void onEmoticonClick(View view) {

        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}

/*
 * A deprecated text-entry overlay made of a mask, an edit box, a live character count and a send
 * button. Tapping the mask hides the overlay and the soft keyboard. Tapping send passes the text
 * to the MessageInputDelegate, empties the box and hides the overlay. Nothing in this class shows
 * the overlay or raises the keyboard; callers reach the EditText through getInputView.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.KeyboardUtils;

@Deprecated
public class MessageInputView extends FbLinearLayout {

    @BindView(R.id.input_mask)
    View inputMask;
    @BindView(R.id.input_edit)
    EditText inputView;
    @BindView(R.id.input_count)
    TextView inputCountView;
    @BindView(R.id.input_bar_send)
    TextView inputSendView;

    private MessageInputDelegate delegate;

    public MessageInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessageInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageInputView(Context context) {
        super(context);
    }

    public void setDelegate(MessageInputDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.video_webrtc_explore_message_input_view, this);
        ButterKnife.bind(this);

        initListeners();
    }

    private void initListeners() {
        inputMask.setOnClickListener(this::onMaskClick);
        inputSendView.setOnClickListener(this::onSendClick);
        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Shows the length of the whole text after each change, counted in UTF-16 chars,
                // so one emoji can count as 2.
                inputCountView.setText(String.valueOf(charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void onMaskClick(View v) {
        // Hides the overlay without clearing the typed text, so the text is still there if the
        // view is shown again.
        setVisibility(GONE);
        KeyboardUtils.hideSoftInput(getContext(), inputView);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onSendClick(View v) {
        if (delegate != null) {
            // The text is sent as typed, with no trimming or empty check. Without a delegate
            // nothing is sent and the overlay stays open.
            delegate.onSend(inputView.getText().toString());
            // Clearing the box also fires the text watcher, which resets the count to 0.
            inputView.setText("");
            setVisibility(GONE);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public EditText getInputView() {
        return inputView;
    }

    public interface MessageInputDelegate {
        void onSend(String text);
    }
}

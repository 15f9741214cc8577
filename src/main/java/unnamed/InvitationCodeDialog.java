/*
 * Dialog for entering an invitation code. It pre-fills a given code, regroups the text with spaces
 * after every edit, and on confirm passes the code with all spaces removed to the callback.
 * Confirming does not close the dialog; the caller decides whether to dismiss or to call showTip
 * with an error. The tip line is cleared on show and on each edit.
 */
package unnamed;

import unnamed.Consumer;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.business.pay.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class InvitationCodeDialog extends BaseDialog {
    private final String inviteCode;
    private final Consumer<String> callback;
    private TextView tipView;

    public InvitationCodeDialog(Context context, DialogManager dialogManager, DialogListener listener, String inviteCode, Consumer<String> callback) {
        super(context, dialogManager, listener);
        this.inviteCode = inviteCode;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_invitation_code_dialog);
        EditText inputView = findViewById(R.id.input_view);
        tipView = findViewById(R.id.tip_view);
        View positive = findViewById(R.id.dialog_positive_btn);
        View negative = findViewById(R.id.dialog_negative_btn);


        // The pre-filled code is shown in spaced form with the cursor at the end.
        if (!StringUtils2.isEmpty(this.inviteCode)) {
            String inviteCodeText = AmountFormatter.formatWithSpaces(this.inviteCode);
            inputView.setText(inviteCodeText);
            inputView.setSelection(inviteCodeText.length());
        }


        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String formatted = AmountFormatter.formatWithSpaces(s.toString());
                // The watcher removes itself before calling setText so that its own change does
                // not re-enter afterTextChanged, then adds itself back.
                inputView.removeTextChangedListener(this);
                inputView.setText(formatted);
                // The cursor always jumps to the end, even after an edit in the middle of the
                // code.
                inputView.setSelection(formatted.length());
                inputView.addTextChangedListener(this);
                tipView.setText("");
            }
        });
        negative.setOnClickListener(this::onCancelClick);
        positive.setOnClickListener(v -> onConfirmClick(inputView, v));
    }

    private void onCancelClick(View v) {
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onConfirmClick(EditText input, View v) {
        // Removes the spaces the formatter inserted, so the callback gets the bare code. An empty
        // field gives "".
        String inviteCode = input.getText().toString().replaceAll(" ", "");

        if (callback != null) {
            callback.accept(inviteCode);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on the first show, so tipView exists by the time it is cleared
        // here.
        tipView.setText("");
    }

    public void showTip(String tip) {
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }
}

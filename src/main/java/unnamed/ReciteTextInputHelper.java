/*
 * Opens a text-entry dialog over a recite card and feeds each non-empty, trimmed entry to a
 * checker. A true result closes the dialog; a false one scrolls the card to its focus and keeps
 * the dialog open. The hide listener is read only when the dialog closes, so it can be set or
 * replaced after setupTextInput.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.recite.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

/**
 * Typing an answer instead of saying it: the card's text-input button opens a box; each sent
 * text is checked by the card, the box closes once the card is complete, and closing it tells the
 * hide listener.
 */
public class ReciteTextInputHelper {
    private final Activity activity;
    private final DialogManager dialogManager;
    private final View textInput;
    /**
     * Optional; while it is null, closing the dialog reports nothing.
     */
    private ValueConsumer<Boolean> hideListener;

    public ReciteTextInputHelper(Activity activity, DialogManager dialogManager, View textInput) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        this.textInput = textInput;
    }

    public void setHideListener(ValueConsumer<Boolean> hideListener) {
        this.hideListener = hideListener;
    }

    public void setupTextInput(ValueMapper<String, Boolean> checker, ReciteCardContentView contentView) {
        textInput.setOnClickListener(v -> {
            showTextInput(checker, contentView, "输入答案");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void showTextInput(ValueMapper<String, Boolean> checker, ReciteCardContentView contentView, String hint) {
        // Every dismissal, whether after a correct answer or a tap on the root layout, reports
        // true to the hide listener.
        BaseDialog dialog = new BaseDialog(activity, dialogManager, new BaseDialog.DialogListener() {
            @Override
            public void onDismiss() {
                if (hideListener != null) {
                    hideListener.accept(true);
                }
            }
        });
        View view = LayoutInflater.from(activity).inflate(R.layout.recite_text_input_dialog, null);
        EditText edit = view.findViewById(R.id.input);
        edit.setHint(hint);
        view.findViewById(R.id.send).setOnClickListener(v -> {
            // Whitespace-only input counts as empty and leaves the field untouched. Otherwise the
            // field is cleared before checking, so a wrong answer leaves it empty for the next
            // try.
            String text = edit.getText().toString().trim();
            if (!text.isEmpty()) {
                edit.setText(null);
                if (checker.apply(text)) {
                    dialog.dismiss();
                } else {
                    contentView.scrollToFocus();
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // A tap on the root layout, outside any child that handles its own clicks, closes the
        // dialog.
        view.setOnClickListener(v -> dialog.dismiss());
        dialog.setContentView(view);
        dialog.show();
    }
}

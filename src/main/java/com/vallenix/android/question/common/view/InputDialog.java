/*
 * Shows a bottom-anchored input dialog whose text and length limit can be set before or after it
 * is created. The setters store values and call applyInput, which does nothing until onCreate has
 * found the edit box; onCreate then calls applyInput itself, so values set earlier still reach the
 * screen. Confirm passes the current text to the listener and does not dismiss; a tap on the mask
 * dismisses.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.question.common.R;

import unnamed.BaseDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

/**
 * Bottom input bar for a fill-in blank: the blank's text in an edit box and a confirm button that
 * hands the typed text to the input listener.
 */
public class InputDialog extends BaseDialog {

    private EditText editText;
    private int maxLength = -1;
    /**
     * Starts as an empty string, so the box is empty when no text was set.
     */
    private String text = "";
    private InputListener inputListener;

    public InputDialog(Context context, DialogManager dialogManager, DialogListener listener) {
        super(context, dialogManager, listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.question_input_dialog, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // Asks for the soft keyboard to show when the dialog window appears.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
        editText = view.findViewById(R.id.input_edit);
        view.findViewById(R.id.input_confirm).setOnClickListener(v -> confirm());
        view.findViewById(R.id.dialog_mask).setOnClickListener(v -> dismiss());
        applyInput();
    }

    /** Shows the dialog through the activity's dialog manager. */
    public void show(FbActivity activity) {
        show();
    }

    /** A positive maxLength limits the input; -1 leaves it unlimited. */
    public InputDialog setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        applyInput();
        return this;
    }

    public InputDialog setText(String text) {
        this.text = text;
        applyInput();
        return this;
    }

    public InputDialog setInputListener(InputListener inputListener) {
        this.inputListener = inputListener;
        return this;
    }

    private void applyInput() {
        if (editText == null) {
            return;
        }
        // A maxLength of 0 or below sets no filters, so both -1 and 0 mean no limit.
        editText.setFilters(maxLength > 0 ? new InputFilter[]{new InputFilter.LengthFilter(maxLength)} : new InputFilter[0]);
        editText.setText(text);
        // Puts the cursor at the end of the text just set, so typing continues after it.
        editText.setSelection(editText.getText().length());
    }

    private void confirm() {
        // editText is assigned in onCreate, and confirm is only reached from the confirm button
        // wired there.
        String input = editText.getText().toString();
        if (inputListener != null) {
            inputListener.onInput(input);
        }
    }

    public interface InputListener {
        void onInput(String text);
    }
}

/*
 * Shows a non-cancellable AlertDialog with a message and two buttons, and maps the two button
 * callbacks onto a RefreshListener. All inputs are fixed at construction, and each call to show
 * builds a new dialog from them.
 */
package com.vallenix.android.module.coroom.dailog;

import android.content.Context;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

import unnamed.RefreshListener;

/**
 * A message with a confirm button and, when its text is given, a cancel button; it can't be
 * dismissed otherwise. Confirm is reported as the listener's refresh, cancel as its onDetached.
 */
public class ConfirmCancelDialog {
    private final Context context;
    private final DialogManager dialogManager;
    private final String message;
    private final String cancelText;
    private final String confirmText;
    /**
     * Final but may be null; each callback checks it, so a null listener leaves the buttons with
     * no effect beyond what the dialog itself does.
     */
    private final RefreshListener listener;

    public ConfirmCancelDialog(Context context, DialogManager dialogManager, String message,
                               String cancelText, String confirmText, RefreshListener listener) {
        this.context = context;
        this.dialogManager = dialogManager;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(context).dialogManager(dialogManager)
                .message(message)
                .negativeText(cancelText)
                .positiveText(confirmText)
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        if (listener != null) {
                            listener.refresh();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (listener != null) {
                            listener.onDetached();
                        }
                    }
                })
                .build()
                .show();
    }
}

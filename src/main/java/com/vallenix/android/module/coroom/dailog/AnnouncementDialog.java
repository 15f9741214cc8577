/*
 * Wraps the shared AlertDialog builder to show a titled message with a positive and a negative
 * button. The constructor fixes all the texts, and each call to show builds a fresh AlertDialog.
 * The button callbacks of that dialog forward to whichever listener is set at click time, so
 * setListener only has to run before the user clicks, not before show.
 */
package com.vallenix.android.module.coroom.dailog;

import android.app.Activity;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.app.ui.dialog.DialogManager;

/**
 * A room's announcement (its convention): title, text and two buttons, each reported to the listener.
 */
public class AnnouncementDialog {

    public interface OnButtonClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    private final Activity activity;
    private final DialogManager dialogManager;
    private final String title;
    private final String message;
    private final String positiveText;
    private final String negativeText;
    /**
     * Not final and may stay null; both callbacks check it, so clicks made without a listener
     * reach nobody.
     */
    private OnButtonClickListener listener;

    public AnnouncementDialog(Activity activity, DialogManager dialogManager, String title, String message,
                              String positiveText, String negativeText) {
        this.activity = activity;
        this.dialogManager = dialogManager;
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
    }

    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity).dialogManager(dialogManager)
                .title(title)
                .message(message)
                .positiveText(positiveText)
                .negativeText(negativeText)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        // The field is read when the button is pressed, not when show runs, so a
                        // listener set after show still receives the click.
                        if (listener != null) {
                            listener.onPositiveClick();
                        }
                    }

                    @Override
                    public void onNegative() {
                        if (listener != null) {
                            listener.onNegativeClick();
                        }
                    }
                })
                .build()
                .show();
    }
}

/*
 * Shows the new version number in the title and the change log below it. The constructor stores
 * the version, the log and the listener, and onCreate inflates the layout, fills it and wires the
 * two buttons. cancelEnabled is read only in onCreate, so setCancelEnabled must be called before
 * the dialog is created to affect the buttons.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.uni.R;

import unnamed.BaseDialog;

/**
 * Offers the new client version with its change log: "update" tells the listener, "later"
 * (shown only while cancelling is enabled) closes the dialog and tells the listener.
 */
public class UpdateClientDialog extends BaseDialog {

    /**
     * onLater has an empty default, so a listener only has to implement onUpdate.
     */
    public interface Listener {
        void onUpdate();

        default void onLater() {
        }
    }

    private final String version;
    private final String changeLog;
    /**
     * May be null; both button handlers check it before calling.
     */
    private final Listener callback;
    /**
     * Starts as true, so "later" shows unless cancelling is turned off.
     */
    private boolean cancelEnabled = true;

    public UpdateClientDialog(Activity activity, DialogManager dialogManager, String version, String changeLog,
                              Listener callback) {
        super(activity, dialogManager, null);
        this.version = version;
        this.changeLog = changeLog;
        this.callback = callback;
    }

    /**
     * Without cancelling (a forced update) the "later" button is hidden.
     */
    public void setCancelEnabled(boolean cancelEnabled) {
        this.cancelEnabled = cancelEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.uni_update_client_dialog, null);
        setContentView(view);
        TextView title = view.findViewById(R.id.update_client_title);
        title.setText(getContext().getString(R.string.update_client_title, version));
        TextView log = view.findViewById(R.id.update_client_change_log);
        log.setText(changeLog);
        View later = view.findViewById(R.id.update_client_later);
        later.setVisibility(cancelEnabled ? View.VISIBLE : View.GONE);
        later.setOnClickListener(v -> {
            // Dismisses first, then tells the listener.
            dismiss();
            if (callback != null) {
                callback.onLater();
            }
        });
        view.findViewById(R.id.update_client_now).setOnClickListener(v -> {
            // With cancelling disabled, the update button leaves the dialog open, so the dialog
            // stays on screen after the listener is told.
            if (cancelEnabled) {
                dismiss();
            }
            if (callback != null) {
                callback.onUpdate();
            }
        });
    }
}

/*
 * Builder-style setters only store texts and listeners in fields, and onCreate reads them once
 * when the dialog is created, so they must be called before it is first shown; a later change does
 * not reach the views. onCreate binds title and message through a ViewBinder over the content
 * container, then passes each button to bindButton.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.recite.R;

/**
 * The recite screens' "all remembered" dialog: a title, a message and up to two buttons; a button
 * with no label (or an empty one) is hidden. Either button closes the dialog and runs its click.
 */
public class CongratsDialog extends BaseDialog {
    private String title;
    private String message;
    private String negativeText;
    private String positiveText;
    private View.OnClickListener negativeListener;
    private View.OnClickListener positiveListener;

    public CongratsDialog(Activity activity, DialogManager dialogManager) {
        super(activity, dialogManager, null);
    }

    /**
     * Each setter returns this, so the dialog is set up as one chain, e.g. new
     * CongratsDialog(activity, manager).setTitle(t).setPositiveButton(label, click).
     */
    public CongratsDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CongratsDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CongratsDialog setNegativeButton(String text, View.OnClickListener listener) {
        this.negativeText = text;
        this.negativeListener = listener;
        return this;
    }

    public CongratsDialog setPositiveButton(String text, View.OnClickListener listener) {
        this.positiveText = text;
        this.positiveListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recite_congrats_dialog);
        ViewBinder binder = new ViewBinder(findViewById(R.id.content_container));
        binder.setText(R.id.title, title).setText(R.id.message, message);
        bindButton(binder.find(R.id.dialog_negative_btn), negativeText, negativeListener);
        bindButton(binder.find(R.id.dialog_positive_btn), positiveText, positiveListener);
    }

    private void bindButton(TextView button, String text, View.OnClickListener listener) {
        // A null label and an empty one both hide the button; its text and click are still set,
        // but a GONE view takes no taps.
        button.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so a null listener still closes
            // it.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
    }
}

/*
 * ButterKnife binding that fills the five annotated view fields of FbAlertDialogFragment from a
 * view tree and clears them again. The constructor looks each id up in source and throws if a view
 * is missing or of the wrong type, naming the field in the message. unbind nulls every field and
 * may run only once per binding.
 */
package com.vallenix.android.common.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.R;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class FbAlertDialogFragment_ViewBinding implements Unbinder {
    private FbAlertDialogFragment target;

    public FbAlertDialogFragment_ViewBinding(FbAlertDialogFragment target, View source) {
        this.target = target;
        target.dialogContent = Utils.findRequiredViewAsType(source, R.id.dialog_content, "field 'dialogContent'", ViewGroup.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.dialog_title, "field 'titleView'", TextView.class);
        target.messageView = Utils.findRequiredViewAsType(source, R.id.dialog_message, "field 'messageView'", TextView.class);
        target.negativeBtn = Utils.findRequiredViewAsType(source, R.id.dialog_negative_btn, "field 'negativeBtn'", RoundCornerButton.class);
        target.positiveBtn = Utils.findRequiredViewAsType(source, R.id.dialog_positive_btn, "field 'positiveBtn'", RoundCornerButton.class);
    }

    @Override
    public void unbind() {
        FbAlertDialogFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.dialogContent = null;
        target.titleView = null;
        target.messageView = null;
        target.negativeBtn = null;
        target.positiveBtn = null;
    }
}

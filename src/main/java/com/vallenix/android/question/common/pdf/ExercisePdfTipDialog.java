/*
 * A tip dialog fragment that inflates the layout from getLayoutId into a Dialog with the Fb_Dialog
 * style and fixes the content container at 300dp wide. The close icon cancels and dismisses. The
 * know button dismisses and then broadcasts a DialogButtonIntent through dialogDelegate so
 * listeners learn it was pressed. Tapping outside the container dismisses only when
 * isTouchOutsideDismissible returns true. Every click is also reported to
 * SensorsDataAutoTrackHelper, and subclasses can swap the layout or enable outside-tap dismissal
 * by overriding the two protected hooks.
 */
package com.vallenix.android.question.common.pdf;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DialogButtonIntent;
import unnamed.DimenUtils;
import unnamed.ViewUtils;

public class ExercisePdfTipDialog extends FbDialogFragment {
    public ExercisePdfTipDialog() {
    }

    private Button knowButton;

    private ImageView closeButton;

    private LayoutInflater inflater;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getFbActivity(), R.style.Fb_Dialog);
        inflater = LayoutInflater.from(getFbActivity());
        View view = inflater.inflate(getLayoutId(), null);
        dialog.setContentView(view);
        // The Dialog and the fragment get the same cancelable flag, so back-press behaviour agrees
        // between them.
        dialog.setCancelable(isCancelableByDefault());

        setCancelable(isCancelableByDefault());
        // Any layout returned by getLayoutId must contain dialog_root, dialog_container, close_btn
        // and know_btn, because all four are used without null checks.
        ViewGroup dialogRoot = ((ViewGroup) view.findViewById(com.vallenix.android.question.common.R.id.dialog_root));
        ViewGroup dialogContainer = ((ViewGroup) view.findViewById(com.vallenix.android.question.common.R.id.dialog_container));
        closeButton = ((ImageView) view.findViewById(com.vallenix.android.question.common.R.id.close_btn));
        knowButton = (Button) view.findViewById(com.vallenix.android.question.common.R.id.know_btn);

        ViewUtils.setSize(dialogContainer, DimenUtils.dp(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // cancelDialog runs before dismiss so a close reads as a cancel; the know button
                // sends a broadcast instead.
                cancelDialog();
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        knowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                DialogButtonIntent dialogButtonIntent = new DialogButtonIntent(ExercisePdfTipDialog.this);
                dialogDelegate.sendBroadcast(dialogButtonIntent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        if (isTouchOutsideDismissible()) {
            dialogRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });

            // The no-op listener makes the container clickable, so taps inside it are consumed
            // there and never reach the root's dismissing listener.
            dialogContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }

        return dialog;
    }

    protected int getLayoutId() {
        return com.vallenix.android.question.common.R.layout.exercise_pdf_dialog;
    }


    /**
     * Defaults to false, which skips wiring the root and container listeners.
     */
    protected boolean isTouchOutsideDismissible() {
        return false;
    }
}

/*
 * Shows a confirmation with a description line and a date line; the back key cannot close it, and
 * the close button dismisses it. Text is passed in through setContent and copied into the views
 * once, in onCreate.
 */
package com.vallenix.android.module.vip.rights.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.module.vip.R;

import unnamed.BaseDialog;

public class RightsMemberGetFreeSuccessDialog extends BaseDialog {

    @BindView(R.id.desc)
    TextView descView;

    @BindView(R.id.date)
    TextView dateView;

    private String descText;
    private String dateText;

    public RightsMemberGetFreeSuccessDialog(Context context, DialogManager dialogManager) {
        super(context, dialogManager, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.vip_rights_member_get_free_succeess_dialog, null);
        setContentView(rootView);
        ButterKnife.bind(this, rootView);
        setOnKeyListener(RightsMemberGetFreeSuccessDialog::isBackKeyEvent);
        // The stored text is read only here, so setContent must be called before the dialog is
        // first shown; a later call does not change the visible text.
        descView.setText(descText);
        dateView.setText(dateText);
    }

    // Consumes the back key so the dialog is not dismissed by it
    private static boolean isBackKeyEvent(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Only stores the strings, because the views may not be bound yet.
     */
    public void setContent(String descText, String dateText) {
        this.descText = descText;
        this.dateText = dateText;
    }

    @OnClick(R.id.closeBtn)
    void onClickCLose() {
        dismiss();
    }
}

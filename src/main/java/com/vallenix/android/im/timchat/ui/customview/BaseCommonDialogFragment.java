package com.vallenix.android.im.timchat.ui.customview;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.R;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.DialogButtonIntent;

public abstract class BaseCommonDialogFragment extends FbDialogFragment {

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        Dialog dialog = createDialog();
        dialog.setContentView(LayoutInflater.from(getFbActivity()).inflate(getLayoutId(), null));
        return dialog;
    }

    @Override
    public void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        initContent(dialog);
        bindButtons(dialog);
    }

    protected Dialog createDialog() {
        return new Dialog(getFbActivity(), R.style.Fb_Dialog);
    }

    abstract protected int getLayoutId();

    abstract protected void initContent(Dialog dialog);

    protected void bindButtons(Dialog dialog) {
        TextView positive = (TextView) dialog.findViewById(com.vallenix.android.im.R.id.btn_positive);
        positive.setText(getPositiveText());
        positive.setTextColor(getPositiveColor());

        TextView negative = (TextView) dialog.findViewById(com.vallenix.android.im.R.id.btn_negative);
        negative.setText(getNegativeText());
        negative.setTextColor(getNegativeColor());

        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeClick();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    protected int getPositiveColor() {
        return getResources().getColor(com.vallenix.android.im.R.color.text_blue);
    }

    protected int getNegativeColor() {
        return getResources().getColor(com.vallenix.android.im.R.color.text_blue);
    }

    protected String getPositiveText() {
        return getString(com.vallenix.android.im.R.string.ok);
    }

    protected String getNegativeText() {
        return getString(com.vallenix.android.im.R.string.cancel);
    }

    protected void onPositiveClick() {
        dismiss();
        DialogButtonIntent intent = new DialogButtonIntent(this);
        intent.putArgs(getArguments());
        dialogDelegate.sendBroadcast(intent);
    }

    protected void onNegativeClick() {
        dismiss();
        cancelDialog();
    }
}

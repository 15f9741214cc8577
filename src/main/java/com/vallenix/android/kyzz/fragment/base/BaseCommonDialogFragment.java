package com.vallenix.android.kyzz.fragment.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.delegate.context.FbDialogFragmentDelegate;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.DialogDelegate;

/**
 * A dialog of the older app built from a layout of its own (given by {@link #getLayoutId()}) with a
 * positive and a negative button ({@code btn_positive}, {@code btn_negative}) that the subclass
 * labels. Both buttons close the dialog; the subclass tells the screen what the positive one means.
 */
public abstract class BaseCommonDialogFragment extends FbDialogFragment {

    protected FbDialogFragmentDelegate mContextDelegate;

    @Override
    protected DialogDelegate createDelegate() {
        mContextDelegate = new FbDialogFragmentDelegate(this);
        return mContextDelegate;
    }

    @Override
    protected Dialog createDialog(Bundle state) {
        Dialog dialog = createDialog();
        dialog.setContentView(LayoutInflater.from(getActivity()).inflate(getLayoutId(), null));
        return dialog;
    }

    protected Dialog createDialog() {
        return new Dialog(getActivity(), R.style.Fb_Dialog);
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        initView(dialog);
        TextView positive = (TextView) dialog.findViewById(R.id.btn_positive);
        positive.setText(getPositiveButtonLabel());
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPositiveButtonClick();
            }
        });
        TextView negative = (TextView) dialog.findViewById(R.id.btn_negative);
        negative.setText(getNegativeButtonLabel());
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNegativeButtonClick();
            }
        });
    }

    protected abstract int getLayoutId();

    protected void initView(Dialog dialog) {
    }

    protected String getPositiveButtonLabel() {
        return getString(R.string.ok);
    }

    protected String getNegativeButtonLabel() {
        return getString(R.string.cancel);
    }

    protected void onPositiveButtonClick() {
        dismiss();
    }

    protected void onNegativeButtonClick() {
        dismiss();
    }
}

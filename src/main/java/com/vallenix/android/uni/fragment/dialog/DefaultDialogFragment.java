/*
 * An abstract template for a cancelable dialog made of a title, a subclass-supplied content view
 * and one button. createDialog inflates dialog_default and places getContentView into its content
 * container. A button tap goes to onConfirm, and a tap that reaches the root container dismisses
 * the dialog.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.kyzz.R;

public abstract class DefaultDialogFragment extends FbDialogFragment {

    public abstract String getTitle();

    /**
     * Called once per createDialog. The returned view must have no parent, since addView throws
     * for a view already attached elsewhere.
     */
    public abstract View getContentView();

    public abstract String getButtonText();

    /**
     * Only the button calls this; closing the dialog afterwards is up to the subclass.
     */
    public abstract void onConfirm();

    @Override
    protected final boolean isCancelableByDefault() {
        return true;
    }

    private TextView buttonView;
    private TextView titleView;
    private ViewGroup rootContainer;
    private ViewGroup contentContainer;
    /**
     * Public and set at the start of createDialog, before getContentView is called, so a subclass
     * can inflate its content with it.
     */
    public LayoutInflater inflater;

    @Override
    public final Dialog createDialog(Bundle bundle) {
        final DefaultDialogFragment fragment = this;
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        inflater = LayoutInflater.from((FbActivity) getActivity());
        View view = inflater.inflate(R.layout.dialog_default, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        setCancelable(true);

        rootContainer = (ViewGroup) view.findViewById(R.id.dialog_root);
        titleView = (TextView) view.findViewById(R.id.dialog_title);
        buttonView = (TextView) view.findViewById(R.id.dialog_button);
        contentContainer = (ViewGroup) view.findViewById(R.id.dialog_content);
        contentContainer.addView(getContentView());
        titleView.setText(getTitle());
        buttonView.setText(getButtonText());
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.onConfirm();
            }
        });
        // Taps consumed by child views, such as the button, don't reach the root, so only taps
        // elsewhere dismiss.
        rootContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.dismiss();
            }
        });
        return dialog;
    }
}

/*
 * Builds a translucent, untitled alert dialog and fills its title, message and up to two buttons
 * from the base fragment's getters. Each empty text hides its view. When both button texts are
 * empty, the whole button area is hidden and no click listeners are set. Button taps forward to
 * onNegativeClick and onPositiveClick, and onContentViewCreated runs last so subclasses can adjust
 * the view.
 */
package com.vallenix.android.uni.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.dialog.FbAlertDialogFragment;
import com.vallenix.android.kyzz.R;

import unnamed.StringUtils;

public class DefaultAlertDialogFragment extends FbAlertDialogFragment {
    /**
     * A negative value selects alert_dialog_default. For example, -1 gives the default layout and
     * any id of 0 or more is inflated instead. A custom layout must still contain every view id
     * looked up in createDialog.
     */
    public int getLayoutId() {
        return -1;
    }

    @Override
    public boolean isCancelable() {
        return true;
    }

    public void onContentViewCreated(View view) {
    }

    @Override
    public final Dialog createDialog(Bundle bundle) {
        final DefaultAlertDialogFragment fragment = this;
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from((FbActivity) getActivity());
        View view;
        if (getLayoutId() < 0) {
            view = inflater.inflate(R.layout.alert_dialog_default, null);
        } else {
            view = inflater.inflate(getLayoutId(), null);
        }
        dialog.setContentView(view);
        dialog.setCancelable(isCancelable());
        // The same cancelable value goes to both the Dialog and the fragment so the two agree.
        setCancelable(isCancelable());
        TextView titleView = (TextView) view.findViewById(R.id.dialog_title);
        TextView messageView = (TextView) view.findViewById(R.id.dialog_message);
        if (StringUtils.isEmpty(getTitle2())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(getTitle2());
        }
        if (StringUtils.isEmpty(getMessage())) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(getMessage());
        }
        if ((StringUtils.isEmpty(getPositiveText())) && (StringUtils.isEmpty(getNegativeText()))) {
            view.findViewById(R.id.dialog_btn_area).setVisibility(View.GONE);
        } else {
            TextView cancelView = (TextView) view.findViewById(R.id.dialog_negative_btn);
            TextView okView = (TextView) view.findViewById(R.id.dialog_positive_btn);
            // The divider is hidden when either button is missing, so it shows only between two
            // visible buttons.
            View dividerView = view.findViewById(R.id.dialog_btn_divider);
            if (StringUtils.isEmpty(getPositiveText())) {
                okView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                okView.setText(getPositiveText());
            }
            if (StringUtils.isEmpty(getNegativeText())) {
                cancelView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            } else {
                cancelView.setText(getNegativeText());
            }
            // Listeners are attached even to a button hidden above; a GONE view receives no taps,
            // so the handler simply never fires.
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onNegativeClick();
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.onPositiveClick();
                }
            });
        }
        // Runs after all default setup, so changes a subclass makes here override it.
        onContentViewCreated(view);
        return dialog;
    }

}

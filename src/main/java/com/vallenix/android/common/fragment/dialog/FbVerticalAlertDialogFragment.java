/*
 * Alert dialog variant that uses the vertical alert layout, gives a lone positive button 190 by 70
 * dp and restyles both buttons after the base styling.
 */
package com.vallenix.android.common.fragment.dialog;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;

import com.vallenix.android.common.R;

import unnamed.UiHelper;

@Deprecated
public class FbVerticalAlertDialogFragment extends FbAlertDialogFragment {
    @Override
    protected void updateButtons() {
        // With negative text present, neither button is resized, so both keep the sizes from the
        // layout.
        if (TextUtils.isEmpty(getNegativeText())) {
            negativeBtn.setVisibility(View.GONE);
            positiveBtn.setWidth(UiHelper.dpToPx(190));
            positiveBtn.setHeight(UiHelper.dpToPx(70));
        } else {
            negativeBtn.setText(getNegativeText());
        }
    }

    @Override
    protected void configureDialog(Dialog dialog) {
        super.configureDialog(dialog);
        // configureDialog runs after createDialog, so these replace the blue fill and the negative
        // text color set there.
        positiveBtn.setBackgroundResource(R.drawable.btn_round_blue_shade_bg);
        negativeBtn.setTextColor(getResources().getColor(R.color.fb_gray));
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.alert_dialog_vertical;
    }
}

/*
 * Binds the success dialog's description and date TextViews and sends debounced clicks on the
 * close button to the dialog's close method. A missing id fails during binding with a message
 * naming the field or method. unbind nulls the two text fields and the target, and throws if
 * called again.
 */
package com.vallenix.android.module.vip.rights.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RightsMemberGetFreeSuccessDialog_ViewBinding implements Unbinder {

    private RightsMemberGetFreeSuccessDialog target;

    private View closeView;

    public RightsMemberGetFreeSuccessDialog_ViewBinding(final RightsMemberGetFreeSuccessDialog target, View dialogView) {
        this.target = target;

        target.descView = Utils.findRequiredViewAsType(dialogView, R.id.desc, "field 'descView'", TextView.class);
        target.dateView = Utils.findRequiredViewAsType(dialogView, R.id.date, "field 'dateView'", TextView.class);
        closeView = Utils.findRequiredView(dialogView, R.id.closeBtn, "method 'onClickCLose'");
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCLose();
            }
        });
    }

    @Override
    public void unbind() {
        RightsMemberGetFreeSuccessDialog target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.descView = null;
        target.dateView = null;
    }
}

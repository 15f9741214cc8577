/*
 * Wires the expired dialog's views by id. It assigns the message field and attaches click handlers
 * to the cancel and renewal views, which call the dialog's close and renewal methods. Each lookup
 * is required, so a layout missing one of these ids fails at bind time with an error naming the
 * field or method. unbind clears the target and the message field, and a second call throws.
 */
package com.vallenix.android.module.vip.rights.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class RightsMemberExpiredDialog_ViewBinding implements Unbinder {

    private RightsMemberExpiredDialog target;

    private View cancelView, renewalView;

    public RightsMemberExpiredDialog_ViewBinding(final RightsMemberExpiredDialog target, View dialogView) {
        this.target = target;

        target.message = Utils.findRequiredViewAsType(dialogView, R.id.message, "field 'message'", TextView.class);
        cancelView = Utils.findRequiredView(dialogView, R.id.cancel_view, "method 'onClickCLose'");
        // DebouncingOnClickListener ignores clicks that arrive before the previous one has been
        // handled, so a quick double tap runs the action once.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCLose();
            }
        });
        renewalView = Utils.findRequiredView(dialogView, R.id.renewal, "method 'onClickRenewal'");
        renewalView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickRenewal();
            }
        });
    }

    @Override
    public void unbind() {
        RightsMemberExpiredDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.message = null;
    }
}

/*
 * Looks up RewardedTaskHeader's integral, hint and exchange views by id under source and assigns
 * them; unbind sets them back to null.
 */
package com.vallenix.android.module.jingpinban.rewardedtask;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class RewardedTaskAdapter$RewardedTaskHeader_ViewBinding implements Unbinder {
    private RewardedTaskAdapter.RewardedTaskHeader target;

    public RewardedTaskAdapter$RewardedTaskHeader_ViewBinding(
            RewardedTaskAdapter.RewardedTaskHeader target, View source) {
        this.target = target;

        target.integral = Utils.findRequiredViewAsType(source, R.id.integral, "field 'integral'", TextView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
        // exchange is held as a plain View, since only its click listener is used.
        target.exchange = Utils.findRequiredView(source, R.id.exchange, "field 'exchange'");
    }

    @Override
    public void unbind() {
        RewardedTaskAdapter.RewardedTaskHeader target = this.target;
        // Once this.target is cleared, a repeat unbind throws rather than touching the header
        // again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.integral = null;
        target.hint = null;
        target.exchange = null;
    }
}

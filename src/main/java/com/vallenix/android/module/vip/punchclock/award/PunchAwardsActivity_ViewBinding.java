/*
 * Binds the activity's list_view RecyclerView into its recyclerView field, failing if the id is
 * missing or the view is of another class. unbind nulls the field, and a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.module.vip.punchclock.award;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.punchclock.R;

import butterknife.internal.Utils;

public class PunchAwardsActivity_ViewBinding implements Unbinder {
    private PunchAwardsActivity target;

    public PunchAwardsActivity_ViewBinding(PunchAwardsActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        PunchAwardsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.recyclerView = null;
    }
}

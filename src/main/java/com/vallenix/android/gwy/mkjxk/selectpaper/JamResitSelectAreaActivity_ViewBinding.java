/*
 * Binds the plain resit selection screen's grid and action container by id, and clears them on
 * unbind. Both lookups are required and typed, so a missing view fails at bind time.
 */
package com.vallenix.android.gwy.mkjxk.selectpaper;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.Utils;

public class JamResitSelectAreaActivity_ViewBinding implements Unbinder {
    private JamResitSelectAreaActivity target;

    public JamResitSelectAreaActivity_ViewBinding(JamResitSelectAreaActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.actionContainer = Utils.findRequiredViewAsType(source, R.id.action_container, "field 'actionContainer'", ViewGroup.class);

    }

    @Override
    public void unbind() {
        JamResitSelectAreaActivity target = this.target;
        // Unbinding twice throws, since the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.actionContainer = null;
    }
}

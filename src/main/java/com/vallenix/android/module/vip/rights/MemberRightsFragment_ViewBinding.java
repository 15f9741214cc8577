/*
 * Fills the fragment's recycler view, buy button and renewal view from the root by id, checking
 * the first two for type and taking the third as a plain View; unbind clears all three.
 */
package com.vallenix.android.module.vip.rights;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;

import butterknife.internal.Utils;

public class MemberRightsFragment_ViewBinding implements Unbinder {
    private MemberRightsFragment target;

    public MemberRightsFragment_ViewBinding(MemberRightsFragment target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.buyView = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buyView'", TextView.class);
        target.renewal = Utils.findRequiredView(source, R.id.renewal, "field 'renewal'");
    }

    @Override
    public void unbind() {
        MemberRightsFragment target = this.target;
        // A second unbind throws because the first one already cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.buyView = null;
        target.renewal = null;
    }
}

/*
 * Looks up the fragment's RecyclerView and tips TextView by id in the given root view and stores
 * them in its fields. unbind clears those fields and drops the target reference.
 */
package com.vallenix.android.module.home.tiku.kaoyan.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class KYKeyPointFragment_ViewBinding implements Unbinder {
    private KYKeyPointFragment target;

    public KYKeyPointFragment_ViewBinding(KYKeyPointFragment target, View source) {
        this.target = target;

        // ButterKnife throws if a view with this id is missing or has another type; the quoted
        // field name is used in that message.
        target.treeView = Utils.findRequiredViewAsType(source, R.id.ti_home_recycler_view, "field 'treeView'", RecyclerView.class);
        target.tipsInfo = Utils.findRequiredViewAsType(source, R.id.tips_info, "field 'tipsInfo'", TextView.class);
    }

    @Override
    public void unbind() {
        KYKeyPointFragment target = this.target;
        // target is cleared below, so a second unbind fails here instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.treeView = null;
        target.tipsInfo = null;
    }
}

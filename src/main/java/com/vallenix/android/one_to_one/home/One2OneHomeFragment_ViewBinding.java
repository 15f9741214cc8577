/*
 * Binds the fragment's view fields to views in its inflated layout by id, and clears them again.
 * The constructor looks up each required view, checking its type where the field needs a subtype,
 * and assigns it to the fragment; unbind nulls every field and may run only once.
 */
package com.vallenix.android.one_to_one.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.one_to_one.ui.kline.KLineView;

import butterknife.internal.Utils;

public class One2OneHomeFragment_ViewBinding implements Unbinder {
    private One2OneHomeFragment fragment;

    /**
     * Each ButterKnife lookup throws, naming the quoted field, if the id is absent or the view has
     * the wrong type.
     */
    public One2OneHomeFragment_ViewBinding(One2OneHomeFragment fragment, View view) {
        this.fragment = fragment;
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'recyclerView'", RecyclerView.class);
        fragment.kLineView = Utils.findRequiredViewAsType(view, R.id.graph, "field 'kLineView'", KLineView.class);
        // emptyContainer is a plain View field, so this lookup skips the type check.
        fragment.emptyContainer = Utils.findRequiredView(view, R.id.empty_container, "field 'emptyContainer'");
        fragment.quotaContainer = Utils.findRequiredViewAsType(view, R.id.quota_container, "field 'quotaContainer'", ViewGroup.class);
        fragment.quotaView = Utils.findRequiredViewAsType(view, R.id.quota, "field 'quotaView'", TextView.class);
        fragment.reservationView = Utils.findRequiredViewAsType(view, R.id.reservation, "field 'reservationView'", TextView.class);
        fragment.buyQuotaView = Utils.findRequiredViewAsType(view, R.id.buy_quota, "field 'buyQuotaView'", TextView.class);
    }

    @Override
    public void unbind() {
        One2OneHomeFragment fragment = this.fragment;
        // A second unbind finds the reference already cleared and throws.
        if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first marks this binding as used before the fields are nulled.
        this.fragment = null;

        fragment.recyclerView = null;
        fragment.kLineView = null;
        fragment.emptyContainer = null;
        fragment.quotaContainer = null;
        fragment.quotaView = null;
        fragment.reservationView = null;
        fragment.buyQuotaView = null;
    }
}

/*
 * Copies the fragment's bound views from the inflated layout into its fields, and unbind sets them
 * back to null. The constructor looks up each view by id through Butter Knife's Utils, whose
 * required lookups fail when the id is missing; the quoted string names the field in that failure.
 */
package com.vallenix.android.business.salecenter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.business.pay.R;

import butterknife.internal.Utils;

public class ContentSPUFragment_ViewBinding implements Unbinder {
    private ContentSPUFragment target;

    public ContentSPUFragment_ViewBinding(ContentSPUFragment target, View source) {
        this.target = target;
        target.priceView = Utils.findRequiredViewAsType(source, R.id.price, "field 'priceView'", TextView.class);
        target.promotionSloganView = Utils.findRequiredViewAsType(source, R.id.promotion_slogan, "field 'promotionSloganView'", TextView.class);
        target.saleInfoView = Utils.findRequiredViewAsType(source, R.id.sale_info, "field 'saleInfoView'", TextView.class);
        target.buyView = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buyView'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.navBarBack = Utils.findRequiredView(source, R.id.nav_bar_back, "field 'navBarBack'");
        target.navBar = Utils.findRequiredView(source, R.id.nav_bar_container, "field 'navBar'");
    }

    @Override
    public void unbind() {
        // Clears the view fields on the fragment, then drops the fragment reference.
        ContentSPUFragment target = this.target;
        // A second unbind finds target already null and does nothing.
        if (target == null) {
            return;
        }
        this.target = null;
        target.priceView = null;
        target.promotionSloganView = null;
        target.saleInfoView = null;
        target.buyView = null;
        target.recyclerView = null;
        target.navBarBack = null;
        target.navBar = null;
    }
}

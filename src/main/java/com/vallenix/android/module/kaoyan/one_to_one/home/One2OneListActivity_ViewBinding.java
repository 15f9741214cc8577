/*
 * Binds One2OneListActivity's annotated view fields from a source view by id. Each lookup uses
 * ButterKnife's required-view helpers, so a missing id fails at bind time with the field name in
 * the message. unbind only drops the target reference, and the activity's view fields stay set.
 */
package com.vallenix.android.module.kaoyan.one_to_one.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneListActivity_ViewBinding implements Unbinder {
    private One2OneListActivity target;

    public One2OneListActivity_ViewBinding(One2OneListActivity target, View source) {
        this.target = target;

        // The typed lookups also check the view class, so for example a quota id bound to a
        // non-TextView fails here and not at first use.
        target.quotaView = Utils.findRequiredViewAsType(source, R.id.quota, "field 'quotaView'", TextView.class);
        target.reservationView = Utils.findRequiredViewAsType(source, R.id.reservation, "field 'reservationView'", TextView.class);
        target.buyQuotaView = Utils.findRequiredViewAsType(source, R.id.buy_quota, "field 'buyQuotaView'", TextView.class);
        // quotaContainer and emptyContainer are fetched as plain View, so no class is checked for
        // them.
        target.quotaContainer = Utils.findRequiredView(source, R.id.quota_container, "field 'quotaContainer'");
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.emptyContainer = Utils.findRequiredView(source, R.id.empty_container, "field 'emptyContainer'");
        target.buy = Utils.findRequiredViewAsType(source, R.id.buy, "field 'buy'", TextView.class);
        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    }

    @Override
    public void unbind() {
        // Only the reference is cleared, and nothing checks the previous value, so calling this
        // again does no further work.
        target = null;
    }
}

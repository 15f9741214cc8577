/*
 * Connects an ItemTitleView holder's title, expiry-type, valid-until and remaining-time text views
 * to their layout ids, and lets unbind release them exactly once.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.descrip;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ItemTitleView$ViewHolder_ViewBinding implements Unbinder {
    private ItemTitleView.ViewHolder target;

    public ItemTitleView$ViewHolder_ViewBinding(ItemTitleView.ViewHolder target, View source) {
        this.target = target;
        // Each lookup throws if the id is missing or is not a TextView, so layout mistakes surface
        // when the holder is constructed.
        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.expireType = Utils.findRequiredViewAsType(source, R.id.expire_type, "field 'expireType'", TextView.class);
        target.validTime = Utils.findRequiredViewAsType(source, R.id.valid_time, "field 'validTime'", TextView.class);
        target.leftTime = Utils.findRequiredViewAsType(source, R.id.left_time, "field 'leftTime'", TextView.class);
    }

    @Override
    public void unbind() {
        ItemTitleView.ViewHolder target = this.target;
        // target is nulled just below, so calling unbind twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.expireType = null;
        target.validTime = null;
        target.leftTime = null;
    }
}

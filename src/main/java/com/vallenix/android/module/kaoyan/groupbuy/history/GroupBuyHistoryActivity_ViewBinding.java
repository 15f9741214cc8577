/*
 * Butter Knife binding for GroupBuyHistoryActivity: the constructor looks up the required
 * recyclerView and retry views in source and assigns them to the activity's fields, and unbind
 * sets those fields back to null.
 */
package com.vallenix.android.module.kaoyan.groupbuy.history;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.groupbuy.R;

import butterknife.internal.Utils;

public class GroupBuyHistoryActivity_ViewBinding implements Unbinder {

    private GroupBuyHistoryActivity target;

    public GroupBuyHistoryActivity_ViewBinding(GroupBuyHistoryActivity target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.retry = Utils.findRequiredViewAsType(source, R.id.retry, "field 'retry'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupBuyHistoryActivity target = this.target;
        // Because target is cleared before the fields, a second unbind throws instead of running
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.retry = null;
    }
}

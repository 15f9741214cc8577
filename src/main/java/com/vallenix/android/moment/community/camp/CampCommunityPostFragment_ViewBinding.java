/*
 * Binds the fragment's pull-to-refresh container and list view from its layout into the fragment's
 * fields, then clears both in unbind, which is allowed once per binding.
 */
package com.vallenix.android.moment.community.camp;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class CampCommunityPostFragment_ViewBinding implements Unbinder {
    private CampCommunityPostFragment target;

    public CampCommunityPostFragment_ViewBinding(CampCommunityPostFragment target, View source) {
        this.target = target;
        // Both lookups are required, so a view missing from the layout or of the wrong type throws
        // at bind time, naming the field.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        CampCommunityPostFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the fields, so a second unbind hits the guard above and
        // throws.
        this.target = null;
        target.refreshLayout = null;
        target.recyclerView = null;
    }
}

/*
 * Looks up UserFansFragment's pull-to-refresh container and RecyclerView by id on construction and
 * clears both on unbind. The target is nulled before the fields, so a second unbind call throws
 * instead of running twice.
 */
package com.vallenix.android.moment.post.homepage.fans;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class UserFansFragment_ViewBinding implements Unbinder {
    private UserFansFragment target;

    public UserFansFragment_ViewBinding(final UserFansFragment target, final View source) {
        this.target = target;
        // Both views must be present in the layout, and each must match its field's type.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserFansFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}

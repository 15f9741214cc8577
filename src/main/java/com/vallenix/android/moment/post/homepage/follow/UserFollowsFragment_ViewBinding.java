/*
 * Butter Knife binding: the constructor fills the fragment's two view fields from the inflated
 * layout, and unbind clears them again.
 */
package com.vallenix.android.moment.post.homepage.follow;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class UserFollowsFragment_ViewBinding implements Unbinder {
    private UserFollowsFragment target;

    /**
     * The field names differ from the layout ids. pull_refresh_container is bound to
     * ptrFrameLayout and list_view to recyclerView.
     */
    public UserFollowsFragment_ViewBinding(final UserFollowsFragment target, final View source) {
        this.target = target;
        // findRequiredViewAsType throws if the id is missing or the view has another type. The
        // description string names the field in that error.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        UserFollowsFragment target = this.target;
        // unbind works once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the views.
        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}

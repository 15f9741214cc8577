package com.vallenix.android.moment.post.homepage.post;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

/**
 * Assigns the pull-refresh container and list from the inflated source by id. The quoted field
 * name is the label Utils receives with each lookup.
 */
public class UserPostsFragment_ViewBinding implements Unbinder {
    private UserPostsFragment target;

    public UserPostsFragment_ViewBinding(UserPostsFragment target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container,
                "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view,
                "field 'recyclerView'", RecyclerView.class);
    }

    /**
     * Works once per binding. A second call throws. Both fields are cleared so the fragment stops
     * referencing its views.
     */
    @Override
    public void unbind() {
        UserPostsFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}

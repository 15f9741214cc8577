/*
 * Binds BlackListActivity's container FrameLayout by id on construction and nulls it on unbind; a
 * second unbind throws IllegalStateException because the target reference is already cleared.
 */
package com.vallenix.android.moment.post.homepage.blacklist;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class BlackListActivity_ViewBinding implements Unbinder {
    private BlackListActivity target;

    public BlackListActivity_ViewBinding(final BlackListActivity target, final View source) {
        this.target = target;
        // The layout must contain the container view, and it must be a FrameLayout.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        BlackListActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.container = null;
    }
}

/*
 * Wires an activity's pull-to-refresh container and list into its fields, then clears them again.
 * The constructor looks up each view by id in the given source view and fails if a view is missing
 * or has the wrong type. unbind drops the references and may run only once.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.pay.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class JPBTasksActivity_ViewBinding implements Unbinder {
    private JPBTasksActivity target;

    @UiThread
    public JPBTasksActivity_ViewBinding(JPBTasksActivity target, View source) {
        this.target = target;

        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        JPBTasksActivity target = this.target;
        // A second unbind finds target already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ptrFrameLayout = null;
        target.recyclerView = null;
    }
}

/*
 * Binds the views of JPBTasksFragment's layout into its fields. The constructor looks up each id
 * under the given root view and assigns it, and unbind clears the same fields. The fields are
 * package-private, which is why this class sits in the same package.
 */
package com.vallenix.android.module.jingpinban.tasks;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.header.TasksHeaderView;
import com.google.android.material.appbar.AppBarLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class JPBTasksFragment_ViewBinding implements Unbinder {
    private JPBTasksFragment target;

    public JPBTasksFragment_ViewBinding(JPBTasksFragment target, View view) {
        this.target = target;
        // findRequiredView throws if the id is missing under view, and the quoted field name goes
        // into that error message. The AsType variants also cast to the given class.
        target.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
        target.ptrFrameLayout = Utils.findRequiredViewAsType(view, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(view, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
        target.tasksHeaderView = Utils.findRequiredViewAsType(view, R.id.tasks_header_view, "field 'tasksHeaderView'", TasksHeaderView.class);
        target.titleBar = Utils.findRequiredView(view, R.id.title_bar, "field 'titleBar'");
        target.appbarLayout = Utils.findRequiredViewAsType(view, R.id.appbar_layout, "field 'appbarLayout'", AppBarLayout.class);
    }

    @Override
    public void unbind() {
        JPBTasksFragment target = this.target;
        if (target == null) {
            // Unbinding twice is an error: target is cleared right below, so a second call hits
            // this check.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.container = null;
        target.ptrFrameLayout = null;
        target.recyclerView = null;
        target.tasksHeaderView = null;
        target.titleBar = null;
        target.appbarLayout = null;
    }
}

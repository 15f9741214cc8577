/*
 * Copies the dialog's recycler view and cover view from its inflated layout into the dialog's
 * fields, and clears them on unbind. The constructor throws if either id is missing, and unbind
 * throws on a second call.
 */
package com.vallenix.android.module.jingpinban.tasks.filter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class TaskFilterDialog_ViewBinding implements Unbinder {
    private TaskFilterDialog target;

    public TaskFilterDialog_ViewBinding(TaskFilterDialog target, View source) {
        this.target = target;

        // The recycler view must exist and be a RecyclerView, or binding stops here with the field
        // named in the exception.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.cover = Utils.findRequiredView(source, R.id.cover, "field 'cover'");
    }

    @Override
    public void unbind() {
        TaskFilterDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.cover = null;
    }
}

/*
 * Finds the dialog's RecyclerView by id and stores it in recyclerView; unbind clears that field
 * and can run only once.
 */
package com.vallenix.android.module.jingpinban.tasks.header.fudaoke.selectteacher;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class SelectTeacherDialog_ViewBinding implements Unbinder {
    private SelectTeacherDialog target;

    public SelectTeacherDialog_ViewBinding(SelectTeacherDialog target, View source) {
        this.target = target;
        // Throws if the layout lacks this id or the view is not a RecyclerView, before
        // setupRecyclerView in onCreate uses the field.
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectTeacherDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

/*
 * Assigns the list page's RecyclerView and empty-message label to ExerciseListViewHolder's fields,
 * each found by id and checked against its class. unbind clears both fields.
 */
package com.vallenix.android.module.video.mark.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class ExerciseListViewHolder_ViewBinding implements Unbinder {
    private ExerciseListViewHolder target;

    public ExerciseListViewHolder_ViewBinding(ExerciseListViewHolder target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'",
                RecyclerView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty, "field 'emptyView'",
                TextView.class);
    }

    @Override
    public void unbind() {
        ExerciseListViewHolder target = this.target;
        // Because the target is cleared first, a second unbind throws instead of nulling the
        // fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
        target.emptyView = null;
    }
}

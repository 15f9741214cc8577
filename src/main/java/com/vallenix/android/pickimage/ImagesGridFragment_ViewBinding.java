/*
 * Fills the recyclerView field of an ImagesGridFragment by id from the given root view and clears
 * it on unbind.
 */
package com.vallenix.android.pickimage;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import butterknife.internal.Utils;

public class ImagesGridFragment_ViewBinding implements Unbinder {
    private ImagesGridFragment target;

    public ImagesGridFragment_ViewBinding(ImagesGridFragment target, View source) {
        this.target = target;


        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ImagesGridFragment target = this.target;
        // A second unbind throws, because the first call nulls the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerView = null;
    }
}

/*
 * Binds the view fields of AllCoursesFragment: the constructor looks up each field's view in the
 * source view by id, and unbind clears them so the fragment drops its view references.
 */
package com.vallenix.android.ke.fragment.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class AllCoursesFragment_ViewBinding implements Unbinder {
    private AllCoursesFragment target;

    public AllCoursesFragment_ViewBinding(AllCoursesFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is absent or the view is not of the given
        // class; the last three fields are plain View and use findRequiredView.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.container_root, "field 'rootContainer'", ViewGroup.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.closeBtn = Utils.findRequiredViewAsType(source, R.id.close_btn, "field 'closeBtn'", TextView.class);
        target.maskArea = Utils.findRequiredView(source, R.id.mask_area, "field 'maskArea'");
        target.placeHolderView = Utils.findRequiredView(source, R.id.place_holder, "field 'placeHolderView'");
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
    }

    @Override
    public void unbind() {
        AllCoursesFragment target = this.target;
        if (target == null) {
            // A second unbind finds target already cleared and throws.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.rootContainer = null;
        target.recyclerView = null;
        target.closeBtn = null;
        target.maskArea = null;
        target.placeHolderView = null;
        target.divider = null;
    }
}

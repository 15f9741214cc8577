/*
 * Connects the single-question activity's title bar and tree list to views found by id in the
 * source view, then clears them again. unbind can run only once. A second call throws because the
 * target has already been reset to null.
 */
package com.vallenix.android.module.home.tiku.keypoint.essay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.uni.R;

import butterknife.internal.Utils;

public class EssaySingleKeyPointActivity_ViewBinding implements Unbinder {
    private EssaySingleKeyPointActivity target;

    public EssaySingleKeyPointActivity_ViewBinding(EssaySingleKeyPointActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has a different type, so
        // a layout without these ids fails while binding.
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.treeViewList = Utils.findRequiredViewAsType(source, R.id.tree_view_list, "field 'treeViewList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EssaySingleKeyPointActivity target = this.target;
        // Clearing target first makes a second unbind throw, not quietly null the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.treeViewList = null;
    }
}

/*
 * Assigns the fragment's tree list from its inflated view by id and clears it on unbind. The
 * lookup throws IllegalStateException if the view is missing or has the wrong type. A second
 * unbind call throws, because the first one nulls the target.
 */
package com.vallenix.android.module.home.tiku;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;
import com.vallenix.android.treeview.PinnedSectionTreeViewList;

import butterknife.internal.Utils;

public class HomeCardFragment_ViewBinding implements Unbinder {
    private HomeCardFragment target;

    @UiThread
    public HomeCardFragment_ViewBinding(HomeCardFragment homeCardFragment, View view) {
        this.target = homeCardFragment;
        int i = R.id.ti_home_tree_view;
        homeCardFragment.treeView = Utils.findRequiredViewAsType(view, i, "field 'treeView'", PinnedSectionTreeViewList.class);
    }

    @Override
    public void unbind() {
        HomeCardFragment homeCardFragment = this.target;
        if (homeCardFragment != null) {
            this.target = null;
            homeCardFragment.treeView = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}

/*
 * Binds the fragment's list wrapper, list view, empty container and empty text to the views with
 * those ids in source, and sets them back to null on unbind. Each lookup throws if the id is
 * missing or the view has another class.
 */
package com.vallenix.android.module.shenlun.exercise.history.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class ShenlunPaperHistoryFragment_ViewBinding implements Unbinder {
    private ShenlunPaperHistoryFragment target;

    public ShenlunPaperHistoryFragment_ViewBinding(ShenlunPaperHistoryFragment target, View source) {
        this.target = target;

        target.listWrapper = Utils.findRequiredViewAsType(source, R.id.list_wrapper, "field 'listWrapper'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListViewWithLoadMore.class);
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        ShenlunPaperHistoryFragment target = this.target;
        // A second unbind finds target already null and throws IllegalStateException instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listWrapper = null;
        target.listView = null;
        target.emptyContainer = null;
        target.emptyView = null;
    }
}

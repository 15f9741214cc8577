/*
 * Connects the fragment's ptrFrameLayout and listView fields to views in the inflated layout and
 * clears them again. unbind may run only once: a second call throws IllegalStateException.
 */
package com.vallenix.android.module.prime_manual.select.search.question;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.prime_manual.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class SearchQuestionListFragment_ViewBinding implements Unbinder {
    private SearchQuestionListFragment target;

    public SearchQuestionListFragment_ViewBinding(SearchQuestionListFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in the message.
        target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SearchQuestionListFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.ptrFrameLayout = null;
        target.listView = null;
    }
}

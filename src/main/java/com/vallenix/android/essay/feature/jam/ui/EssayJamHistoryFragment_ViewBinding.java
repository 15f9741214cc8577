/*
 * Looks up the empty-state container and its text view in the fragment's content view and assigns
 * them to the fragment's fields. It fails at once if either id is missing or has the wrong type.
 * unbind nulls both fields and throws if called a second time, because the first call clears the
 * target reference.
 */
package com.vallenix.android.essay.feature.jam.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.essay.module.R;

import butterknife.internal.Utils;

public class EssayJamHistoryFragment_ViewBinding implements Unbinder {
    private EssayJamHistoryFragment target;

    public EssayJamHistoryFragment_ViewBinding(EssayJamHistoryFragment target, View source) {
        this.target = target;
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", TextView.class);
    }

    @Override
    public void unbind() {
        EssayJamHistoryFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emptyContainer = null;
        target.emptyView = null;
    }
}

/*
 * Links the history activity's two annotated view fields to views found in the given source view,
 * and clears them again on unbind. Both lookups are required and type-checked, so a layout without
 * main_container or list_view fails at bind time.
 */
package com.vallenix.android.gufen.history;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.Unbinder;

import com.vallenix.android.gufen.R;

import butterknife.internal.Utils;

public class GufenHistoryActivity_ViewBinding implements Unbinder {
    private GufenHistoryActivity target;

    public GufenHistoryActivity_ViewBinding(GufenHistoryActivity target, View source) {
        this.target = target;

        target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", ViewGroup.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view,"field 'listView'", ListView.class);
    }

    @Override
    public void unbind() {
        GufenHistoryActivity target = this.target;
        // The target is set to null after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mainContainer = null;
        target.listView = null;
    }
}

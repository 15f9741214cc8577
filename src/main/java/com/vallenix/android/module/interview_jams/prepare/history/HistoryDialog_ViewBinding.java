/*
 * Assigns HistoryDialog's view fields from a root view by id and nulls them on unbind. Each lookup
 * is required and throws, naming the field, if the view is missing or of the wrong type.
 */
package com.vallenix.android.module.interview_jams.prepare.history;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class HistoryDialog_ViewBinding implements Unbinder {
    private HistoryDialog target;

    public HistoryDialog_ViewBinding(HistoryDialog target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.confirm = Utils.findRequiredViewAsType(source, R.id.confirm, "field 'confirm'", Button.class);
        // loading is typed as a plain View, so any kind of view can serve under that id.
        target.loading = Utils.findRequiredView(source, R.id.loading, "field 'loading'");
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    @Override
    public void unbind() {
        HistoryDialog target = this.target;
        if (target == null) {
            return;
        }
        this.target = null;

        target.title = null;
        target.recyclerView = null;
        target.confirm = null;
        target.loading = null;
        target.hint = null;
    }
}

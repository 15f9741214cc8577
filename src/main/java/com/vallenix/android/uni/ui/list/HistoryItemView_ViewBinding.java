/*
 * Assigns HistoryItemView's four view fields by id and nulls them in unbind. Each lookup throws if
 * its id is absent or the view has the wrong type. SelectableHistoryItemView_ViewBinding extends
 * this class, so these four lookups also run for the selectable row.
 */
package com.vallenix.android.uni.ui.list;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.uni.R;
import com.vallenix.android.treeview.TreeLevelIndicator;

import butterknife.internal.Utils;

public class HistoryItemView_ViewBinding implements Unbinder {
    private HistoryItemView target;

    @UiThread
    public HistoryItemView_ViewBinding(HistoryItemView target, View view) {
        this.target = target;

        target.textTitle = Utils.findRequiredViewAsType(view,
                R.id.text_title, "field 'textTitle'", TextView.class);
        target.subjectCount = Utils.findRequiredViewAsType(view,
                R.id.subject_count, "field 'subjectCount'", TextView.class);
        target.indicator = Utils.findRequiredViewAsType(view,
                R.id.tree_level_indicator, "field 'indicator'", TreeLevelIndicator.class);
        target.dividerContainer = Utils.findRequiredView(view,
                R.id.container_divider, "field 'dividerContainer'");
    }

    @Override
    public void unbind() {
        HistoryItemView target = this.target;
        // A binding can be cleared only once; after that the target is null and a second call
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textTitle = null;
        target.subjectCount = null;
        target.indicator = null;
        target.dividerContainer = null;
    }
}

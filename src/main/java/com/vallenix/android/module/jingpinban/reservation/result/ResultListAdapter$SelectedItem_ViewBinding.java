/*
 * Fills a SelectedItem holder's title and time fields from its row view by id, failing if either
 * view is missing or not a TextView, and sets both fields back to null on unbind.
 */
package com.vallenix.android.module.jingpinban.reservation.result;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ResultListAdapter$SelectedItem_ViewBinding implements Unbinder {

    private ResultListAdapter.SelectedItem target;

    public ResultListAdapter$SelectedItem_ViewBinding(ResultListAdapter.SelectedItem selectedItem, View view) {
        this.target = selectedItem;
        selectedItem.title = Utils.findRequiredViewAsType(view, R.id.title, "field 'title'", TextView.class);
        selectedItem.time = Utils.findRequiredViewAsType(view, R.id.time, "field 'time'", TextView.class);
    }

    @Override
    public void unbind() {
        ResultListAdapter.SelectedItem selectedItem = this.target;
        // After the first unbind, target is null, so later calls return without touching the
        // holder.
        if (selectedItem == null) {
            return;
        }
        this.target = null;
        selectedItem.title = null;
        selectedItem.time = null;
    }

}

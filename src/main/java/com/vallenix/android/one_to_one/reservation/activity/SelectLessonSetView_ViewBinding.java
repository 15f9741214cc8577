/*
 * Connects SelectLessonSetView's fields to its inflated children. The constructor finds the views
 * with ids label and selectable_group under source, checks their types, assigns them, and fails if
 * either is absent. unbind nulls both fields and drops the target, and a second unbind throws
 * IllegalStateException.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.selectable.SelectableGroup;

import butterknife.internal.Utils;

public class SelectLessonSetView_ViewBinding implements Unbinder {
    private SelectLessonSetView target;

    public SelectLessonSetView_ViewBinding(SelectLessonSetView target, View source) {
        this.target = target;

        target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
        target.selectableGroup = Utils.findRequiredViewAsType(source, R.id.selectable_group, "field 'selectableGroup'", SelectableGroup.class);
    }

    @Override
    public void unbind() {
        SelectLessonSetView target = this.target;
        // A null target means unbind already ran, so failing here stops the fields from being
        // cleared twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.labelView = null;
        target.selectableGroup = null;
    }
}

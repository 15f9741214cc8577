/*
 * Looks up the two labels of a DateViewHolder row by id and assigns them to its fields, failing at
 * once if either is missing or of the wrong type. unbind clears both fields and the stored target,
 * so a second unbind call throws IllegalStateException.
 */
package com.vallenix.android.one_to_one.reservation.date;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class DateViewHolder_ViewBinding implements Unbinder {
    private DateViewHolder target;

    public DateViewHolder_ViewBinding(DateViewHolder target, View source) {
        this.target = target;

        target.weekView = Utils.findRequiredViewAsType(source, R.id.week_view, "field 'weekView'", TextView.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.date_view, "field 'dateView'", TextView.class);
    }

    @Override
    public void unbind() {
        DateViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.weekView = null;
        target.dateView = null;
    }
}

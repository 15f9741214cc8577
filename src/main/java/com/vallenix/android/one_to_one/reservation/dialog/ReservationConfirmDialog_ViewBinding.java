/*
 * Wires the six views of ReservationConfirmDialog to its fields by id from the given source view.
 * Each lookup fails at once if the view is missing or not of the stated type. unbind nulls every
 * field and the stored target, so a second unbind call throws IllegalStateException. The dialog
 * sets click listeners on these fields right after binding, so they must all be present in the
 * inflated layout.
 */
package com.vallenix.android.one_to_one.reservation.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class ReservationConfirmDialog_ViewBinding implements Unbinder {
    private ReservationConfirmDialog target;

    public ReservationConfirmDialog_ViewBinding(ReservationConfirmDialog target, View source) {
        this.target = target;

        // Each quoted field name appears only in the error raised when that lookup fails.
        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.contentContainer = Utils.findRequiredViewAsType(source, R.id.content_container, "field 'contentContainer'", ViewGroup.class);
        target.subjectTitleView = Utils.findRequiredViewAsType(source, R.id.subject_title, "field 'subjectTitleView'", TextView.class);
        target.durationView = Utils.findRequiredViewAsType(source, R.id.duration, "field 'durationView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.time, "field 'timeView'", TextView.class);
        target.reserveConfirmView = Utils.findRequiredViewAsType(source, R.id.reserve_confirm, "field 'reserveConfirmView'", TextView.class);
    }

    @Override
    public void unbind() {
        ReservationConfirmDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.contentContainer = null;
        target.subjectTitleView = null;
        target.durationView = null;
        target.timeView = null;
        target.reserveConfirmView = null;
    }
}

/*
 * Fills SubjectChooseTimeActivity's nine view fields from the inflated layout, looking each up by
 * id and checking its type, and nulls them all again on unbind. The activity's handlers and
 * callbacks read these fields, so the fields hold their views only between construction and
 * unbind. A second unbind throws IllegalStateException.
 */
package com.vallenix.android.one_to_one.reservation.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class SubjectChooseTimeActivity_ViewBinding implements Unbinder {
    private SubjectChooseTimeActivity target;

    /**
     * Each lookup fails if its id is absent or the view has a different type, so the layout must
     * contain all nine ids, and duration_list must be a SelectDurationView.
     */
    public SubjectChooseTimeActivity_ViewBinding(SubjectChooseTimeActivity target, View source) {
        this.target = target;

        target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        target.dateRecyclerView = Utils.findRequiredViewAsType(source, R.id.date_list, "field 'dateRecyclerView'", RecyclerView.class);
        target.selectDurationView = Utils.findRequiredViewAsType(source, R.id.duration_list, "field 'selectDurationView'", SelectDurationView.class);
        target.noteView = Utils.findRequiredViewAsType(source, R.id.note, "field 'noteView'", TextView.class);
        target.chooseTimeContainer = Utils.findRequiredViewAsType(source, R.id.choose_time_container, "field 'chooseTimeContainer'", ViewGroup.class);
        target.emptyContainer = Utils.findRequiredViewAsType(source, R.id.empty_container, "field 'emptyContainer'", ViewGroup.class);
        target.quotaView = Utils.findRequiredViewAsType(source, R.id.quota, "field 'quotaView'", TextView.class);
        target.quotaDetailView = Utils.findRequiredViewAsType(source, R.id.quota_detail, "field 'quotaDetailView'", TextView.class);
        target.reservationView = Utils.findRequiredViewAsType(source, R.id.reservation, "field 'reservationView'", TextView.class);
    }

    @Override
    public void unbind() {
        SubjectChooseTimeActivity target = this.target;
        // A null target means unbind already ran; failing here stops an already-cleared binding
        // from being cleared a second time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the references to the views, so any later callback that touches
        // them sees null.
        target.titleBar = null;
        target.dateRecyclerView = null;
        target.selectDurationView = null;
        target.noteView = null;
        target.chooseTimeContainer = null;
        target.emptyContainer = null;
        target.quotaView = null;
        target.quotaDetailView = null;
        target.reservationView = null;
    }
}

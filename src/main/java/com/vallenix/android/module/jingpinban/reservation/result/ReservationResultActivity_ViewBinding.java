/*
 * Connects ReservationResultActivity's six view fields to views found by id under a root view, and
 * clears them again on unbind. The constructor assigns all six at once. Each typed lookup fails if
 * its id is missing or the view has another class.
 */
package com.vallenix.android.module.jingpinban.reservation.result;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class ReservationResultActivity_ViewBinding implements Unbinder {

    private ReservationResultActivity target;

    public ReservationResultActivity_ViewBinding(ReservationResultActivity reservationResultActivity, View view) {
        this.target = reservationResultActivity;
        reservationResultActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.title_bar, "field 'titleBar'", TitleBar.class);
        reservationResultActivity.typeName = Utils.findRequiredViewAsType(view, R.id.type_name, "field 'typeName'", TextView.class);
        reservationResultActivity.innerTitle = Utils.findRequiredViewAsType(view, R.id.title, "field 'innerTitle'", TextView.class);
        // loading is looked up without a type because its field is a plain View, so there is no
        // class to check.
        reservationResultActivity.loading = Utils.findRequiredView(view, R.id.loading, "field 'loading'");
        reservationResultActivity.errorHint = Utils.findRequiredViewAsType(view, R.id.hint, "field 'errorHint'", TextView.class);
        reservationResultActivity.contentRecycler = Utils.findRequiredViewAsType(view, R.id.recycler_content, "field 'contentRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ReservationResultActivity reservationResultActivity = this.target;
        // Once target is null a repeated unbind returns here and touches nothing.
        if (reservationResultActivity == null) {
            return;
        }
        // target is dropped before the fields, so after unbind the binding no longer holds the
        // activity.
        this.target = null;
        reservationResultActivity.titleBar = null;
        reservationResultActivity.typeName = null;
        reservationResultActivity.innerTitle = null;
        reservationResultActivity.loading = null;
        reservationResultActivity.errorHint = null;
        reservationResultActivity.contentRecycler = null;
    }

}

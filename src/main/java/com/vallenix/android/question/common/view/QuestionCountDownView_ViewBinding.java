/*
 * Fills the four digit ImageView fields of QuestionCountDownView from the inflated layout by ID,
 * and clears them on unbind.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class QuestionCountDownView_ViewBinding implements Unbinder {
    private QuestionCountDownView target;

    public QuestionCountDownView_ViewBinding(QuestionCountDownView target, View source) {
        this.target = target;

        // Each lookup throws when its ID is missing or its view is not an ImageView, so the layout
        // must supply all four digit slots.
        target.minuteTensView = Utils.findRequiredViewAsType(source, R.id.minute_tens, "field 'minuteTensView'", ImageView.class);
        target.minuteOnesView = Utils.findRequiredViewAsType(source, R.id.minute_ones, "field 'minuteOnesView'", ImageView.class);
        target.secondTensView = Utils.findRequiredViewAsType(source, R.id.second_tens, "field 'secondTensView'", ImageView.class);
        target.secondOnesView = Utils.findRequiredViewAsType(source, R.id.second_ones, "field 'secondOnesView'", ImageView.class);
    }

    @Override
    public void unbind() {
        QuestionCountDownView target = this.target;
        // Makes unbind idempotent: only the first call clears the fields.
        if (target == null) {
            return;
        }
        this.target = null;

        target.minuteTensView = null;
        target.minuteOnesView = null;
        target.secondTensView = null;
        target.secondOnesView = null;
    }

}

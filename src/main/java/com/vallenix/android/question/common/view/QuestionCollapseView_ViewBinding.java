/*
 * Fills the three bound fields of QuestionCollapseView from the inflated layout by ID, and clears
 * them again on unbind.
 */
package com.vallenix.android.question.common.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class QuestionCollapseView_ViewBinding implements Unbinder {
    private QuestionCollapseView target;

    public QuestionCollapseView_ViewBinding(QuestionCollapseView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when an ID is missing or its view has the wrong type, so
        // the layout must contain all three.
        target.upViewContainer = Utils.findRequiredViewAsType(source, R.id.question_top_view, "field 'upViewContainer'", ViewGroup.class);
        target.bottomViewContainer = Utils.findRequiredViewAsType(source, R.id.question_bottom_view, "field 'bottomViewContainer'", ViewGroup.class);
        target.dragView = Utils.findRequiredViewAsType(source, R.id.question_collapse_view, "field 'dragView'", ImageView.class);
    }

    @Override
    public void unbind() {
        QuestionCollapseView target = this.target;
        // A second unbind finds target already null and does nothing.
        if (target == null) {
            return;
        }
        this.target = null;

        target.upViewContainer = null;
        target.bottomViewContainer = null;
        target.dragView = null;
    }

}

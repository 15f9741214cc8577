/*
 * Binds the top container, bottom container, handle and handle background fields of
 * EnglishQuestionCollapseView to views found by id in the source layout, and clears them again on
 * unbind.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.module.kaoyan.english.exercise.R;

import butterknife.internal.Utils;

public class EnglishQuestionCollapseView_ViewBinding implements Unbinder {
    private EnglishQuestionCollapseView target;

    public EnglishQuestionCollapseView_ViewBinding(EnglishQuestionCollapseView target, View source) {
        this.target = target;

        // Each lookup is required: a missing view or a view of the wrong type makes Utils throw,
        // with the field name in the message.
        target.upViewContainer = Utils.findRequiredViewAsType(source, R.id.question_top_view, "field 'upViewContainer'", ViewGroup.class);
        target.bottomViewContainer = Utils.findRequiredViewAsType(source, R.id.question_bottom_view, "field 'bottomViewContainer'", ViewGroup.class);
        target.dragView = Utils.findRequiredViewAsType(source, R.id.question_collapse_view, "field 'dragView'", ImageView.class);
        target.dragBgView = Utils.findRequiredView(source, R.id.question_collapse_view_bg, "field 'dragBgView'");
    }

    @Override
    public void unbind() {
        EnglishQuestionCollapseView target = this.target;
        // A second unbind throws, because the first one sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.upViewContainer = null;
        target.bottomViewContainer = null;
        target.dragView = null;
        target.dragBgView = null;
    }
}

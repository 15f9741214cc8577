/*
 * Connects the activity's list view and submit button fields to views found by id in the given
 * root, failing if either is missing. unbind clears both fields and its own reference to the
 * activity; calling it a second time throws IllegalStateException.
 */
package com.vallenix.android.gwy.question.scan;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.question.R;

import butterknife.internal.Utils;

public class SubmitExerciseActivity_ViewBinding implements Unbinder {
    private SubmitExerciseActivity target;

    public SubmitExerciseActivity_ViewBinding(SubmitExerciseActivity target, View source) {
        this.target = target;
        // The list view lookup also checks that the found view is a ListView.
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.submitBtn = Utils.findRequiredView(source, R.id.btn_commit, "field 'submitBtn'");
    }

    @Override // butterknife.Unbinder
    public void unbind() {
        SubmitExerciseActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.listView = null;
            target.submitBtn = null;
        }
    }
}

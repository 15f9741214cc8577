/*
 * Binds the activity's title bar, state area and tip area fields to the views with those ids under
 * the given root, using Butter Knife's required lookup, which also checks each view's type.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.smallClass.R;

import butterknife.internal.Utils;

public class ExerciseStateActivity_ViewBinding implements Unbinder {
    private ExerciseStateActivity target;

    public ExerciseStateActivity_ViewBinding(ExerciseStateActivity exerciseStateActivity, View view) {
        this.target = exerciseStateActivity;
        exerciseStateActivity.titleBar = Utils.findRequiredViewAsType(view, R.id.smallclass_titlebar, "field 'titleBar'", TitleBar.class);
        exerciseStateActivity.stateArea = Utils.findRequiredViewAsType(view, R.id.smallclass_home_state_area, "field 'stateArea'", LinearLayout.class);
        exerciseStateActivity.tipArea = Utils.findRequiredViewAsType(view, R.id.smallclass_home_tip_area, "field 'tipArea'", ViewGroup.class);
    }

    @Override
    public void unbind() {
        // Only the target reference is dropped; the view fields already set in the activity are
        // left as they are.
        this.target = null;
    }
}

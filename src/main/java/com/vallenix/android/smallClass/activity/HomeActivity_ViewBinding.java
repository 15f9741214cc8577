/*
 * Connects HomeActivity's seven view fields to views in a given view hierarchy and later clears
 * them. The constructor looks up each id, checks its type and assigns the field; unbind sets the
 * same fields back to null.
 */
package com.vallenix.android.smallClass.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.smallClass.R;

import butterknife.internal.Utils;

public class HomeActivity_ViewBinding implements Unbinder {
	private HomeActivity target;

	public HomeActivity_ViewBinding(HomeActivity target, View source) {
		this.target = target;

		// findRequiredViewAsType throws, naming the field, if the id is missing or the view has a
		// different type, so the layout must contain all seven views.
		target.titleBar = Utils.findRequiredViewAsType(source, R.id.smallclass_titlebar, "field 'titleBar'", TitleBar.class);
		target.numberView = Utils.findRequiredViewAsType(source, R.id.smallclass_number, "field 'numberView'", TextView.class);
		target.scoreView = Utils.findRequiredViewAsType(source, R.id.smallclass_home_score, "field 'scoreView'", TextView.class);
		target.questionNumView = Utils.findRequiredViewAsType(source, R.id.smallclass_home_question_number, "field 'questionNumView'", TextView.class);
		target.questionRateView = Utils.findRequiredViewAsType(source, R.id.smallclass_home_question_rate, "field 'questionRateView'", TextView.class);
		target.stateArea = Utils.findRequiredViewAsType(source, R.id.smallclass_home_state_area, "field 'stateArea'", LinearLayout.class);
		target.tipArea = Utils.findRequiredViewAsType(source, R.id.smallclass_home_tip_area, "field 'tipArea'", ViewGroup.class);
	}

    @Override
    public void unbind() {
        HomeActivity target = this.target;
        // Clearing target before nulling the fields makes any second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleBar = null;
        target.numberView = null;
        target.scoreView = null;
        target.questionNumView = null;
        target.questionRateView = null;
        target.stateArea = null;
        target.tipArea = null;
    }
}

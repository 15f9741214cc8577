/*
 * Wires one step row's views into a StepAdapter.StepViewHolder and later releases them. The
 * constructor finds the number, title and divider views by id in the inflated row and assigns them
 * to the holder's fields. Unbind sets those fields and the target back to null.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class StepAdapter$StepViewHolder_ViewBinding implements Unbinder {
    private StepAdapter.StepViewHolder target;

    public StepAdapter$StepViewHolder_ViewBinding(StepAdapter.StepViewHolder target, View source) {
        this.target = target;
        
        target.stepTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'stepTitle'", TextView.class);
        target.divideLive = Utils.findRequiredView(source, R.id.divide_line, "field 'divideLive'");
        target.step = Utils.findRequiredViewAsType(source, R.id.step, "field 'step'", TextView.class);
    }

    public void unbind() {
        StepAdapter.StepViewHolder target = this.target;
        // Because the target is cleared below, a second call to unbind stops here with an
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.stepTitle = null;
        target.divideLive = null;
        target.step = null;
    }
}

/*
 * Binds the activity's recycler and hint views by id in the constructor, failing if either is
 * missing, and sets both fields to null on unbind.
 */
package com.vallenix.android.module.jingpinban.training.home;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class TrainingActivity_ViewBinding implements Unbinder {
    private TrainingActivity target;

    public TrainingActivity_ViewBinding(TrainingActivity target, View source) {
        this.target = target;
        
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    }

    public void unbind() {
        TrainingActivity target = this.target;
        // The target is cleared after the first unbind, so a second call throws instead of
        // clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.recyclerView = null;
        target.hint = null;
    }
}

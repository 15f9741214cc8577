/*
 * Binds ExerciseGuideActivity's back and subjectList fields to views found by id in the given root
 * view, and clears them on unbind. Each lookup is required and typed, so a missing id or a wrong
 * view type fails at construction rather than leaving a null field. unbind works only once; a
 * second call throws IllegalStateException.
 */
package com.vallenix.android.module.gwy.guide.exercise;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.gwy.guide.R;

import butterknife.internal.Utils;

public class ExerciseGuideActivity_ViewBinding implements Unbinder {
    private ExerciseGuideActivity target;

    public ExerciseGuideActivity_ViewBinding(ExerciseGuideActivity target, View source) {
        this.target = target;

        target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
        target.subjectList = Utils.findRequiredViewAsType(source, R.id.subject_list, "field 'subjectList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ExerciseGuideActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.back = null;
        target.subjectList = null;
    }
}

/*
 * Base for one report section: a subclass turns its data object into a view in createView, using
 * the context, lifecycle owner and parent given at construction, while bindView is an empty hook.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;

public abstract class ReportRender<T> {
    protected Context context;
    protected LifecycleOwner params;
    protected ViewGroup parent;

    public ReportRender(Context context, LifecycleOwner params, ViewGroup parent) {
        this.context = context;
        this.params = params;
        this.parent = parent;
    }

    public abstract View createView(T data);

    public void bindView(View view, T data) {
    }
}

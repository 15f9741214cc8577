package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import unnamed.me_2;

/**
 * Base for report sections. createView builds a section view from its data and may return null
 * when there is nothing to show.
 */
public abstract class ReportRender<T> {
    protected Context context;
    protected me_2 params;
    protected ViewGroup parent;

    public ReportRender(Context context, me_2 params, ViewGroup parent) {
        this.context = context;
        this.params = params;
        this.parent = parent;
    }

    public abstract View createView(T data);

    /**
     * Does nothing by default.
     */
    public void bindView(View view, T data) {
    }
}

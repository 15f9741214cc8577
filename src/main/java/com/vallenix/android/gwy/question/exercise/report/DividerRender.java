/*
 * Adds a blank spacer: createView returns an empty View and bindView sets its height from
 * DividerData.
 */
package com.vallenix.android.gwy.question.exercise.report;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import androidx.lifecycle.LifecycleOwner;
import unnamed.ViewUtils;

public class DividerRender extends ReportRender<DividerRender.DividerData> {
    public DividerRender(@NonNull Context context, @NonNull LifecycleOwner owner, @NonNull ViewGroup parent) {
        super(context, owner, parent);
    }

    @Override
    public View createView(DividerData data) {
        return new View(context);
    }

    @Override
    public void bindView(View view, DividerData data) {
        super.bindView(view, data);
        // Runs after the base binding; height is in whatever unit ViewUtils.setHeight takes, and
        // is 0 unless set.
        ViewUtils.setHeight(view, data.height);
    }

    public static class DividerData {
        int height;
    }
}

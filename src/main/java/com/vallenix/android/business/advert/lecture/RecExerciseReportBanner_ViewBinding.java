/*
 * Fills RecExerciseReportBanner's four annotated view fields from the source view by id and clears
 * them on unbind. findRequiredViewAsType fails when a view is missing or has the wrong type.
 */
package com.vallenix.android.business.advert.lecture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.advert.R;

import butterknife.internal.Utils;

public class RecExerciseReportBanner_ViewBinding implements Unbinder {

    private RecExerciseReportBanner target;

    public RecExerciseReportBanner_ViewBinding(RecExerciseReportBanner target, View source) {
        this.target = target;

        target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title_view, "field 'titleView'", TextView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.desc_view, "field 'descView'", TextView.class);
        target.cornerView = Utils.findRequiredViewAsType(source, R.id.corner_view, "field 'cornerView'", TextView.class);
    }

    @Override
    public void unbind() {
        RecExerciseReportBanner target = this.target;
        // target is nulled first, so a second unbind throws instead of repeating the work.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rootContainer = null;
        target.titleView = null;
        target.descView = null;
        target.cornerView = null;
    }
}

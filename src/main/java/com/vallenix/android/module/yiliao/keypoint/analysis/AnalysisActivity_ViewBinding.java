/*
 * Binds the five AnalysisActivity views by id from a root view, failing at once if any is missing
 * or has the wrong type. unbind clears the same fields and can be called only once.
 */
package com.vallenix.android.module.yiliao.keypoint.analysis;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.module.yiliao.R;

import butterknife.internal.Utils;

public class AnalysisActivity_ViewBinding implements Unbinder {
    private AnalysisActivity target;

    /**
     * Must run after the layout is in place, since every lookup searches source by id.
     */
    public AnalysisActivity_ViewBinding(AnalysisActivity target, View source) {
        this.target = target;

        // Throws when the id is absent or the view has the wrong type; the quoted field name
        // appears in the error message.
        target.backIcon = Utils.findRequiredViewAsType(source, R.id.back_icon, "field 'backIcon'", ImageView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
        target.keypointPager = Utils.findRequiredViewAsType(source, R.id.keypoint_pager, "field 'keypointPager'", ViewPager.class);
        target.catalogIcon = Utils.findRequiredViewAsType(source, R.id.catalog_icon, "field 'catalogIcon'", ImageView.class);
        target.exerciseIcon = Utils.findRequiredViewAsType(source, R.id.keypoint_exercise, "field 'exerciseIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        AnalysisActivity target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling each field drops the activity's references to its views, so they are not
        // reachable through it after unbinding.
        target.backIcon = null;
        target.titleView = null;
        target.keypointPager = null;
        target.catalogIcon = null;
        target.exerciseIcon = null;
    }
}

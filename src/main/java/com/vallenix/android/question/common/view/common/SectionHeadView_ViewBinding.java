/*
 * Binds SectionHeadView's annotated fields: the constructor finds each required view by id under
 * source and assigns it to the target's package-private field, and it fails with an error naming
 * that field if a view is missing or has the wrong type. unbind drops every bound field and the
 * target reference.
 */
package com.vallenix.android.question.common.view.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.question.common.R;

import butterknife.internal.Utils;

public class SectionHeadView_ViewBinding implements Unbinder {
    private SectionHeadView target;

    public SectionHeadView_ViewBinding(SectionHeadView target, View source) {
        this.target = target;

        target.headTip = Utils.findRequiredView(source, R.id.section_head_tip, "field 'headTip'");
        target.titleView = Utils.findRequiredViewAsType(source, R.id.section_head_title, "field 'titleView'", TextView.class);
        target.customView = Utils.findRequiredViewAsType(source, R.id.section_head_custom, "field 'customView'", ViewGroup.class);
        target.collapseView = Utils.findRequiredViewAsType(source, R.id.section_head_collapse, "field 'collapseView'", ImageView.class);
    }

    @Override
    public void unbind() {
        SectionHeadView target = this.target;
        // A second unbind throws, because the target was already set to null by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields releases the views held by the target once the bindings are cleared.
        target.headTip = null;
        target.titleView = null;
        target.customView = null;
        target.collapseView = null;
    }
}

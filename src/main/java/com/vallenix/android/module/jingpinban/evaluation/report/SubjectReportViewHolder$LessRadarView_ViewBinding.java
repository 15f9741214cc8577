/*
 * Wires the six view fields of LessRadarView to views under the given source view, looked up by
 * resource id. The two labels go through ButterKnife's required lookup, which casts to TextView
 * and throws, naming the field, when the id is missing. The ratio bars and selection icons go
 * through ViewFinder.findOptionalView. unbind only drops the target reference and leaves the
 * assigned fields in place.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class SubjectReportViewHolder$LessRadarView_ViewBinding implements Unbinder {
    private SubjectReportViewHolder.LessRadarView target;

    public SubjectReportViewHolder$LessRadarView_ViewBinding(SubjectReportViewHolder.LessRadarView target, View source) {
        this.target = target;

        target.leftText = Utils.findRequiredViewAsType(source, R.id.text_left, "field 'leftText'", TextView.class);
        target.rightText = Utils.findRequiredViewAsType(source, R.id.text_right, "field 'rightText'", TextView.class);
        target.myRatio = ViewFinder.findOptionalView(source, R.id.my_ratio, "field 'myRatio'");
        target.targetRatio = ViewFinder.findOptionalView(source, R.id.target_ratio, "field 'targetRatio'");
        target.selectedIconLeft = ViewFinder.findOptionalView(source, R.id.selected_icon_left, "field 'selectedIconLeft'");
        target.selectedIconRight = ViewFinder.findOptionalView(source, R.id.selected_icon_right, "field 'selectedIconRight'");
    }

    @Override
    public void unbind() {
        target = null;
    }
}

/*
 * Wires the views of one subject pager page into SubjectReportFragment by resource id. The brief
 * text, keypoint list, expand label and expand group use ButterKnife's required lookup, which
 * casts to the stated class and throws, naming the field, when the id is absent. The mask and
 * square background go through ViewFinder.findOptionalView, yet the fragment later calls
 * setVisibility on both, so its layout needs to hold those ids too. unbind only clears the target
 * reference.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;
import unnamed.ViewFinder;

public class SubjectReportViewHolder$SubjectReportFragment_ViewBinding implements Unbinder {
    private SubjectReportViewHolder.SubjectReportFragment target;

    public SubjectReportViewHolder$SubjectReportFragment_ViewBinding(SubjectReportViewHolder.SubjectReportFragment target, View source) {
        this.target = target;

        target.subjectBrief = Utils.findRequiredViewAsType(source, R.id.subject_brief, "field 'subjectBrief'", TextView.class);
        target.keypointListView = Utils.findRequiredViewAsType(source, R.id.subject_keypoint_list, "field 'keypointListView'", RecyclerView.class);
        target.expandMask = ViewFinder.findOptionalView(source, R.id.expand_mask, "field 'expandMask'");
        target.keypointSquareBg = ViewFinder.findOptionalView(source, R.id.keypoint_square_bg, "field 'keypointSquareBg'");
        target.expandText = Utils.findRequiredViewAsType(source, R.id.expand_text, "field 'expandText'", TextView.class);
        target.expandGroup = Utils.findRequiredViewAsType(source, R.id.expand_group, "field 'expandGroup'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        target = null;
    }
}

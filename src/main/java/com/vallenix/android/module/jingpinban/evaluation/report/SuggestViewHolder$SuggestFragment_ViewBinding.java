/*
 * Connects a SuggestFragment to its inflated page view for ButterKnife. The constructor looks up
 * six views by id in the source view and stores them in the fragment's fields, and unbind clears
 * those fields again. The binding holds the fragment until unbind, which may run only once.
 */
package com.vallenix.android.module.jingpinban.evaluation.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.ui.expandabletextview.ExpandableTextView;

import butterknife.internal.Utils;

public class SuggestViewHolder$SuggestFragment_ViewBinding implements Unbinder {
  private SuggestViewHolder.SuggestFragment target;

  public SuggestViewHolder$SuggestFragment_ViewBinding(SuggestViewHolder.SuggestFragment target,
      View source) {
    this.target = target;

    target.teacherAvatar = Utils.findRequiredViewAsType(source, R.id.teacher_avatar, "field 'teacherAvatar'", ImageView.class);
    target.teacherName = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherName'", TextView.class);
    target.subjectNameText = Utils.findRequiredViewAsType(source, R.id.subject_name, "field 'subjectNameText'", TextView.class);
    target.imGroup = Utils.findRequiredViewAsType(source, R.id.im_group, "field 'imGroup'", LinearLayout.class);
    target.suggestText = Utils.findRequiredViewAsType(source, R.id.suggest_text, "field 'suggestText'", ExpandableTextView.class);
    // Bound as a plain View, so a widget of any type with this id is accepted; like the lookups
    // above, it throws if the id is absent from the source view.
    target.expandFlag = Utils.findRequiredView(source, R.id.expand_flag, "field 'expandFlag'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestViewHolder.SuggestFragment target = this.target;
    // A second unbind finds target already null and fails here instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.teacherAvatar = null;
    target.teacherName = null;
    target.subjectNameText = null;
    target.imGroup = null;
    target.suggestText = null;
    target.expandFlag = null;
  }
}

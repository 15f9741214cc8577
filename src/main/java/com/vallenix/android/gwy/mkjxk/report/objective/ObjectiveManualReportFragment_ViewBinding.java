/*
 * ButterKnife binder for ObjectiveManualReportFragment: the constructor finds the scroll view and
 * three containers by id under source and stores them in the fragment, and unbind nulls them
 * again.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.Utils;

public class ObjectiveManualReportFragment_ViewBinding implements Unbinder {
  private ObjectiveManualReportFragment target;

  public ObjectiveManualReportFragment_ViewBinding(ObjectiveManualReportFragment target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is missing from source, so the fragment layout must contain
    // all four ids.
    target.scrollContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scrollContainer'", NestedScrollView.class);
    target.summaryContainer = Utils.findRequiredViewAsType(source, R.id.summary_container, "field 'summaryContainer'", ViewGroup.class);
    target.commentContainer = Utils.findRequiredViewAsType(source, R.id.comment_container, "field 'commentContainer'", ViewGroup.class);
    target.keypointContainer = Utils.findRequiredViewAsType(source, R.id.keypoint_container, "field 'keypointContainer'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    ObjectiveManualReportFragment target = this.target;
    // A second unbind throws, because the first set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.scrollContainer = null;
    target.summaryContainer = null;
    target.commentContainer = null;
    target.keypointContainer = null;
  }
}

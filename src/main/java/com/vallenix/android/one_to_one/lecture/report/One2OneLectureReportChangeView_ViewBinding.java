/*
 * Connects the change view's icon, value text and unit text fields to the children it inflated,
 * and fails if any id is absent or has the wrong type.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.one_to_one.R;

import butterknife.internal.Utils;

public class One2OneLectureReportChangeView_ViewBinding implements Unbinder {
  private One2OneLectureReportChangeView target;

  public One2OneLectureReportChangeView_ViewBinding(One2OneLectureReportChangeView target,
      View source) {
    this.target = target;

    target.changeIconView = Utils.findRequiredViewAsType(source, R.id.change_icon, "field 'changeIconView'", ImageView.class);
    target.changeTextView = Utils.findRequiredViewAsType(source, R.id.change_text, "field 'changeTextView'", TextView.class);
    target.changeTextUnitView = Utils.findRequiredViewAsType(source, R.id.change_text_unit, "field 'changeTextUnitView'", TextView.class);
  }

  @Override
  public void unbind() {
    One2OneLectureReportChangeView target = this.target;
    // A null target means unbind has already run; otherwise the three fields and the target are
    // nulled, and a later call throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.changeIconView = null;
    target.changeTextView = null;
    target.changeTextUnitView = null;
  }
}

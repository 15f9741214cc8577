/*
 * Assigns the title, subtitle and background views of a LectureContentView from a source view by
 * id, and sets them back to null on unbind.
 */
package com.vallenix.android.moment.lecture;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class LectureContentView_ViewBinding implements Unbinder {
  private LectureContentView target;

  public LectureContentView_ViewBinding(LectureContentView target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.sub_title, "field 'subTitle'", TextView.class);
    // The background only has to exist, with no type check, because the field is declared as a
    // plain View.
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
  }

  @Override
  public void unbind() {
    LectureContentView target = this.target;
    // A second unbind throws, because the target reference was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.subTitle = null;
    target.bg = null;
  }
}

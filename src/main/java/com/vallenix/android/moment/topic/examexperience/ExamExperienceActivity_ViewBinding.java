/*
 * ButterKnife binding that fills the activity's title bar field from the inflated view and clears
 * it on unbind; findRequiredViewAsType fails if the id is missing or not a TitleBar.
 */
package com.vallenix.android.moment.topic.examexperience;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class ExamExperienceActivity_ViewBinding implements Unbinder {
  private ExamExperienceActivity target;

  public ExamExperienceActivity_ViewBinding(ExamExperienceActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    ExamExperienceActivity target = this.target;
    // A repeated unbind fails fast, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}

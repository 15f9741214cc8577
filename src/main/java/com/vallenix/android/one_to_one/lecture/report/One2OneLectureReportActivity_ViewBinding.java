/*
 * Connects five view fields of One2OneLectureReportActivity to its layout by id. The constructor
 * looks each one up in the given root view and fails if any is absent or has the wrong type, so
 * all five fields are non-null once it returns. unbind nulls all five fields and the target.
 */
package com.vallenix.android.one_to_one.lecture.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.one_to_one.R;
import com.vallenix.android.ui.tablayout.TabLayout;

import butterknife.internal.Utils;

public class One2OneLectureReportActivity_ViewBinding implements Unbinder {
  private One2OneLectureReportActivity target;

  public One2OneLectureReportActivity_ViewBinding(One2OneLectureReportActivity target,
      View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.scorePanel = Utils.findRequiredViewAsType(source, R.id.score_panel, "field 'scorePanel'", One2OneLectureReportScorePanel.class);
    target.testReportView = Utils.findRequiredViewAsType(source, R.id.test_report, "field 'testReportView'", TextView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", O2OLectureReportViewPager.class);
  }

  @Override
  public void unbind() {
    One2OneLectureReportActivity target = this.target;
    // A null target means unbind has already run; throwing here makes a second call fail instead
    // of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.scorePanel = null;
    target.testReportView = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}

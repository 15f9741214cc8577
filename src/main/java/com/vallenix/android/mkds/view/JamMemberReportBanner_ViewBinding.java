/*
 * ButterKnife binding for JamMemberReportBanner: the constructor looks up its two views by id, and
 * unbind clears them.
 */
package com.vallenix.android.mkds.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.business.mkds.R;

import butterknife.internal.Utils;

public class JamMemberReportBanner_ViewBinding implements Unbinder {
  private JamMemberReportBanner target;

  public JamMemberReportBanner_ViewBinding(JamMemberReportBanner target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the inflated layout or the view has
    // a different type.
    target.rootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'rootContainer'", ViewGroup.class);
    target.entryView = Utils.findRequiredViewAsType(source, R.id.entry_view, "field 'entryView'", TextView.class);
  }

  @Override
  public void unbind() {
    JamMemberReportBanner target = this.target;
    // The target is cleared first, so calling unbind again skips the reset.
    this.target = null;
    if (target != null) {
      target.rootContainer = null;
      target.entryView = null;
    }
  }

}

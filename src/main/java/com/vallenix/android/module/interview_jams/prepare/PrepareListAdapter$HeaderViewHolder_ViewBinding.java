/*
 * Connects the header row holder to its inflated view: the title bar, three text views and the
 * time wrapper are found by id and assigned to the holder, and unbind releases them. The holder
 * constructor configures titleBar right after binding, so it depends on this assignment.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class PrepareListAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private PrepareListAdapter.HeaderViewHolder target;

  public PrepareListAdapter$HeaderViewHolder_ViewBinding(PrepareListAdapter.HeaderViewHolder target, View source) {
    this.target = target;

    // The title bar is looked up as the app's TitleBar type, so a different view class under this
    // id fails here.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subTitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subTitle'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.timeWrapper = Utils.findRequiredView(source, R.id.time_wrapper, "field 'timeWrapper'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareListAdapter.HeaderViewHolder target = this.target;
    // Fails on a second call, since target is nulled before the fields are cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.title = null;
    target.subTitle = null;
    target.time = null;
    target.timeWrapper = null;
  }
}

/*
 * ButterKnife binding that assigns the title bar field on construction and clears it on unbind;
 * findRequiredViewAsType fails if the view is missing or of another type.
 */
package com.vallenix.android.moment.topic.hot;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class TopicHotActivity_ViewBinding implements Unbinder {
  private TopicHotActivity target;

  public TopicHotActivity_ViewBinding(TopicHotActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    TopicHotActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}

/*
 * Connects a ForwardPostActivity to its layout by looking up its three required views into the
 * activity's fields, and unbind clears them again.
 */
package com.vallenix.android.moment.post.forward;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;

import butterknife.internal.Utils;

public class ForwardPostActivity_ViewBinding implements Unbinder {
  private ForwardPostActivity target;

  public ForwardPostActivity_ViewBinding(ForwardPostActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BlockEditText.class);
    // The panel field is a plain View, so findRequiredView checks only that the id exists, with no
    // type check.
    target.momentForwardOriginPostPanel = Utils.findRequiredView(source, R.id.moment_forward_origin_post_panel, "field 'momentForwardOriginPostPanel'");
  }

  @Override
  public void unbind() {
    ForwardPostActivity target = this.target;
    // The target is cleared before the fields, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.content = null;
    target.momentForwardOriginPostPanel = null;
  }
}

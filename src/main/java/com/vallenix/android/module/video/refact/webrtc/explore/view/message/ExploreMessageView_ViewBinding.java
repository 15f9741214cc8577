/*
 * Fills the ten bound view fields of ExploreMessageView from its inflated layout and clears them
 * in unbind. Each lookup is by id, and findRequiredViewAsType also checks the view class. A layout
 * from getLayoutId that lacks an id or uses another view class therefore fails here, during init.
 * atMeContainer and msgInputDivider are fetched untyped because they are plain View fields.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class ExploreMessageView_ViewBinding implements Unbinder {
  private ExploreMessageView target;

  @UiThread
  public ExploreMessageView_ViewBinding(ExploreMessageView target, View source) {
    this.target = target;

    // The layout must place a ShadowRecyclerView under this id, not just any RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.msg_recycler_view, "field 'recyclerView'", ShadowRecyclerView.class);
    // The tip bubble is the custom ExploreMessageTipsView, which binds its own children
    // separately.
    target.msgTipsView = Utils.findRequiredViewAsType(source, R.id.msg_tips, "field 'msgTipsView'", ExploreMessageTipsView.class);
    target.atMeContainer = Utils.findRequiredView(source, R.id.at_me_container, "field 'atMeContainer'");
    target.atMeView = Utils.findRequiredViewAsType(source, R.id.at_me, "field 'atMeView'", TextView.class);
    target.msgInputBar = Utils.findRequiredViewAsType(source, R.id.msg_input_bar, "field 'msgInputBar'", ViewGroup.class);
    target.msgInputBtn = Utils.findRequiredViewAsType(source, R.id.msg_input_btn, "field 'msgInputBtn'", ViewGroup.class);
    target.msgInputDivider = Utils.findRequiredView(source, R.id.msg_input_divider, "field 'msgInputDivider'");
    target.msgInputTips = Utils.findRequiredViewAsType(source, R.id.msg_input_tips, "field 'msgInputTips'", TextView.class);
    target.msgSwitchStatusIcon = Utils.findRequiredViewAsType(source, R.id.msg_switch_status, "field 'msgSwitchStatusIcon'", ImageView.class);
    target.filterStatusView = Utils.findRequiredViewAsType(source, R.id.msg_filter_status, "field 'filterStatusView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreMessageView target = this.target;
    // Nulling target first makes a repeated unbind throw rather than clear the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.msgTipsView = null;
    target.atMeContainer = null;
    target.atMeView = null;
    target.msgInputBar = null;
    target.msgInputBtn = null;
    target.msgInputDivider = null;
    target.msgInputTips = null;
    target.msgSwitchStatusIcon = null;
    target.filterStatusView = null;
  }
}

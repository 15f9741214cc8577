/*
 * Fills a VipVideoView's view fields with child views looked up by resource id in a source view,
 * and clears them again in unbind. The constructor binds every field at once. unbind nulls every
 * field and drops the target, so it can run only once per binding.
 */
package com.vallenix.android.module.vip.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.videoplayer.FbDefaultVideoView;

import butterknife.internal.Utils;

public class VipVideoView_ViewBinding implements Unbinder {
  private VipVideoView target;

  public VipVideoView_ViewBinding(VipVideoView target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is absent or the view has another
    // type; the quoted field name only appears in that error message.
    target.videoContainer = Utils.findRequiredViewAsType(source, R.id.essay_video_container, "field 'videoContainer'", ViewGroup.class);
    target.videoView = Utils.findRequiredViewAsType(source, R.id.essay_video_view, "field 'videoView'", FbDefaultVideoView.class);
    target.controllerContainer = Utils.findRequiredViewAsType(source, R.id.essay_video_controller, "field 'controllerContainer'", RelativeLayout.class);
    target.vipViewGroup = Utils.findRequiredViewAsType(source, R.id.essay_video_vip_tip, "field 'vipViewGroup'", ViewGroup.class);
    target.vipTipView = Utils.findRequiredViewAsType(source, R.id.essay_video_vip_tip_text, "field 'vipTipView'", TextView.class);
    target.vipBuyView = Utils.findRequiredViewAsType(source, R.id.essay_video_vip_buy, "field 'vipBuyView'", TextView.class);
    // The last four fields bind as plain View, so there is no type check beyond presence.
    target.playContainer = Utils.findRequiredView(source, R.id.essay_video_play_container, "field 'playContainer'");
    target.playBigView = Utils.findRequiredView(source, R.id.essay_video_play_big, "field 'playBigView'");
    target.coverView = Utils.findRequiredView(source, R.id.essay_video_cover, "field 'coverView'");
    target.loadingView = Utils.findRequiredView(source, R.id.essay_video_loading, "field 'loadingView'");
  }

  @Override
  public void unbind() {
    VipVideoView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are nulled, so a second unbind fails at the check
    // above instead of silently repeating the work.
    this.target = null;

    target.videoContainer = null;
    target.videoView = null;
    target.controllerContainer = null;
    target.vipViewGroup = null;
    target.vipTipView = null;
    target.vipBuyView = null;
    target.playContainer = null;
    target.playBigView = null;
    target.coverView = null;
    target.loadingView = null;
  }
}

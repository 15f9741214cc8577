/*
 * Connects a RankItemViewHolder to the views in its row layout and later releases them. The
 * constructor looks up each of the eight widgets by id in the source view and stores it in the
 * holder's field, and unbind clears them again. Each binding object can be unbound only once.
 */
package com.vallenix.android.module.jingpinban.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class RankListAdapter$RankItemViewHolder_ViewBinding implements Unbinder {
  private RankListAdapter.RankItemViewHolder target;

  /**
   * Each lookup fails if the id is missing from source or the view is not of the requested class;
   * the quoted field name is the label used in that failure.
   */
  public RankListAdapter$RankItemViewHolder_ViewBinding(RankListAdapter.RankItemViewHolder target, View source) {
    this.target = target;

    target.order = Utils.findRequiredViewAsType(source, R.id.daily_report_item_order, "field 'order'", TextView.class);
    target.orderImage = Utils.findRequiredViewAsType(source, R.id.daily_report_item_order_image, "field 'orderImage'", ImageView.class);
    target.avatarBg = Utils.findRequiredViewAsType(source, R.id.daily_report_item_avatar_bg, "field 'avatarBg'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.daily_report_item_avatar, "field 'avatar'", ImageView.class);
    target.crown = Utils.findRequiredViewAsType(source, R.id.daily_report_item_crown, "field 'crown'", ImageView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.daily_report_item_user_name, "field 'userName'", TextView.class);
    target.finishRatio = Utils.findRequiredViewAsType(source, R.id.daily_report_item_finish_ratio, "field 'finishRatio'", TextView.class);
    target.studyTime = Utils.findRequiredViewAsType(source, R.id.daily_report_item_time, "field 'studyTime'", TextView.class);
  }

  @Override
  public void unbind() {
    RankListAdapter.RankItemViewHolder target = this.target;
    // A second unbind finds target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.order = null;
    target.orderImage = null;
    target.avatarBg = null;
    target.avatar = null;
    target.crown = null;
    target.userName = null;
    target.finishRatio = null;
    target.studyTime = null;
  }
}

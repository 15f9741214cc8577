/*
 * Binds LotteryDialog's three @BindView fields from a source view and clears them again on unbind.
 * ButterKnife.bind finds this class by the target's class name plus _ViewBinding.
 */
package com.vallenix.android.module.video.refact.webrtc.lottery;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;
import com.opensource.svgaplayer.SVGAImageView;

import butterknife.internal.Utils;

public class LotteryDialog_ViewBinding implements Unbinder {
  private LotteryDialog target;

  public LotteryDialog_ViewBinding(LotteryDialog target, View source) {
    this.target = target;

    // A view missing from the layout makes the lookup fail with the field name in its message.
    target.lotteryImageView = Utils.findRequiredViewAsType(source, R.id.lottery_bg, "field 'lotteryImageView'", SVGAImageView.class);
    target.grayLottery = Utils.findRequiredViewAsType(source, R.id.lottery_action, "field 'grayLottery'", TextView.class);
    target.close = Utils.findRequiredView(source, R.id.close, "field 'close'");
  }

  @Override
  public void unbind() {
    LotteryDialog target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lotteryImageView = null;
    target.grayLottery = null;
    target.close = null;
  }
}

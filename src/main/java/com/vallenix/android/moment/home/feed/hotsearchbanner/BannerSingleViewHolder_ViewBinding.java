/*
 * Finds the img view under source for BannerSingleViewHolder when ButterKnife.bind runs, and
 * unbind clears it again.
 */
package com.vallenix.android.moment.home.feed.hotsearchbanner;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class BannerSingleViewHolder_ViewBinding implements Unbinder {
  private BannerSingleViewHolder target;

  public BannerSingleViewHolder_ViewBinding(BannerSingleViewHolder target, View source) {
    this.target = target;

    target.img = Utils.findRequiredViewAsType(source, R.id.img, "field 'img'", ImageView.class);
  }

  @Override
  public void unbind() {
    BannerSingleViewHolder target = this.target;
    // Calling unbind a second time throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.img = null;
  }
}

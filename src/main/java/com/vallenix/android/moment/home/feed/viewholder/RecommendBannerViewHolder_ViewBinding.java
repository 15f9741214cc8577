/*
 * Assigns RecommendBannerViewHolder's single text field from the row view, throwing at creation if
 * the content id is absent or is not a TextView. unbind nulls that field and throws if it is
 * called twice.
 */
package com.vallenix.android.moment.home.feed.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class RecommendBannerViewHolder_ViewBinding implements Unbinder {
  private RecommendBannerViewHolder target;

  public RecommendBannerViewHolder_ViewBinding(RecommendBannerViewHolder target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentView'", TextView.class);
  }

  @Override
  public void unbind() {
    RecommendBannerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
  }
}

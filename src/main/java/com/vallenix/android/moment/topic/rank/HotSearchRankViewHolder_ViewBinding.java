/*
 * ButterKnife binding for a hot-search row. The constructor assigns all six view fields from the
 * row view, and unbind nulls them. contentContainer and trend are looked up as plain Views. The
 * other four are cast to their widget types, and each lookup fails if its id is missing or has
 * another type.
 */
package com.vallenix.android.moment.topic.rank;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class HotSearchRankViewHolder_ViewBinding implements Unbinder {
  private HotSearchRankViewHolder target;

  public HotSearchRankViewHolder_ViewBinding(HotSearchRankViewHolder target, View source) {
    this.target = target;

    target.contentContainer = Utils.findRequiredView(source, R.id.content_container, "field 'contentContainer'");
    target.numBg = Utils.findRequiredViewAsType(source, R.id.num_bg, "field 'numBg'", ImageView.class);
    target.numTxt = Utils.findRequiredViewAsType(source, R.id.num_txt, "field 'numTxt'", TextView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.heatNum = Utils.findRequiredViewAsType(source, R.id.heat_num, "field 'heatNum'", TextView.class);
    target.trend = Utils.findRequiredView(source, R.id.trend, "field 'trend'");
  }

  @Override
  public void unbind() {
    HotSearchRankViewHolder target = this.target;
    // Guards against a second unbind: target is nulled on the first call, so any repeat call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentContainer = null;
    target.numBg = null;
    target.numTxt = null;
    target.title = null;
    target.heatNum = null;
    target.trend = null;
  }
}

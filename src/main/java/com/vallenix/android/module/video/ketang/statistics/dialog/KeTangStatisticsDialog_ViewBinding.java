/*
 * Connects the four annotated fields of KeTangStatisticsDialog to views under a source view, and
 * clears them again. The constructor resolves each id with ButterKnife's required lookups, which
 * fail if a view is missing or has the wrong type. unbind nulls the target's fields.
 */
package com.vallenix.android.module.video.ketang.statistics.dialog;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class KeTangStatisticsDialog_ViewBinding implements Unbinder {
  private KeTangStatisticsDialog target;

  public KeTangStatisticsDialog_ViewBinding(KeTangStatisticsDialog target, View source) {
    this.target = target;

    target.contentView = Utils.findRequiredView(source, R.id.summary_bg, "field 'contentView'");
    target.closeView = Utils.findRequiredViewAsType(source, R.id.close, "field 'closeView'", ImageView.class);
    target.viewPager2 = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager2'", ViewPager2.class);
    target.dotsIndicator = Utils.findRequiredViewAsType(source, R.id.dots_indicator, "field 'dotsIndicator'", DotsIndicator.class);
  }

  @Override
  public void unbind() {
    KeTangStatisticsDialog target = this.target;
    // A second unbind finds target already null and throws, so bindings can be released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentView = null;
    target.closeView = null;
    target.viewPager2 = null;
    target.dotsIndicator = null;
  }
}

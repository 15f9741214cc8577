/*
 * Connects a ShareMorningReadActivity to its layout: the constructor fills seven view fields and
 * wires the at and label views to the activity's onAtClick and onLabelClick, and unbind reverses
 * both. The two clickable views are kept in this class's own fields so that unbind can detach
 * their listeners.
 */
package com.vallenix.android.moment.article.share;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.blockeditor.BlockEditText;
import com.vallenix.android.ui.indicator.ViewPagerIndicator;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShareMorningReadActivity_ViewBinding implements Unbinder {
  private ShareMorningReadActivity target;

  /**
   * Held so unbind can remove the click listener; the activity has no field for this view.
   */
  private View atView;

  private View labelView;

  @UiThread
  public ShareMorningReadActivity_ViewBinding(final ShareMorningReadActivity target,
      View source) {
    this.target = target;

    View view;
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", BlockEditText.class);
    // Looked up without a type, so the field receives a plain View.
    target.morningReadPost = Utils.findRequiredView(source, R.id.morning_read_post, "field 'morningReadPost'");
    target.morningReadPostContent = Utils.findRequiredViewAsType(source, R.id.morning_read_post_content, "field 'morningReadPostContent'", ViewStub.class);
    target.atAndLabel = Utils.findRequiredViewAsType(source, R.id.at_and_label, "field 'atAndLabel'", ViewGroup.class);
    target.tagsView = Utils.findRequiredViewAsType(source, R.id.tags, "field 'tagsView'", FbViewPager.class);
    target.tagsIndicator = Utils.findRequiredViewAsType(source, R.id.tags_indicator, "field 'tagsIndicator'", ViewPagerIndicator.class);
    view = Utils.findRequiredView(source, R.id.at, "method 'onAtClick'");
    atView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap calls onAtClick
    // once; the label view gets the same treatment below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onAtClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.label, "method 'onLabelClick'");
    labelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLabelClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareMorningReadActivity target = this.target;
    // Calling unbind twice throws because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.content = null;
    target.morningReadPost = null;
    target.morningReadPostContent = null;
    target.atAndLabel = null;
    target.tagsView = null;
    target.tagsIndicator = null;

    // Listeners are removed before the references are dropped, so the views no longer hold the
    // anonymous listeners that capture the activity.
    atView.setOnClickListener(null);
    atView = null;
    labelView.setOnClickListener(null);
    labelView = null;
  }
}

/*
 * Connects EBookDetailActivity's annotated view fields and click handlers to the inflated layout
 * and releases them again. The constructor looks up each view by id, checks its type, assigns it
 * to the activity field and, for clickable views, installs a debouncing listener that calls the
 * matching activity method. Clickable views are also kept in fields here so unbind can detach
 * their listeners. unbind nulls all activity view fields and listeners and may run only once per
 * binding.
 */
package com.vallenix.android.module.vip.ebook.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.ui.FbFlowLayout;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EBookDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; set to null by unbind, which is how a second unbind is detected.
   */
  private EBookDetailActivity target;

  /**
   * Each of these nine fields keeps a clicked view so its listener can be removed in unbind.
   */
  private View viewReadBtn;

  private View viewEmptyView;

  private View viewKnowMember;

  private View viewMemberReadFree;

  private View viewBackBtn;

  private View viewTitleBarStar;

  private View viewTitleBarShare;

  private View viewApplyMember;

  private View viewBuyNow;

  /**
   * Every lookup is a required one, so a layout without one of these ids fails here with the
   * quoted field or method description instead of leaving a null field.
   */
  public EBookDetailActivity_ViewBinding(final EBookDetailActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.readingVolume = Utils.findRequiredViewAsType(source, R.id.readingVolume, "field 'readingVolume'", TextView.class);
    target.readingVolumeDesc = Utils.findRequiredViewAsType(source, R.id.readingVolumeDesc, "field 'readingVolumeDesc'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", FbFlowLayout.class);
    target.contentIntroduction = Utils.findRequiredViewAsType(source, R.id.contentIntroduction, "field 'contentIntroduction'", TextView.class);
    target.payPrice = Utils.findRequiredViewAsType(source, R.id.payPrice, "field 'payPrice'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    // Views that are both fields and click targets are first found as plain Views and then cast,
    // so the same View can be stored for listener removal.
    view = Utils.findRequiredView(source, R.id.readBtn, "field 'readBtn' and method 'onClickReadBtn'");
    target.readBtn = Utils.castView(view, R.id.readBtn, "field 'readBtn'", TextView.class);
    viewReadBtn = view;
    // The debouncing listener ignores closely repeated taps before forwarding to the activity
    // handler, which keeps one tap from starting several loads or navigations.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickReadBtn();
      }
    });
    target.memberType = Utils.findRequiredViewAsType(source, R.id.memberType, "field 'memberType'", TextView.class);
    target.ebookCoverImg = Utils.findRequiredViewAsType(source, R.id.ebookCoverImg, "field 'ebookCoverImg'", ImageView.class);
    target.categoryImg = Utils.findRequiredViewAsType(source, R.id.categoryImg, "field 'categoryImg'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.emptyView, "field 'emptyView' and method 'clickEmptyView'");
    target.emptyView = view;
    viewEmptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickEmptyView();
      }
    });
    // Body and panel views are assigned as plain Views with no listener, because the activity only
    // changes their visibility.
    target.bodyLayout = Utils.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    view = Utils.findRequiredView(source, R.id.knowMember, "field 'knowMember' and method 'onClickKnowMember'");
    target.knowMember = view;
    viewKnowMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickKnowMember();
      }
    });
    target.readFreeOrBuyOrApplyMember = Utils.findRequiredView(source, R.id.readFreeOrBuyOrApplyMember, "field 'readFreeOrBuyOrApplyMember'");
    view = Utils.findRequiredView(source, R.id.memberReadFree, "field 'memberReadFree' and method 'onClickMemberReadFree'");
    target.memberReadFree = view;
    viewMemberReadFree = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickMemberReadFree();
      }
    });
    target.nonmemberPanel = Utils.findRequiredView(source, R.id.nonmemberPanel, "field 'nonmemberPanel'");
    view = Utils.findRequiredView(source, R.id.backBtn, "field 'backBtn' and method 'clickBackBtn'");
    target.backBtn = view;
    viewBackBtn = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickBackBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.titleBarStar, "field 'titleBarStar' and method 'clickTitleBarStar'");
    target.titleBarStar = Utils.castView(view, R.id.titleBarStar, "field 'titleBarStar'", ImageView.class);
    viewTitleBarStar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickTitleBarStar();
      }
    });
    view = Utils.findRequiredView(source, R.id.titleBarShare, "field 'titleBarShare' and method 'clickTitleBarShare'");
    target.titleBarShare = view;
    viewTitleBarShare = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.clickTitleBarShare();
      }
    });
    target.commentScoreText = Utils.findRequiredViewAsType(source, R.id.comment_score_text, "field 'commentScoreText'", TextView.class);
    target.commentScoreBar = Utils.findRequiredViewAsType(source, R.id.comment_score_bar, "field 'commentScoreBar'", RatingBar.class);
    target.commentNum = Utils.findRequiredViewAsType(source, R.id.comment_num, "field 'commentNum'", TextView.class);
    // applyMember and buyNow have handlers but no activity field, so only the listener view is
    // kept.
    view = Utils.findRequiredView(source, R.id.applyMember, "method 'onClickApplyMember'");
    viewApplyMember = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickApplyMember();
      }
    });
    view = Utils.findRequiredView(source, R.id.buyNow, "method 'onClickBuyNow'");
    viewBuyNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickBuyNow();
      }
    });
  }

  /**
   * Clears the activity's view fields and removes every listener installed by the constructor so
   * the views no longer call back into the activity.
   */
  @Override
  public void unbind() {
    EBookDetailActivity target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call on this binding fails the check
    // above.
    this.target = null;

    target.title = null;
    target.readingVolume = null;
    target.readingVolumeDesc = null;
    target.category = null;
    target.contentIntroduction = null;
    target.payPrice = null;
    target.price = null;
    target.readBtn = null;
    target.memberType = null;
    target.ebookCoverImg = null;
    target.categoryImg = null;
    target.emptyView = null;
    target.bodyLayout = null;
    target.knowMember = null;
    target.readFreeOrBuyOrApplyMember = null;
    target.memberReadFree = null;
    target.nonmemberPanel = null;
    target.backBtn = null;
    target.titleBarStar = null;
    target.titleBarShare = null;
    target.commentScoreText = null;
    target.commentScoreBar = null;
    target.commentNum = null;

    // Listeners are removed through the stored views, since applyMember and buyNow have no
    // activity field to reach them through.
    viewReadBtn.setOnClickListener(null);
    viewReadBtn = null;
    viewEmptyView.setOnClickListener(null);
    viewEmptyView = null;
    viewKnowMember.setOnClickListener(null);
    viewKnowMember = null;
    viewMemberReadFree.setOnClickListener(null);
    viewMemberReadFree = null;
    viewBackBtn.setOnClickListener(null);
    viewBackBtn = null;
    viewTitleBarStar.setOnClickListener(null);
    viewTitleBarStar = null;
    viewTitleBarShare.setOnClickListener(null);
    viewTitleBarShare = null;
    viewApplyMember.setOnClickListener(null);
    viewApplyMember = null;
    viewBuyNow.setOnClickListener(null);
    viewBuyNow = null;
  }
}

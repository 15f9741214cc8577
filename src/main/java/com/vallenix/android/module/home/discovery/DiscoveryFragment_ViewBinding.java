/*
 * Connects a DiscoveryFragment to its inflated layout. The constructor looks up each required view
 * in source and writes it into the fragment's fields. It also attaches debounced click listeners
 * to five views, and every one of them forwards to target.onClick. Those five views are kept in
 * this object's own fields so that unbind can detach their listeners later. unbind clears the
 * fragment's view fields and listeners once, and a second call throws.
 */
package com.vallenix.android.module.home.discovery;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;

import com.vallenix.android.business.moment.auido.FloatingAudioView;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.vallenix.android.uni.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DiscoveryFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private DiscoveryFragment target;

  /**
   * These click views are held here, not on the fragment, so unbind can remove their listeners;
   * only notificationEntryClickView is also exposed as a fragment field.
   */
  private View notificationEntryClickView;

  private View avatarBgClickView;

  private View tabAvatarBgClickView;

  private View searchBtnClickView;

  private View tabSearchBtnClickView;

  /**
   * source is the root view that holds these ids. Each lookup throws IllegalStateException, naming
   * the field in its message, when an id is missing or has the wrong type, so the layout must
   * contain every id used here.
   */
  public DiscoveryFragment_ViewBinding(final DiscoveryFragment target, View source) {
    this.target = target;

    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", RelativeLayout.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.stickyHeader = Utils.findRequiredViewAsType(source, R.id.sticky_header, "field 'stickyHeader'", ConstraintLayout.class);
    View view;
    // One lookup serves both the field and the click listener: the view is found once as a plain
    // View and then cast to ImageView.
    view = Utils.findRequiredView(source, R.id.notification_entry, "field 'notificationEntryView' and method 'onClick'");
    target.notificationEntryView = Utils.castView(view, R.id.notification_entry, "field 'notificationEntryView'", ImageView.class);
    notificationEntryClickView = view;
    // Butter Knife's DebouncingOnClickListener drops repeat clicks that arrive while one is being
    // handled. All five listeners call the same onClick, so the fragment must tell sources apart
    // by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.notificationCountView = Utils.findRequiredViewAsType(source, R.id.entry_notification_count, "field 'notificationCountView'", TextView.class);
    target.notificationGroup = Utils.findRequiredViewAsType(source, R.id.notification_group, "field 'notificationGroup'", Group.class);
    target.notificationFanView = Utils.findRequiredViewAsType(source, R.id.notification_fan, "field 'notificationFanView'", ImageView.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.tabAvatarView = Utils.findRequiredViewAsType(source, R.id.tab_avatar, "field 'tabAvatarView'", ImageView.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
    // This id and the next two come from R classes in other packages, so those resources must be
    // present in the same layout.
    target.contentContainer = Utils.findRequiredViewAsType(source, com.vallenix.android.module.home.R.id.content_container, "field 'contentContainer'", ViewGroup.class);
    target.emptyView = Utils.findRequiredViewAsType(source, com.vallenix.android.im.R.id.empty_view, "field 'emptyView'", TextView.class);
    // Kept as a plain View with no cast, so any view type under this id is accepted.
    target.createPostView = Utils.findRequiredView(source, R.id.create_post, "field 'createPostView'");
    target.floatingAudioView = Utils.findRequiredViewAsType(source, R.id.floating_audio_view, "field 'floatingAudioView'", FloatingAudioView.class);
    // Only a click target; the avatar_bg view is never stored on the fragment.
    view = Utils.findRequiredView(source, com.vallenix.android.im.R.id.avatar_bg, "method 'onClick'");
    avatarBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_avatar_bg, "method 'onClick'");
    tabAvatarBgClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_btn, "method 'onClick'");
    searchBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tab_search_btn, "method 'onClick'");
    tabSearchBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
  }

  /**
   * The target is copied to a local and this.target is nulled before anything else, so a second
   * call reaches the throw instead of touching fields that are already null.
   */
  @Override
  public void unbind() {
    DiscoveryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these stops the fragment from holding views after its view hierarchy is gone.
    target.mainContainer = null;
    target.appBarLayout = null;
    target.stickyHeader = null;
    target.notificationEntryView = null;
    target.notificationCountView = null;
    target.notificationGroup = null;
    target.notificationFanView = null;
    target.avatarView = null;
    target.tabAvatarView = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.contentContainer = null;
    target.emptyView = null;
    target.createPostView = null;
    target.floatingAudioView = null;

    // Each listener captures target, so removing it stops the views from keeping the fragment
    // reachable.
    notificationEntryClickView.setOnClickListener(null);
    notificationEntryClickView = null;
    searchBtnClickView.setOnClickListener(null);
    searchBtnClickView = null;
    tabAvatarBgClickView.setOnClickListener(null);
    tabAvatarBgClickView = null;
    avatarBgClickView.setOnClickListener(null);
    avatarBgClickView = null;
    tabSearchBtnClickView.setOnClickListener(null);
    tabSearchBtnClickView = null;
  }
}

/*
 * Sets each @BindView field of EpisodeListItemView to the view found by its id in source, and
 * clears them all in unbind. The constructor resolves all twenty lookups at once, so the target's
 * fields are filled before any bind call reads them. unbind may run once per instance, and the
 * stored target doubles as the flag that records whether it has.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class EpisodeListItemView_ViewBinding implements Unbinder {
  /**
   * Non-null while the fields are bound. unbind sets it to null, which is how a second unbind is
   * detected.
   */
  private EpisodeListItemView target;

  /**
   * Fields declared as plain View use findRequiredView. Typed fields use findRequiredViewAsType,
   * which also receives the class the view must match. The quoted field name identifies which
   * lookup failed when an id is missing.
   */
  public EpisodeListItemView_ViewBinding(EpisodeListItemView target, View source) {
    this.target = target;

    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.episode_teacher_avatar, "field 'avatarImageView'", ImageView.class);
    target.downloadedStatusView = Utils.findRequiredView(source, R.id.episode_downloaded_status, "field 'downloadedStatusView'");
    target.titleView = Utils.findRequiredViewAsType(source, R.id.episode_title, "field 'titleView'", TextView.class);
    target.scoreInfoGroup = Utils.findRequiredViewAsType(source, R.id.score_info_group, "field 'scoreInfoGroup'", ViewGroup.class);
    target.scoreBar = Utils.findRequiredViewAsType(source, R.id.episode_score_bar, "field 'scoreBar'", RatingBar.class);
    target.scoreTextView = Utils.findRequiredViewAsType(source, R.id.episode_score_text, "field 'scoreTextView'", TextView.class);
    target.progressArea = Utils.findRequiredViewAsType(source, R.id.episode_item_progress_area, "field 'progressArea'", ViewGroup.class);
    target.watchProgressView = Utils.findRequiredViewAsType(source, R.id.watch_progress, "field 'watchProgressView'", TextView.class);
    target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.episode_teacher_name, "field 'teacherNameView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.episode_time, "field 'timeView'", TextView.class);
    target.maskView = Utils.findRequiredView(source, R.id.episode_mask, "field 'maskView'");
    target.commentTab = Utils.findRequiredView(source, R.id.episode_comment_tab, "field 'commentTab'");
    target.commentNumView = Utils.findRequiredViewAsType(source, R.id.episode_comment_tab_desc, "field 'commentNumView'", TextView.class);
    target.commentMaskView = Utils.findRequiredView(source, R.id.episode_comment_tab_mask, "field 'commentMaskView'");
    target.materialTab = Utils.findRequiredView(source, R.id.episode_material_tab, "field 'materialTab'");
    target.materialStatusIcon = Utils.findRequiredViewAsType(source, R.id.episode_material_tab_icon, "field 'materialStatusIcon'", ImageView.class);
    target.materialStatusView = Utils.findRequiredViewAsType(source, R.id.episode_material_tab_desc, "field 'materialStatusView'", TextView.class);
    target.materialMaskView = Utils.findRequiredView(source, R.id.episode_material_tab_mask, "field 'materialMaskView'");
    target.dividerView = Utils.findRequiredView(source, R.id.episode_item_divider, "field 'dividerView'");
    target.tagXianXia = Utils.findRequiredViewAsType(source, R.id.tag_xianxia, "field 'tagXianXia'", ImageView.class);
  }

  /**
   * Copies target into a local and clears the instance field before nulling the views, so the view
   * no longer references its children.
   */
  @Override
  public void unbind() {
    EpisodeListItemView target = this.target;
    // A second unbind, or an unbind after the target was cleared, throws instead of running
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarImageView = null;
    target.downloadedStatusView = null;
    target.titleView = null;
    target.scoreInfoGroup = null;
    target.scoreBar = null;
    target.scoreTextView = null;
    target.progressArea = null;
    target.watchProgressView = null;
    target.teacherNameView = null;
    target.timeView = null;
    target.maskView = null;
    target.commentTab = null;
    target.commentNumView = null;
    target.commentMaskView = null;
    target.materialTab = null;
    target.materialStatusIcon = null;
    target.materialStatusView = null;
    target.materialMaskView = null;
    target.dividerView = null;
    target.tagXianXia = null;
  }
}

/*
 * Sets each @BindView field of HistoryEpisodeView to the view found by its id in source, and
 * clears all fourteen in unbind. Every lookup runs in the constructor, so a missing id fails there
 * rather than later in bind. The stored target records whether unbind has already run.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class HistoryEpisodeView_ViewBinding implements Unbinder {
  private HistoryEpisodeView target;

  public HistoryEpisodeView_ViewBinding(HistoryEpisodeView target, View source) {
    this.target = target;

    // Each lookup passes the field name, and findRequiredViewAsType also passes the class the found view must
    // match.
    target.labelBar = Utils.findRequiredViewAsType(source, R.id.label_bar, "field 'labelBar'", ViewGroup.class);
    // paddingView is declared as a plain View, so it needs no type check.
    target.paddingView = Utils.findRequiredView(source, R.id.padding_view, "field 'paddingView'");
    target.labelView = Utils.findRequiredViewAsType(source, R.id.label, "field 'labelView'", TextView.class);
    target.episodeContentContainer = Utils.findRequiredViewAsType(source, R.id.episode_content_container, "field 'episodeContentContainer'", ViewGroup.class);
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.episodeNameView = Utils.findRequiredViewAsType(source, R.id.episode_name, "field 'episodeNameView'", TextView.class);
    target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.teacher_name, "field 'teacherNameView'", TextView.class);
    target.watchProgressView = Utils.findRequiredViewAsType(source, R.id.watch_progress, "field 'watchProgressView'", TextView.class);
    target.lectureNameBar = Utils.findRequiredViewAsType(source, R.id.lecture_name_bar, "field 'lectureNameBar'", ViewGroup.class);
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tag, "field 'tagView'", TextView.class);
    target.lectureNameView = Utils.findRequiredViewAsType(source, R.id.lecture_name, "field 'lectureNameView'", TextView.class);
    target.materialContainer = Utils.findRequiredViewAsType(source, R.id.material_container, "field 'materialContainer'", ViewGroup.class);
    target.materialIcon = Utils.findRequiredViewAsType(source, R.id.material_icon, "field 'materialIcon'", ImageView.class);
    target.materialStatusView = Utils.findRequiredViewAsType(source, R.id.material_status, "field 'materialStatusView'", TextView.class);
  }

  /**
   * Nulls the stored target first, which makes any later unbind throw. It then releases every
   * bound view so the target no longer holds them.
   */
  @Override
  public void unbind() {
    HistoryEpisodeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.labelBar = null;
    target.paddingView = null;
    target.labelView = null;
    target.episodeContentContainer = null;
    target.avatarView = null;
    target.episodeNameView = null;
    target.teacherNameView = null;
    target.watchProgressView = null;
    target.lectureNameBar = null;
    target.tagView = null;
    target.lectureNameView = null;
    target.materialContainer = null;
    target.materialIcon = null;
    target.materialStatusView = null;
  }
}

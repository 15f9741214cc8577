/*
 * Looks up the module item view's 33 child views by id in the given root, stores each in the
 * matching field of the view, and clears them all on unbind. The constructor must finish before
 * any bind call touches these fields. unbind may be called once, and afterwards every field is
 * null.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.vip_lecture.R;

import butterknife.internal.Utils;

/**
 * Ties one module item view to its children and holds the view until unbind.
 */
public class VIPLecturePhaseModuleItemView_ViewBinding implements Unbinder {
  private VIPLecturePhaseModuleItemView target;

  /**
   * Each lookup throws IllegalStateException naming the field if the id is absent from source.
   * Lookups that also take a class fail as well when the view has a different type.
   */
  public VIPLecturePhaseModuleItemView_ViewBinding(VIPLecturePhaseModuleItemView target,
      View source) {
    this.target = target;

    target.keqianContainer = Utils.findRequiredViewAsType(source, R.id.keqian_container, "field 'keqianContainer'", ViewGroup.class);
    // Divider fields are declared as plain View, so only their presence is checked and no cast
    // happens.
    target.keqianTopDividerView = Utils.findRequiredView(source, R.id.keqian_top_divider, "field 'keqianTopDividerView'");
    target.keqianIndexView = Utils.findRequiredViewAsType(source, R.id.keqian_index, "field 'keqianIndexView'", TextView.class);
    target.keqianTitleView = Utils.findRequiredViewAsType(source, R.id.keqian_title, "field 'keqianTitleView'", TextView.class);
    target.keqianStatusIconView = Utils.findRequiredViewAsType(source, R.id.keqian_status_icon, "field 'keqianStatusIconView'", ImageView.class);
    target.qianghuaContainer = Utils.findRequiredViewAsType(source, R.id.qianghua_container, "field 'qianghuaContainer'", ViewGroup.class);
    target.qianghuaTopDividerView = Utils.findRequiredView(source, R.id.qianghua_top_divider, "field 'qianghuaTopDividerView'");
    target.qianghuaIndexView = Utils.findRequiredViewAsType(source, R.id.qianghua_index, "field 'qianghuaIndexView'", TextView.class);
    target.qianghuaTitleView = Utils.findRequiredViewAsType(source, R.id.qianghua_title, "field 'qianghuaTitleView'", TextView.class);
    target.qianghuaStatusIconView = Utils.findRequiredViewAsType(source, R.id.qianghua_status_icon, "field 'qianghuaStatusIconView'", ImageView.class);
    target.qianghuaExerciseInfoView = Utils.findRequiredViewAsType(source, R.id.qianghua_exercise_info, "field 'qianghuaExerciseInfoView'", TextView.class);
    target.liveContainer = Utils.findRequiredViewAsType(source, R.id.live_container, "field 'liveContainer'", ViewGroup.class);
    target.liveEpisodeContainer = Utils.findRequiredViewAsType(source, R.id.live_episode_container, "field 'liveEpisodeContainer'", ViewGroup.class);
    target.liveEpisodeTeacherAvatarView = Utils.findRequiredViewAsType(source, R.id.live_episode_teacher_avatar, "field 'liveEpisodeTeacherAvatarView'", ImageView.class);
    target.liveEpisodeTitleView = Utils.findRequiredViewAsType(source, R.id.live_episode_title, "field 'liveEpisodeTitleView'", TextView.class);
    target.liveEpisodeTeacherNameView = Utils.findRequiredViewAsType(source, R.id.live_episode_teacher_name, "field 'liveEpisodeTeacherNameView'", TextView.class);
    target.liveEpisodeTimeView = Utils.findRequiredViewAsType(source, R.id.live_episode_time, "field 'liveEpisodeTimeView'", TextView.class);
    target.liveEpisodeVideoIcon = Utils.findRequiredViewAsType(source, R.id.live_episode_video_icon, "field 'liveEpisodeVideoIcon'", ImageView.class);
    target.liveEpisodeWatchProgressView = Utils.findRequiredViewAsType(source, R.id.live_episode_watch_progress, "field 'liveEpisodeWatchProgressView'", TextView.class);
    target.liveEpisodeCommentIconView = Utils.findRequiredViewAsType(source, R.id.live_episode_comment_icon, "field 'liveEpisodeCommentIconView'", ImageView.class);
    target.liveEpisodeCommentCountView = Utils.findRequiredViewAsType(source, R.id.live_episode_comment_count, "field 'liveEpisodeCommentCountView'", TextView.class);
    target.liveEpisodeMaterialIconView = Utils.findRequiredViewAsType(source, R.id.live_episode_material_icon, "field 'liveEpisodeMaterialIconView'", ImageView.class);
    target.liveEpisodeMaterialTextView = Utils.findRequiredViewAsType(source, R.id.live_episode_material_text, "field 'liveEpisodeMaterialTextView'", TextView.class);
    target.liveEpisodeDividerView = Utils.findRequiredView(source, R.id.live_episode_divider, "field 'liveEpisodeDividerView'");
    target.liveExerciseContainer = Utils.findRequiredViewAsType(source, R.id.live_exercise_container, "field 'liveExerciseContainer'", ViewGroup.class);
    target.liveExerciseStatusIconView = Utils.findRequiredViewAsType(source, R.id.live_exercise_status_icon, "field 'liveExerciseStatusIconView'", ImageView.class);
    target.liveExerciseInfoView = Utils.findRequiredViewAsType(source, R.id.live_exercise_info, "field 'liveExerciseInfoView'", TextView.class);
    target.liveExerciseDividerView = Utils.findRequiredView(source, R.id.live_exercise_divider, "field 'liveExerciseDividerView'");
    target.liveMaterialContainer = Utils.findRequiredViewAsType(source, R.id.live_material_container, "field 'liveMaterialContainer'", ViewGroup.class);
    target.liveMaterialLengthView = Utils.findRequiredViewAsType(source, R.id.live_material_length, "field 'liveMaterialLengthView'", TextView.class);
    target.liveMaterialStatusIconView = Utils.findRequiredViewAsType(source, R.id.live_material_status_icon, "field 'liveMaterialStatusIconView'", ImageView.class);
    target.liveMaterialNameView = Utils.findRequiredViewAsType(source, R.id.live_material_name, "field 'liveMaterialNameView'", TextView.class);
    // The live top divider is looked up after all other fields. The order does not matter, because
    // each lookup stands alone and all of them must succeed for the constructor to return.
    target.liveTopDividerView = Utils.findRequiredView(source, R.id.live_top_divider, "field 'liveTopDividerView'");
  }

  @Override
  public void unbind() {
    VIPLecturePhaseModuleItemView target = this.target;
    // Calling unbind twice fails, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The field list here must match the one in the constructor; any field left out here would
    // keep its view after unbind.
    target.keqianContainer = null;
    target.keqianTopDividerView = null;
    target.keqianIndexView = null;
    target.keqianTitleView = null;
    target.keqianStatusIconView = null;
    target.qianghuaContainer = null;
    target.qianghuaTopDividerView = null;
    target.qianghuaIndexView = null;
    target.qianghuaTitleView = null;
    target.qianghuaStatusIconView = null;
    target.qianghuaExerciseInfoView = null;
    target.liveContainer = null;
    target.liveEpisodeContainer = null;
    target.liveEpisodeTeacherAvatarView = null;
    target.liveEpisodeTitleView = null;
    target.liveEpisodeTeacherNameView = null;
    target.liveEpisodeTimeView = null;
    target.liveEpisodeVideoIcon = null;
    target.liveEpisodeWatchProgressView = null;
    target.liveEpisodeCommentIconView = null;
    target.liveEpisodeCommentCountView = null;
    target.liveEpisodeMaterialIconView = null;
    target.liveEpisodeMaterialTextView = null;
    target.liveEpisodeDividerView = null;
    target.liveExerciseContainer = null;
    target.liveExerciseStatusIconView = null;
    target.liveExerciseInfoView = null;
    target.liveExerciseDividerView = null;
    target.liveMaterialContainer = null;
    target.liveMaterialLengthView = null;
    target.liveMaterialStatusIconView = null;
    target.liveMaterialNameView = null;
    target.liveTopDividerView = null;
  }
}

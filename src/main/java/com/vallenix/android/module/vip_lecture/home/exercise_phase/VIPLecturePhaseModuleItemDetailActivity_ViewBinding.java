/*
 * Looks up each view this activity uses in the given root by resource id and stores it in the
 * matching activity field, then clears those fields on request. The constructor does every lookup
 * at once, so all eleven fields are set as soon as it returns. unbind may run only once, and
 * afterwards the fields are null again.
 */
package com.vallenix.android.module.vip_lecture.home.exercise_phase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.module.vip_lecture.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import butterknife.internal.Utils;

/**
 * Pairs one activity with its views and keeps the activity until unbind, so the fields are cleared
 * on the same instance that was filled.
 */
public class VIPLecturePhaseModuleItemDetailActivity_ViewBinding implements Unbinder {
  private VIPLecturePhaseModuleItemDetailActivity target;

  /**
   * Each lookup throws IllegalStateException naming the field when source lacks the id or the view
   * there has another type. A layout missing any of these ids therefore fails while the screen is
   * being set up, not at the view's first use.
   */
  public VIPLecturePhaseModuleItemDetailActivity_ViewBinding(VIPLecturePhaseModuleItemDetailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.episodeMaterialView = Utils.findRequiredViewAsType(source, R.id.episode_material, "field 'episodeMaterialView'", TextView.class);
    target.episodeContainer = Utils.findRequiredViewAsType(source, R.id.episode_container, "field 'episodeContainer'", ViewGroup.class);
    target.episodeVideoView = Utils.findRequiredViewAsType(source, R.id.episode_video, "field 'episodeVideoView'", FbVideoPlayerView.class);
    target.exerciseContainer = Utils.findRequiredViewAsType(source, R.id.exercise_container, "field 'exerciseContainer'", ViewGroup.class);
    target.exerciseInfoView = Utils.findRequiredViewAsType(source, R.id.exercise_info, "field 'exerciseInfoView'", TextView.class);
    target.createExerciseView = Utils.findRequiredViewAsType(source, R.id.create_exercise, "field 'createExerciseView'", TextView.class);
    target.materialContainer = Utils.findRequiredViewAsType(source, R.id.material_container, "field 'materialContainer'", ViewGroup.class);
    target.materialLengthView = Utils.findRequiredViewAsType(source, R.id.material_length, "field 'materialLengthView'", TextView.class);
    target.materialStatusIconView = Utils.findRequiredViewAsType(source, R.id.material_status_icon, "field 'materialStatusIconView'", ImageView.class);
    target.materialNameView = Utils.findRequiredViewAsType(source, R.id.material_name, "field 'materialNameView'", TextView.class);
  }

  @Override
  public void unbind() {
    VIPLecturePhaseModuleItemDetailActivity target = this.target;
    // A second unbind fails here, because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references lets the views be freed while the activity object lives on; code
    // that reads these fields after unbind gets null.
    target.titleBar = null;
    target.episodeMaterialView = null;
    target.episodeContainer = null;
    target.episodeVideoView = null;
    target.exerciseContainer = null;
    target.exerciseInfoView = null;
    target.createExerciseView = null;
    target.materialContainer = null;
    target.materialLengthView = null;
    target.materialStatusIconView = null;
    target.materialNameView = null;
  }
}

/*
 * Looks up the episode row's checkbox, text views and mask view by id in the source view and
 * stores them in the target's fields. The mask is taken as a plain View while the others are
 * type-checked, and any missing view throws with its field name. unbind clears the target and
 * every field, and a second call throws IllegalStateException.
 */
package com.vallenix.android.ke.ui.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.ke.R;

import butterknife.internal.Utils;

public class EpisodeDownloadItemView_ViewBinding implements Unbinder {
  private EpisodeDownloadItemView target;

  public EpisodeDownloadItemView_ViewBinding(EpisodeDownloadItemView target, View source) {
    this.target = target;

    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkBox'", CheckBox.class);
    target.titleView = Utils.findRequiredViewAsType(source, R.id.episode_title, "field 'titleView'", TextView.class);
    target.teacherNameView = Utils.findRequiredViewAsType(source, R.id.episode_teacher_name, "field 'teacherNameView'", TextView.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.episode_time, "field 'timeView'", TextView.class);
    target.sizeView = Utils.findRequiredViewAsType(source, R.id.episode_size, "field 'sizeView'", TextView.class);
    target.maskView = Utils.findRequiredView(source, R.id.mask, "field 'maskView'");
  }

  @Override
  public void unbind() {
    EpisodeDownloadItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.checkBox = null;
    target.titleView = null;
    target.teacherNameView = null;
    target.timeView = null;
    target.sizeView = null;
    target.maskView = null;
  }
}

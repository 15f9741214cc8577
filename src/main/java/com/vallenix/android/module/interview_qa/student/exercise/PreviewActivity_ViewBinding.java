/*
 * Looks up the layout's bg_video view as the video player type and stores it in the activity's
 * field when constructed, then clears that field on unbind.
 */
package com.vallenix.android.module.interview_qa.student.exercise;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.videoplayer.FbVideoView;

import butterknife.internal.Utils;

public class PreviewActivity_ViewBinding implements Unbinder {
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    target.bgVideoView = Utils.findRequiredViewAsType(source, R.id.bg_video, "field 'bgVideoView'", FbVideoView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // Calling unbind a second time fails fast, because the first call drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgVideoView = null;
  }
}

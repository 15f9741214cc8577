/*
 * Connects the four student tile fields of StudentVideosView to its layout and clears them on
 * unbind.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class StudentVideosView_ViewBinding implements Unbinder {
  private StudentVideosView target;

  /**
   * Every lookup throws if its id is absent or is not a SpeakerVideoView, so init in
   * StudentVideosView can count on all four tiles existing.
   */
  public StudentVideosView_ViewBinding(StudentVideosView target, View source) {
    this.target = target;

    target.studentSpeakerVideoView1 = Utils.findRequiredViewAsType(source, R.id.student_video_1, "field 'studentSpeakerVideoView1'", SpeakerVideoView.class);
    target.studentSpeakerVideoView2 = Utils.findRequiredViewAsType(source, R.id.student_video_2, "field 'studentSpeakerVideoView2'", SpeakerVideoView.class);
    target.studentSpeakerVideoView3 = Utils.findRequiredViewAsType(source, R.id.student_video_3, "field 'studentSpeakerVideoView3'", SpeakerVideoView.class);
    target.studentSpeakerVideoView4 = Utils.findRequiredViewAsType(source, R.id.student_video_4, "field 'studentSpeakerVideoView4'", SpeakerVideoView.class);
  }

  @Override
  public void unbind() {
    StudentVideosView target = this.target;
    // Clearing target first makes a repeated unbind throw rather than run again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // speakerViews in StudentVideosView still holds the tiles after these fields are nulled.
    target.studentSpeakerVideoView1 = null;
    target.studentSpeakerVideoView2 = null;
    target.studentSpeakerVideoView3 = null;
    target.studentSpeakerVideoView4 = null;
  }
}

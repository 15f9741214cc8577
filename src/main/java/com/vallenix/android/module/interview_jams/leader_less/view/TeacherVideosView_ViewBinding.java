/*
 * Connects TeacherVideosView's main tile and four placeholder teacher fields to its layout, and
 * clears them on unbind.
 */
package com.vallenix.android.module.interview_jams.leader_less.view;

import android.view.View;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.interview.view.FakeTeacherView;

import butterknife.internal.Utils;

public class TeacherVideosView_ViewBinding implements Unbinder {
  private TeacherVideosView target;

  /**
   * Each lookup throws if the id is missing or the view has another type, so the layout must
   * provide one SpeakerVideoView and four FakeTeacherViews under these ids.
   */
  public TeacherVideosView_ViewBinding(TeacherVideosView target, View source) {
    this.target = target;

    target.mainTeacherVideoView = Utils.findRequiredViewAsType(source, R.id.teacher_video, "field 'mainTeacherVideoView'", SpeakerVideoView.class);
    target.fakeTeacherVideoView1 = Utils.findRequiredViewAsType(source, R.id.fake_teacher_video_1, "field 'fakeTeacherVideoView1'", FakeTeacherView.class);
    target.fakeTeacherVideoView2 = Utils.findRequiredViewAsType(source, R.id.fake_teacher_video_2, "field 'fakeTeacherVideoView2'", FakeTeacherView.class);
    target.fakeTeacherVideoView3 = Utils.findRequiredViewAsType(source, R.id.fake_teacher_video_3, "field 'fakeTeacherVideoView3'", FakeTeacherView.class);
    target.fakeTeacherVideoView4 = Utils.findRequiredViewAsType(source, R.id.fake_teacher_video_4, "field 'fakeTeacherVideoView4'", FakeTeacherView.class);
  }

  @Override
  public void unbind() {
    TeacherVideosView target = this.target;
    // target is nulled before the fields, so calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fakeTeacherViews list in TeacherVideosView keeps its references to the placeholder views
    // after these fields are cleared.
    target.mainTeacherVideoView = null;
    target.fakeTeacherVideoView1 = null;
    target.fakeTeacherVideoView2 = null;
    target.fakeTeacherVideoView3 = null;
    target.fakeTeacherVideoView4 = null;
  }
}

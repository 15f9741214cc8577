/*
 * Assigns FakeTeacherView's three bound fields from views found by id under the source view, and
 * sets them back to null on unbind. The constructor throws if an id is missing or the view has the
 * wrong type. unbind works only once, because target is cleared first and a second call throws
 * IllegalStateException.
 */
package com.vallenix.android.module.interview_jams.interview.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.videoplayer.FbVideoView;

import butterknife.internal.Utils;

public class FakeTeacherView_ViewBinding implements Unbinder {
  private FakeTeacherView target;

  public FakeTeacherView_ViewBinding(FakeTeacherView target, View source) {
    this.target = target;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.fake_teacher_video, "field 'videoView'", FbVideoView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.fake_teacher_number, "field 'numberView'", TextView.class);
    // The placeholder needs only View methods, so it is fetched without a type cast.
    target.videoEmptyView = Utils.findRequiredView(source, R.id.fake_teacher_video_empty, "field 'videoEmptyView'");
  }

  @Override
  public void unbind() {
    FakeTeacherView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.numberView = null;
    target.videoEmptyView = null;
  }
}

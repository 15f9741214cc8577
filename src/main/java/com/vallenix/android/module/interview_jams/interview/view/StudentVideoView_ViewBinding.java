/*
 * Assigns StudentVideoView's six bound fields from views found by id under the source view, and
 * sets them back to null on unbind. The lookup order differs from the field order, but each lookup
 * stands alone, so order has no effect. A missing id or a wrong view type makes the constructor
 * throw.
 */
package com.vallenix.android.module.interview_jams.interview.view;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.module.video.view.VideoViewNew;

import butterknife.internal.Utils;

public class StudentVideoView_ViewBinding implements Unbinder {
  private StudentVideoView target;

  public StudentVideoView_ViewBinding(StudentVideoView target, View source) {
    this.target = target;
    target.videoView = Utils.findRequiredViewAsType(source, R.id.student_video, "field 'videoView'", VideoViewNew.class);
    // The cover image needs only View methods, so it is fetched without a type cast.
    target.videoCloseView = Utils.findRequiredView(source, R.id.student_video_close_image, "field 'videoCloseView'");
    target.volumeView = Utils.findRequiredViewAsType(source, R.id.student_volume, "field 'volumeView'", AudioVolumeView.class);
    target.numberView = Utils.findRequiredViewAsType(source, R.id.student_number, "field 'numberView'", TextView.class);
    target.timeArea = Utils.findRequiredViewAsType(source, R.id.student_time_group, "field 'timeArea'", Group.class);
    target.timeView = Utils.findRequiredViewAsType(source, R.id.student_time, "field 'timeView'", TextView.class);
  }

  @Override
  public void unbind() {
    StudentVideoView target = this.target;
    // Clearing target before the fields makes unbind single-use; a second call fails here instead
    // of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoView = null;
    target.videoCloseView = null;
    target.volumeView = null;
    target.numberView = null;
    target.timeArea = null;
    target.timeView = null;
  }
}

/*
 * Connects TaskItemView's annotated fields to the views inside a given source view, and turns
 * clicks on the two task containers into calls to the view's click handlers. The constructor does
 * every lookup at once, and unbind reverses this by nulling those fields. The target reference
 * records whether the binding is still live, so a second unbind throws IllegalStateException.
 */
package com.vallenix.android.gwy.mkjxk.analysis.view.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.gwy.mkjxk.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TaskItemView_ViewBinding implements Unbinder {
  private TaskItemView target;

  private View taskVideoContainer;
  private View taskExerciseContainer;

  public TaskItemView_ViewBinding(TaskItemView target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from source or the view has a different type; the
    // quoted text names the field in that error message.
    target.tvVideoTime = Utils.findRequiredViewAsType(source, R.id.tv_video_time, "field 'tvVideoTime'", TextView.class);
    target.ivTaskVideoAvatar = Utils.findRequiredViewAsType(source, R.id.iv_task_video_avatar, "field 'ivTaskVideoAvatar'", ImageView.class);
    target.tvStatusTaskVideo = Utils.findRequiredViewAsType(source, R.id.tv_status_task_video, "field 'tvStatusTaskVideo'", TextView.class);
    target.tvTaskVideoTip = Utils.findRequiredViewAsType(source, R.id.tv_task_video_tip, "field 'tvTaskVideoTip'", TextView.class);
    target.tvExerciseNum = Utils.findRequiredViewAsType(source, R.id.tv_exercise_num, "field 'tvExerciseNum'", TextView.class);
    target.ivTaskExerciseAvatar = Utils.findRequiredViewAsType(source, R.id.iv_task_exercise_avatar, "field 'ivTaskExerciseAvatar'", ImageView.class);
    target.tvStatusTaskExercise = Utils.findRequiredViewAsType(source, R.id.tv_status_task_exercise, "field 'tvStatusTaskExercise'", TextView.class);
    target.tvTaskExerciseTip = Utils.findRequiredViewAsType(source, R.id.tv_task_exercise_tip, "field 'tvTaskExerciseTip'", TextView.class);
    // The containers are looked up as plain View, matching the type of their fields, and they are
    // kept in this object's own fields as well as on the target.
    taskVideoContainer = Utils.findRequiredView(source, R.id.task_video_container, "field 'taskVideoContainer' and method 'onTaskVideoContainerClicked'");
    target.taskVideoContainer = taskVideoContainer;
    // DebouncingOnClickListener drops any further click that arrives before it re-enables itself
    // on the main thread, so a fast double tap starts the player or the exercise only once.
    taskVideoContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTaskVideoContainerClicked();
      }
    });
    taskExerciseContainer = Utils.findRequiredView(source, R.id.task_exercise_container, "field 'taskExerciseContainer' and method 'onTaskExerciseContainerClicked'");
    target.taskExerciseContainer = taskExerciseContainer;
    taskExerciseContainer.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onTaskExerciseContainerClicked();
      }
    });
  }

  @Override
  public void unbind() {
    TaskItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before anything else is what makes a repeat call fail at the check above.
    this.target = null;

    target.tvVideoTime = null;
    target.ivTaskVideoAvatar = null;
    target.tvStatusTaskVideo = null;
    target.tvTaskVideoTip = null;
    target.tvExerciseNum = null;
    target.ivTaskExerciseAvatar = null;
    target.tvStatusTaskExercise = null;
    target.tvTaskExerciseTip = null;
    target.taskVideoContainer = null;
    target.taskExerciseContainer = null;
  }
}

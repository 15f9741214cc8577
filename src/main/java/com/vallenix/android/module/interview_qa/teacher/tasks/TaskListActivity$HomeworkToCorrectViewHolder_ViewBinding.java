/*
 * Connects the row views of a homework item to the fields of a
 * TaskListActivity.HomeworkToCorrectViewHolder, and later clears them. The constructor finds each
 * view by id inside the row and stores it on the holder. unbind nulls those same fields and drops
 * the holder reference, so each binding can be cleared only once.
 */
package com.vallenix.android.module.interview_qa.teacher.tasks;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.ui.RatingBar;

import butterknife.internal.Utils;

public class TaskListActivity$HomeworkToCorrectViewHolder_ViewBinding implements Unbinder {
  private TaskListActivity.HomeworkToCorrectViewHolder target;

  @UiThread
  public TaskListActivity$HomeworkToCorrectViewHolder_ViewBinding(
      TaskListActivity.HomeworkToCorrectViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails at once if the id is missing from the row or has another view
    // type. The quoted field name goes into that error message, so a wrong layout is reported by
    // field.
    target.avatarView = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatarView'", ImageView.class);
    target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickNameView'", TextView.class);
    target.homeworkNameView = Utils.findRequiredViewAsType(source, R.id.homework_name, "field 'homeworkNameView'", TextView.class);
    target.questionNumberView = Utils.findRequiredViewAsType(source, R.id.question_number, "field 'questionNumberView'", TextView.class);
    target.remainTimeView = Utils.findRequiredViewAsType(source, R.id.remain_time, "field 'remainTimeView'", TextView.class);
    // scoreContainer is declared as a plain View, so no type is passed and no cast is checked.
    target.scoreContainer = Utils.findRequiredView(source, R.id.score_container, "field 'scoreContainer'");
    target.scoreBar = Utils.findRequiredViewAsType(source, R.id.score_bar, "field 'scoreBar'", RatingBar.class);
    target.score = Utils.findRequiredViewAsType(source, R.id.score, "field 'score'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskListActivity.HomeworkToCorrectViewHolder target = this.target;
    // A second unbind on the same binding throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarView = null;
    target.nickNameView = null;
    target.homeworkNameView = null;
    target.questionNumberView = null;
    target.remainTimeView = null;
    target.scoreContainer = null;
    target.scoreBar = null;
    target.score = null;
  }
}

/*
 * Wires TasksHeaderView's fields to its inflated children and clears them again. The constructor
 * looks up each id under source and assigns the view, casting it where the field is a specific
 * widget type; unbind nulls the same eleven fields and drops the target reference.
 */
package com.vallenix.android.module.jingpinban.tasks.header;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.tasks.filter.TaskFilterView;

import butterknife.internal.Utils;

public class TasksHeaderView_ViewBinding implements Unbinder {
  private TasksHeaderView target;

  public TasksHeaderView_ViewBinding(TasksHeaderView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not of the given class, so
    // the layout and the field types must agree.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.right = Utils.findRequiredViewAsType(source, R.id.right, "field 'right'", ImageView.class);
    // Plain View fields skip the type check and only require the id to exist.
    target.item = Utils.findRequiredView(source, R.id.item, "field 'item'");
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.subtitle = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.bg = Utils.findRequiredView(source, R.id.bg, "field 'bg'");
    target.subHeader = Utils.findRequiredView(source, R.id.sub_header, "field 'subHeader'");
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.goLecture = Utils.findRequiredViewAsType(source, R.id.go_lecture, "field 'goLecture'", TextView.class);
    target.tip = Utils.findRequiredViewAsType(source, R.id.tip, "field 'tip'", TextView.class);
    target.taskFilterView = Utils.findRequiredViewAsType(source, R.id.task_filter_view, "field 'taskFilterView'", TaskFilterView.class);
  }

  @Override
  public void unbind() {
    TasksHeaderView target = this.target;
    // A second unbind fails here because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding no longer holds the view even while the nulling
    // runs.
    this.target = null;

    target.icon = null;
    target.right = null;
    target.item = null;
    target.title = null;
    target.subtitle = null;
    target.bg = null;
    target.subHeader = null;
    target.totalTime = null;
    target.goLecture = null;
    target.tip = null;
    target.taskFilterView = null;
  }
}

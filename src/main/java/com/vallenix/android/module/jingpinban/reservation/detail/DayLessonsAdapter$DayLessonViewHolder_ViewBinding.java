/*
 * Connects a day row's three views to its holder, and disconnects them when unbinding ends.
 */
package com.vallenix.android.module.jingpinban.reservation.detail;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.jingpinban.R;

import butterknife.internal.Utils;

public class DayLessonsAdapter$DayLessonViewHolder_ViewBinding implements Unbinder {
  private DayLessonsAdapter.DayLessonViewHolder target;

  /**
   * Looks up the title, limit hint and horizontal lesson list inside the inflated row and stores
   * them on the holder. ButterKnife's required lookup fails at once if an id is missing or the
   * view has another type.
   */
  public DayLessonsAdapter$DayLessonViewHolder_ViewBinding(DayLessonsAdapter.DayLessonViewHolder target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.day_title, "field 'title'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.limit_hint, "field 'hint'", TextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.lesson_list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Copies the target and clears the field first, so a second call throws instead of touching a
    // holder that was already released.
    DayLessonsAdapter.DayLessonViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.hint = null;
    target.recyclerView = null;
  }
}

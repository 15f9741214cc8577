/*
 * Connects a drawing row holder to its inflated item view. The constructor finds six text views
 * and two constraint-layout Groups by id and writes each into the matching holder field. unbind
 * drops the holder reference and nulls the same eight fields, so each of the two runs once,
 * constructor first.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class PrepareListAdapter$EntryDrawingViewHolder_ViewBinding implements Unbinder {
  private PrepareListAdapter.EntryDrawingViewHolder target;

  public PrepareListAdapter$EntryDrawingViewHolder_ViewBinding(PrepareListAdapter.EntryDrawingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with the quoted field description when the id is absent from source, so a
    // layout lacking any of these views breaks when the holder is created rather than at first
    // use.
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.startDrawBtn = Utils.findRequiredViewAsType(source, R.id.start_draw, "field 'startDrawBtn'", TextView.class);
    target.drawGroup = Utils.findRequiredViewAsType(source, R.id.group, "field 'drawGroup'", TextView.class);
    target.drawNumber = Utils.findRequiredViewAsType(source, R.id.number, "field 'drawNumber'", TextView.class);
    target.number_hint = Utils.findRequiredViewAsType(source, R.id.number_hint, "field 'number_hint'", TextView.class);
    target.groupViews = Utils.findRequiredViewAsType(source, R.id.group_views, "field 'groupViews'", Group.class);
    target.numberViews = Utils.findRequiredViewAsType(source, R.id.number_views, "field 'numberViews'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrepareListAdapter.EntryDrawingViewHolder target = this.target;
    // Repeat calls throw because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.content = null;
    target.hint = null;
    target.startDrawBtn = null;
    target.drawGroup = null;
    target.drawNumber = null;
    target.number_hint = null;
    target.groupViews = null;
    target.numberViews = null;
  }
}

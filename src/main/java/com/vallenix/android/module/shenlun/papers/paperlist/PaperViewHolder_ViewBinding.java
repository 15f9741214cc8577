/*
 * Looks up the three text views of a PaperViewHolder in its row view and assigns them, then sets
 * them to null on unbind.
 */
package com.vallenix.android.module.shenlun.papers.paperlist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.module.shenlun.R;

import butterknife.internal.Utils;

public class PaperViewHolder_ViewBinding implements Unbinder {
  private PaperViewHolder target;

  public PaperViewHolder_ViewBinding(PaperViewHolder target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing from the row or the view is not a TextView, so the
    // layout must define title, finish_count and finish_status.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.finishCount = Utils.findRequiredViewAsType(source, R.id.finish_count, "field 'finishCount'", TextView.class);
    target.finishStatus = Utils.findRequiredViewAsType(source, R.id.finish_status, "field 'finishStatus'", TextView.class);
  }

  @Override
  public void unbind() {
    PaperViewHolder target = this.target;
    // target doubles as the bound flag, so a second unbind finds it null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.finishCount = null;
    target.finishStatus = null;
  }
}

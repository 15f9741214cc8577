/*
 * Connects the title text and divider views of one row in the forward-confirm list, and clears
 * them again in unbind(). The constructor requires both ids under source. The divider is kept as a
 * plain View because only its visibility is changed. unbind() throws if it is called a second
 * time.
 */
package com.vallenix.android.im.relation;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;

import butterknife.internal.Utils;

public class ForwardConfirmDialog$InnerViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value marks an unbind that has already
   * run.
   */
  private ForwardConfirmDialog.InnerViewHolder target;

  public ForwardConfirmDialog$InnerViewHolder_ViewBinding(ForwardConfirmDialog.InnerViewHolder target,
      View source) {
    this.target = target;

    target.titleView = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleView'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  public void unbind() {
    ForwardConfirmDialog.InnerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is dropped before the fields are nulled, so any later unbind call fails at
    // the check above.
    this.target = null;

    target.titleView = null;
    target.divider = null;
  }
}

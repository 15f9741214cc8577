/*
 * Binds each view field of EntryActivity to its view in the layout by id and clears those fields
 * again on unbind. The constructor looks up every view in the given source view and fails if one
 * is missing or of the wrong type, so the layout must contain all twelve ids. unbind may run only
 * once per instance.
 */
package com.vallenix.android.smartpen.exercise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.ui.RoundCornerButton;

import butterknife.internal.Utils;

public class EntryActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the binding as cleared.
   */
  private EntryActivity target;

  public EntryActivity_ViewBinding(EntryActivity target, View source) {
    this.target = target;

    // The quoted field description appears only in the error raised when the view is missing or of
    // the wrong type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.normalModeView = Utils.findRequiredViewAsType(source, R.id.exercise_normal, "field 'normalModeView'", RoundCornerButton.class);
    target.smartpenModeView = Utils.findRequiredViewAsType(source, R.id.exercise_smartpen, "field 'smartpenModeView'", RoundCornerButton.class);
    target.startView = Utils.findRequiredViewAsType(source, R.id.exercise_start, "field 'startView'", RoundCornerButton.class);
    target.smartpenInfoGroup = Utils.findRequiredViewAsType(source, R.id.smartpen_info_group, "field 'smartpenInfoGroup'", Group.class);
    target.bookDescView = Utils.findRequiredViewAsType(source, R.id.smartpen_book_desc, "field 'bookDescView'", TextView.class);
    target.smartpenStateImageView = Utils.findRequiredViewAsType(source, R.id.smartpen_state_icon, "field 'smartpenStateImageView'", ImageView.class);
    target.smartpenStateTextView = Utils.findRequiredViewAsType(source, R.id.smartpen_state_tip, "field 'smartpenStateTextView'", TextView.class);
    target.smartpenConnGroup = Utils.findRequiredViewAsType(source, R.id.smartpen_conn_group, "field 'smartpenConnGroup'", Group.class);
    // connView is typed as a plain View, so it needs no type check.
    target.connView = Utils.findRequiredView(source, R.id.smartpen_conn_bg, "field 'connView'");
    target.connImageView = Utils.findRequiredViewAsType(source, R.id.smartpen_conn_progress, "field 'connImageView'", ImageView.class);
    target.connTextView = Utils.findRequiredViewAsType(source, R.id.smartpen_conn_text, "field 'connTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    EntryActivity target = this.target;
    // A second unbind throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the activity no longer holds its views after unbinding.
    target.titleBar = null;
    target.normalModeView = null;
    target.smartpenModeView = null;
    target.startView = null;
    target.smartpenInfoGroup = null;
    target.bookDescView = null;
    target.smartpenStateImageView = null;
    target.smartpenStateTextView = null;
    target.smartpenConnGroup = null;
    target.connView = null;
    target.connImageView = null;
    target.connTextView = null;
  }
}

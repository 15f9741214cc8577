/*
 * Fills the activity's annotated view fields from the given source view and clears them again. The
 * constructor finds each field's view by id with a required lookup, some with a type check, and
 * passes the field name for the failure message. unbind nulls the same seven fields and the stored
 * target.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class InterviewPrepareActivity_ViewBinding implements Unbinder {
  private InterviewPrepareActivity target;

  public InterviewPrepareActivity_ViewBinding(InterviewPrepareActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.imWrapper = Utils.findRequiredView(source, R.id.im_wrapper, "field 'imWrapper'");
    target.imNewMsgIcon = Utils.findRequiredView(source, R.id.im_new_msg_icon, "field 'imNewMsgIcon'");
    target.imUnreadNum = Utils.findRequiredViewAsType(source, R.id.im_unread_num, "field 'imUnreadNum'", TextView.class);
    target.imUserCount = Utils.findRequiredViewAsType(source, R.id.im_user_count, "field 'imUserCount'", TextView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InterviewPrepareActivity target = this.target;
    // A second unbind finds the target already null and throws, so unbinding works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.imWrapper = null;
    target.imNewMsgIcon = null;
    target.imUnreadNum = null;
    target.imUserCount = null;
    target.hint = null;
    target.loading = null;
  }
}

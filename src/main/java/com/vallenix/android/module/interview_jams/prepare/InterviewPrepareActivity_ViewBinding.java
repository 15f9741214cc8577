package com.vallenix.android.module.interview_jams.prepare;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import unnamed.ViewFinder;

public class InterviewPrepareActivity_ViewBinding implements Unbinder {
  private InterviewPrepareActivity target;

  public InterviewPrepareActivity_ViewBinding(InterviewPrepareActivity target, View source) {
    this.target = target;

    target.recyclerView = ViewFinder.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.imWrapper = ViewFinder.findRequiredView(source, R.id.im_wrapper, "field 'imWrapper'");
    target.imNewMsgIcon = ViewFinder.findRequiredView(source, R.id.im_new_msg_icon, "field 'imNewMsgIcon'");
    target.imUnreadNum = ViewFinder.findRequiredViewAsType(source, R.id.im_unread_num, "field 'imUnreadNum'", TextView.class);
    target.imUserCount = ViewFinder.findRequiredViewAsType(source, R.id.im_user_count, "field 'imUserCount'", TextView.class);
    target.hint = ViewFinder.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.loading = ViewFinder.findRequiredViewAsType(source, R.id.loading, "field 'loading'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    InterviewPrepareActivity target = this.target;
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

/*
 * Assigns the activity's three required views found under the source view, and clears those fields
 * again in unbind.
 */
package com.vallenix.android.moment.question.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentActionsView;

import in.srain.cube.views.ptr.PtrFrameLayout;

import butterknife.internal.Utils;

public class QuestionDetailActivity_ViewBinding implements Unbinder {
  private QuestionDetailActivity target;

  public QuestionDetailActivity_ViewBinding(QuestionDetailActivity target, View source) {
    this.target = target;

    // If a view is missing or has the wrong type, the description string is used in the error that
    // is thrown.
    target.ptrFrameLayout = Utils.findRequiredViewAsType(source, R.id.pull_refresh_container, "field 'ptrFrameLayout'", PtrFrameLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'recyclerView'", RecyclerView.class);
    target.commentActionsView = Utils.findRequiredViewAsType(source, R.id.comment_actions_view, "field 'commentActionsView'", CommentActionsView.class);
  }

  @Override
  public void unbind() {
    QuestionDetailActivity target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ptrFrameLayout = null;
    target.recyclerView = null;
    target.commentActionsView = null;
  }
}

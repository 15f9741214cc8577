/*
 * Looks up the four child views of a LectureActionsView in a source view by id and assigns them to
 * its fields, then sets them back to null on unbind. findRequiredViewAsType throws if a view is
 * absent or has the wrong type, and names the field in its message.
 */
package com.vallenix.android.moment.lecture;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.moment.R;

import butterknife.internal.Utils;

public class LectureActionsView_ViewBinding implements Unbinder {
  private LectureActionsView target;

  public LectureActionsView_ViewBinding(LectureActionsView target, View source) {
    this.target = target;

    target.readCountView = Utils.findRequiredViewAsType(source, R.id.read_count_view, "field 'readCountView'", TextView.class);
    target.forwardCountView = Utils.findRequiredViewAsType(source, R.id.forward_count_view, "field 'forwardCountView'", TextView.class);
    target.likeCountView = Utils.findRequiredViewAsType(source, R.id.like_count_view, "field 'likeCountView'", TextView.class);
    target.likeAnimView = Utils.findRequiredViewAsType(source, R.id.like_anim_view, "field 'likeAnimView'", ImageView.class);
  }

  @Override
  public void unbind() {
    LectureActionsView target = this.target;
    // A second unbind throws, because the first call already cleared the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readCountView = null;
    target.forwardCountView = null;
    target.likeCountView = null;
    target.likeAnimView = null;
  }
}

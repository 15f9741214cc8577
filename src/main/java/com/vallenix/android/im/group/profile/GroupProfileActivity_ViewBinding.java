/*
 * Connects the group profile activity's view fields to the views of an inflated layout, and
 * disconnects them again. The constructor looks up each required view by resource id under the
 * given source view and assigns it to the matching field of the target, checking it against the
 * expected type. The quoted description names the field in the error raised when a view is missing
 * or has another type. unbind() must follow the constructor and may run only once: it drops the
 * stored target first, then nulls every field it set, so a second call throws.
 */
package com.vallenix.android.im.group.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.customview.ProfileItem;
import com.vallenix.android.im.ui.SwitchItemView;

import butterknife.internal.Utils;

public class GroupProfileActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind(); a null value is how unbind() detects that it
   * has already run.
   */
  private GroupProfileActivity target;

  public GroupProfileActivity_ViewBinding(GroupProfileActivity target, View source) {
    this.target = target;

    target.nameView = Utils.findRequiredViewAsType(source, R.id.groupName, "field 'nameView'", ProfileItem.class);
    target.groupNoticeView = Utils.findRequiredViewAsType(source, R.id.groupNotice, "field 'groupNoticeView'", ProfileItem.class);
    target.groupFileView = Utils.findRequiredViewAsType(source, R.id.groupFile, "field 'groupFileView'", ProfileItem.class);
    target.groupLeaveView = Utils.findRequiredViewAsType(source, R.id.groupLeave, "field 'groupLeaveView'", ProfileItem.class);
    target.groupFeedbackView = Utils.findRequiredViewAsType(source, R.id.groupFeedback, "field 'groupFeedbackView'", ProfileItem.class);
    target.groupBirthdayView = Utils.findRequiredViewAsType(source, R.id.groupBirthday, "field 'groupBirthdayView'", ProfileItem.class);
    target.memberView = Utils.findRequiredViewAsType(source, R.id.member, "field 'memberView'", ProfileItem.class);
    target.setAllShutUpView = Utils.findRequiredViewAsType(source, R.id.setAllShutUp, "field 'setAllShutUpView'", ProfileItem.class);
    target.messageFilterView = Utils.findRequiredViewAsType(source, R.id.groupMessageFilter, "field 'messageFilterView'", SwitchItemView.class);
    target.remindMsgSwitchView = Utils.findRequiredViewAsType(source, R.id.remindMsgSwitch, "field 'remindMsgSwitchView'", SwitchItemView.class);
    target.quitGroupBtn = Utils.findRequiredViewAsType(source, R.id.quit_group_btn, "field 'quitGroupBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied into a local so the fields can still be nulled after the stored
    // reference is dropped.
    GroupProfileActivity target = this.target;
    // Calling unbind twice fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nameView = null;
    target.groupNoticeView = null;
    target.groupFileView = null;
    target.groupLeaveView = null;
    target.groupFeedbackView = null;
    target.groupBirthdayView = null;
    target.memberView = null;
    target.setAllShutUpView = null;
    target.messageFilterView = null;
    target.remindMsgSwitchView = null;
    target.quitGroupBtn = null;
  }
}

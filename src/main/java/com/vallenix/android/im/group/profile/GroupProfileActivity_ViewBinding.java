package com.vallenix.android.im.group.profile;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.vallenix.android.im.R;
import com.vallenix.android.im.timchat.ui.customview.ProfileItem;
import com.vallenix.android.im.ui.SwitchItemView;

import unnamed.ViewFinder;

/**
 * Binds GroupProfileActivity's view fields to views in source by resource id. The class argument
 * sets the type each field receives, and the quoted string names the target field.
 */
public class GroupProfileActivity_ViewBinding implements Unbinder {
  private GroupProfileActivity target;

  public GroupProfileActivity_ViewBinding(GroupProfileActivity target, View source) {
    this.target = target;

    target.nameView = ViewFinder.find(source, R.id.groupName, "field 'nameView'", ProfileItem.class);
    target.groupNoticeView = ViewFinder.find(source, R.id.groupNotice, "field 'groupNoticeView'", ProfileItem.class);
    target.groupFileView = ViewFinder.find(source, R.id.groupFile, "field 'groupFileView'", ProfileItem.class);
    target.groupLeaveView = ViewFinder.find(source, R.id.groupLeave, "field 'groupLeaveView'", ProfileItem.class);
    target.groupFeedbackView = ViewFinder.find(source, R.id.groupFeedback, "field 'groupFeedbackView'", ProfileItem.class);
    target.groupBirthdayView = ViewFinder.find(source, R.id.groupBirthday, "field 'groupBirthdayView'", ProfileItem.class);
    target.memberView = ViewFinder.find(source, R.id.member, "field 'memberView'", ProfileItem.class);
    target.setAllShutUpView = ViewFinder.find(source, R.id.setAllShutUp, "field 'setAllShutUpView'", ProfileItem.class);
    // The two switch rows are requested as SwitchItemView rather than ProfileItem, so their views
    // in the layout have to be of that type.
    target.messageFilterView = ViewFinder.find(source, R.id.groupMessageFilter, "field 'messageFilterView'", SwitchItemView.class);
    target.remindMsgSwitchView = ViewFinder.find(source, R.id.remindMsgSwitch, "field 'remindMsgSwitchView'", SwitchItemView.class);
    target.quitGroupBtn = ViewFinder.find(source, R.id.quit_group_btn, "field 'quitGroupBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    GroupProfileActivity target = this.target;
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

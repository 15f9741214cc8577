/*
 * Wires the views of BaseActivity to their layout ids with ButterKnife's required-view lookups,
 * and clears those references again on unbind. Each lookup names the field it fills, so a missing
 * id or a view of the wrong type fails while the binding is being built.
 */
package com.vallenix.android.module.interview_jams.interview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.vallenix.android.module.interview_jams.R;

import butterknife.internal.Utils;

public class BaseActivity_ViewBinding implements Unbinder {
  private BaseActivity target;

  /**
   * Every field on the target is assigned from source in the constructor, so all the views exist
   * before any code in BaseActivity uses them, for example before initEngineCallback sets a click
   * listener on rootView.
   */
  public BaseActivity_ViewBinding(BaseActivity target, View source) {
    this.target = target;

    target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", ViewGroup.class);
    target.teacherVideoArea = Utils.findRequiredViewAsType(source, R.id.teacher_video_area, "field 'teacherVideoArea'", LinearLayout.class);
    target.studentVideoArea = Utils.findRequiredViewAsType(source, R.id.student_video_area, "field 'studentVideoArea'", ViewGroup.class);
    target.questionBtn = Utils.findRequiredView(source, R.id.question_btn_bg, "field 'questionBtn'");
    target.questionBtnImage = Utils.findRequiredViewAsType(source, R.id.question_btn_image, "field 'questionBtnImage'", ImageView.class);
    target.mineMicBtn = Utils.findRequiredViewAsType(source, R.id.mine_mic_btn, "field 'mineMicBtn'", ImageView.class);
    target.questionContainer = Utils.findRequiredViewAsType(source, R.id.question_container, "field 'questionContainer'", ViewGroup.class);
    target.coverView = Utils.findRequiredViewAsType(source, R.id.cover_group, "field 'coverView'", Group.class);
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar_container, "field 'topBar'", ViewGroup.class);
    target.bottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_bar_container, "field 'bottomBar'", ViewGroup.class);
    target.micCountdownGroup = Utils.findRequiredViewAsType(source, R.id.mic_countdown_group, "field 'micCountdownGroup'", Group.class);
    target.micCountdownMaskView = Utils.findRequiredView(source, R.id.mic_countdown_mask, "field 'micCountdownMaskView'");
    target.micCountdownTextView = Utils.findRequiredViewAsType(source, R.id.mic_countdown_text, "field 'micCountdownTextView'", TextView.class);
    target.messageContainer = Utils.findRequiredViewAsType(source, R.id.message_container, "field 'messageContainer'", ViewGroup.class);
    target.messageInputContainer = Utils.findRequiredViewAsType(source, R.id.message_input_container, "field 'messageInputContainer'", ViewGroup.class);
    target.topMessageView = Utils.findRequiredViewAsType(source, R.id.message_top, "field 'topMessageView'", TextView.class);
    target.messageBtn = Utils.findRequiredView(source, R.id.message_btn_bg, "field 'messageBtn'");
    target.messageRedDotView = Utils.findRequiredView(source, R.id.message_red_dot, "field 'messageRedDotView'");
  }

  /**
   * Clears target first and then nulls every view field, so the activity no longer holds
   * references to its views after unbinding.
   */
  @Override
  public void unbind() {
    BaseActivity target = this.target;
    // A second unbind call throws instead of silently doing nothing, because target has already
    // been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.teacherVideoArea = null;
    target.studentVideoArea = null;
    target.questionBtn = null;
    target.questionBtnImage = null;
    target.mineMicBtn = null;
    target.questionContainer = null;
    target.coverView = null;
    target.topBar = null;
    target.bottomBar = null;
    target.micCountdownGroup = null;
    target.micCountdownMaskView = null;
    target.micCountdownTextView = null;
    target.messageContainer = null;
    target.messageInputContainer = null;
    target.topMessageView = null;
    target.messageBtn = null;
    target.messageRedDotView = null;
  }
}

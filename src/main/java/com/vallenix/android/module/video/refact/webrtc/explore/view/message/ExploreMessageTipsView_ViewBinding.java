/*
 * Binds the three views of ExploreMessageTipsView by id and clears them again. The constructor
 * assigns each field from the source view and fails if an id is absent or the view has the wrong
 * type; unbind nulls the same fields.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.view.message;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.vallenix.android.module.video.R;

import butterknife.internal.Utils;

public class ExploreMessageTipsView_ViewBinding implements Unbinder {
  private ExploreMessageTipsView target;

  @UiThread
  public ExploreMessageTipsView_ViewBinding(ExploreMessageTipsView target, View source) {
    this.target = target;

    target.tipsContainer = Utils.findRequiredViewAsType(source, R.id.msg_tips_container, "field 'tipsContainer'", ViewGroup.class);
    target.tipsIconView = Utils.findRequiredViewAsType(source, R.id.msg_tips_icon, "field 'tipsIconView'", ImageView.class);
    target.tipsTextView = Utils.findRequiredViewAsType(source, R.id.msg_tips_text, "field 'tipsTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExploreMessageTipsView target = this.target;
    // The target is cleared before the fields, so a second unbind call throws instead of running
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tipsContainer = null;
    target.tipsIconView = null;
    target.tipsTextView = null;
  }
}

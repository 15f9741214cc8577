/*
 * Binds messageInputView for LivePlayerView after the base binding has bound the inherited views.
 * ButterKnife's findRequiredViewAsType throws if the layout lacks message_input_view or that view
 * is not a MessageInputView.
 */
package com.vallenix.android.module.video.refact.webrtc.explore.live;

import android.view.View;

import androidx.annotation.UiThread;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.explore.common.BasePlayerView_ViewBinding;
import com.vallenix.android.module.video.refact.webrtc.explore.view.message.MessageInputView;

import butterknife.internal.Utils;

public class LivePlayerView_ViewBinding extends BasePlayerView_ViewBinding{
  private LivePlayerView target;

  @UiThread
  public LivePlayerView_ViewBinding(LivePlayerView target, View source) {
    super(target, source);

    this.target = target;

    target.messageInputView = Utils.findRequiredViewAsType(source,  R.id.message_input_view, "field 'messageInputView'", MessageInputView.class);
  }
}

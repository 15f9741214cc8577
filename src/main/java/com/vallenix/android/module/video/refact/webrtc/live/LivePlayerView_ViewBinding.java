/*
 * Binds LivePlayerView's three landscape mic views by id after the base binding has bound the base
 * class's fields, failing at bind time if any view is missing.
 */
package com.vallenix.android.module.video.refact.webrtc.live;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.refact.webrtc.common.BasePlayerView_ViewBinding;

import butterknife.internal.Utils;

public class LivePlayerView_ViewBinding extends BasePlayerView_ViewBinding {
  private LivePlayerView target;

  public LivePlayerView_ViewBinding(LivePlayerView target, View source) {
    super(target, source);

    this.target = target;

    // Looked up without a type check, as the field is a plain View whose children are filled
    // through ViewBinder.
    target.micFullscreenCountdownContainer = 
        Utils.findRequiredView(source, R.id.player_mic_fullscreen_countdown_container, "field 'micFullscreenCountdownContainer'");
    target.micFullscreenMineCameraStatusView = 
        Utils.findRequiredViewAsType(source, R.id.player_mic_fullscreen_mine_camera_state, "field 'micFullscreenMineCameraStatusView'", ImageView.class);
    target.micFullscreenMineMicStatusView = 
        Utils.findRequiredViewAsType(source, R.id.player_mic_fullscreen_mine_mic_state, "field 'micFullscreenMineMicStatusView'", ImageView.class);
  }

}

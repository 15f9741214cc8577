/*
 * Adds nothing to BasePlayerView; it passes the lifecycle owner and the logo container straight to
 * the base constructor.
 */
package com.vallenix.android.module.video.refact.webrtc.offline;

import android.view.ViewGroup;

import com.vallenix.android.module.video.refact.webrtc.common.BasePlayerView;

import androidx.lifecycle.LifecycleOwner;

class OfflinePlayerView extends BasePlayerView {

    OfflinePlayerView(LifecycleOwner lifecycleOwner, ViewGroup logoContainer) {
        super(lifecycleOwner, logoContainer);
    }
}

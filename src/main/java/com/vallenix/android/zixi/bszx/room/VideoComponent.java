/*
 * Shows one video channel from the Live engine in a VideoViewNew: an engine callback drops frames
 * from other channels and queues the rest on the view, and show and hide switch rendering and
 * visibility together. It observes the owner's lifecycle and pauses the view when the owner is
 * destroyed.
 */
package com.vallenix.android.zixi.bszx.room;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.view.VideoViewNew;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

class VideoComponent implements LifecycleObserver {
    VideoViewNew videoView;

    public VideoComponent(
            LifecycleOwner owner,
            VideoViewNew videoView,
            Live live,
            long channelId) {
        this.videoView = videoView;
        owner.getLifecycle().addObserver(this);

        live.addEngineCallback(
                new EngineCallback() {
                    @Override
                    public void onVideoBitmap(
                            int streamType, int videoChannelId, RotationBitmap rotationBitmap) {
                        // Frames whose channel id differs from the one this component was built
                        // for are dropped before queueing.
                        if (videoChannelId != channelId) return;
                        videoView.enqueueBitmap(rotationBitmap);
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        videoView.pause();
    }

    public void show() {
        videoView.setRenderVideo(true);
        videoView.setVisibility(View.VISIBLE);
    }

    public void hide() {
        videoView.setRenderVideo(false);
        videoView.setVisibility(View.GONE);
    }
}

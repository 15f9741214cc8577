/*
 * A video player view that follows a LifecycleOwner. After setLifecycleOwner registers it, the
 * owner's pause event pauses playback, and its destroy event releases the player and unregisters
 * the view. Before registration, no lifecycle events reach it.
 */
package com.vallenix.android.module.article_training.home.phase.task;

import android.content.Context;
import android.util.AttributeSet;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class LifecycleVideoPlayerView extends FbVideoPlayerView implements LifecycleObserver {
    private LifecycleOwner lifecycleOwner;

    public LifecycleVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LifecycleVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LifecycleVideoPlayerView(Context context) {
        super(context);
    }

    /**
     * Must be called once per owner, because onDestroy removes the observer from the owner stored
     * here.
     */
    public void setLifecycleOwner(LifecycleOwner fragment) {
        lifecycleOwner = fragment;
        fragment.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        pause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        release();
        lifecycleOwner.getLifecycle().removeObserver(this);
    }
}

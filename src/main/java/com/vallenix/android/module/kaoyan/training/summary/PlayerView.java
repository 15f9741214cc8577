/*
 * Video player view that forwards detach and visibility changes to the base player only while its
 * host activity is finishing. While the screen stays open, both events are swallowed.
 */
package com.vallenix.android.module.kaoyan.training.summary;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

public class PlayerView extends FbVideoPlayerView {
    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerView(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        // The view's context must be an Activity, or this cast throws.
        Activity activity = (Activity) getContext();
        if(activity.isFinishing())
            super.onDetachedFromWindow();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        Activity activity = (Activity) getContext();
        if(activity.isFinishing())
            super.onVisibilityChanged(changedView, visibility);
    }
}

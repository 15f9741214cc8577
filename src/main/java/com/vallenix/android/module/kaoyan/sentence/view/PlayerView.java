/*
 * Video player view that passes detach and visibility changes to the base player only while its
 * hosting activity is finishing; in every other case those events skip the base handling entirely.
 */
package com.vallenix.android.module.kaoyan.sentence.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.videoplayer.FbVideoPlayerView;

public class PlayerView extends FbVideoPlayerView {
    public PlayerView(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public PlayerView(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public PlayerView(final Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        // The view's context must be an Activity; any other context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            super.onDetachedFromWindow();
        }
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        Activity activity = (Activity) getContext();
        if (activity.isFinishing()) {
            super.onVisibilityChanged(view, visibility);
        }
    }
}

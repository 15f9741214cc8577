/*
 * Hosts the sales header video inside the header's player container and switches between a static
 * background with a play icon and the visible video as playback pauses or progresses. bindView
 * installs the inherited playerListener, and the listener that setVideo passes to the superclass
 * forwards pause and progress events to it. The field videoShown keeps the last playback state, so
 * a later bindView restores the video container's visibility. When playback ends, the element is
 * reported as shown to the SalesListener given to setVideo.
 */
package com.vallenix.android.business.sales_view.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.business.sales_view.SaleVideoView;
import com.vallenix.android.business.sales_view.SalesElement;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.EmptyPlaybackListener;
import unnamed.SalesListener;
import unnamed.ViewBinder;

public class SaleHeaderVideoView extends SaleVideoView {
    /**
     * Set to true on each progress callback and to false on pause; bindView reads it to decide
     * whether the video container starts visible or gone.
     */
    private boolean videoShown = false;

    public SaleHeaderVideoView(Context context) {
        super(context);
    }

    public SaleHeaderVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SaleHeaderVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public SaleVideoView bindView(ViewBinder binder) {
        // The first child starts transparent so the header background shows through; it turns
        // white only once progress reports that video is playing.
        getChildAt(0).setBackgroundColor(android.graphics.Color.TRANSPARENT);

        View videoContainer = binder.findView(R.id.video_container);
        if (videoContainer != null) {
            videoContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            videoContainer.setVisibility(videoShown ? View.VISIBLE : View.GONE);
        }

        // Tapping the header's play icon calls the inherited goBack and then records the click
        // with the analytics helper.
        binder.setOnClickListener(R.id.header_video_play_icon, this::onPlayIconClick);

        View icon = binder.findView(R.id.video_play_big);
        if (icon != null) {
            // The large play icon is hidden by alpha rather than visibility, so it keeps its
            // layout space while the header's own play icon is used instead.
            icon.setAlpha(0);
        }

        // A new listener replaces the old one on each bind and captures this binder, so pause and
        // progress events update the most recently bound header views.
        playerListener = new EmptyPlaybackListener() {
            @Override
            public void onPaused() {
                super.onPaused();
                videoShown = false;
                getChildAt(0).setBackgroundColor(android.graphics.Color.TRANSPARENT);
                binder.setVisible(R.id.header_video_bg, View.VISIBLE)
                        .setVisible(R.id.header_video_play_icon, true)
                        .setVisible(R.id.video_container, false);
            }

            @Override
            public void onProgress(int curResId, int size) {
                super.onProgress(curResId, size);
                videoShown = true;
                getChildAt(0).setBackgroundColor(android.graphics.Color.WHITE);
                binder.setVisible(R.id.header_video_bg, View.INVISIBLE)
                        .setVisible(R.id.header_video_play_icon, false)
                        .setVisible(R.id.video_container, true);
            }
        };

        // Move this view into the header's player container, returning the player it replaces.
        ViewGroup playerContainer = (ViewGroup) binder.findView(R.id.player_container);
        // Already inside the container: nothing is replaced, so null tells the caller there is no
        // displaced player.
        if (getParent() == playerContainer) {
            return null;
        }

        SaleVideoView videoView = null;
        if (getParent() != playerContainer) {
            // The player currently in the container is removed and returned, so the caller gets
            // back the view this one replaces.
            videoView = (SaleVideoView) playerContainer.findViewById(R.id.player);
            playerContainer.removeView(videoView);

            // A View can have only one parent, so it must leave its old parent before addView,
            // which would otherwise throw IllegalStateException.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }

            playerContainer.addView(this);
        }

        return videoView;
    }

    private void onPlayIconClick(View view) {
        goBack();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void setVideo(SalesElement element, SalesListener listener) {
        // playerListener is read when each event fires, not when setVideo runs, so a listener
        // installed later by bindView still receives pause and progress; while it is null, only
        // the superclass handling runs.
        super.setVideo("", element.videoUrl, 0, new EmptyPlaybackListener() {
            @Override
            public void onPaused() {
                super.onPaused();
                if (playerListener != null) {
                    playerListener.onPaused();
                }
            }

            @Override
            public void onProgress(int curResId, int size) {
                super.onProgress(curResId, size);
                if (playerListener != null) {
                    playerListener.onProgress(curResId, size);
                }
            }

            @Override
            public void onEnded() {
                super.onEnded();
                // Only the end of playback reports the element; pausing or progress never triggers
                // onElementShown.
                listener.onElementShown(element);
            }
        });
    }
}

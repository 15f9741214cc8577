/*
 * Plays a sales video on top of FbVideoPlayerView. When the hosting Context is a LifecycleOwner,
 * the view observes its lifecycle, so pause runs on ON_PAUSE and release runs on ON_DESTROY. A
 * started flag, set by play and cleared by release, lets goBack choose between stopping and
 * playing. setVideo loads the cover and forwards the end and progress events of playback to the
 * playerListener that bindView installs, and it reports the start of playback to a SalesListener.
 * bindView also moves this view into a player container of the binder's layout, and changes to
 * full screen go to an optional callback.
 */
package com.vallenix.android.business.sales_view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;

import com.vallenix.android.business.pay.R;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import unnamed.EmptyPlaybackListener;
import unnamed.ImageLoader;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PlaybackListener;
import unnamed.SalesListener;
import unnamed.ValueConsumer;
import unnamed.ViewBinder;

public class SaleVideoView extends FbVideoPlayerView implements LifecycleObserver {
    /**
     * Set to true only in play and back to false only in release; stop leaves it unchanged.
     */
    private boolean started;
    public PlaybackListener playerListener;
    private ValueConsumer<Boolean> fullScreenCallback;

    public SaleVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SaleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SaleVideoView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setTrackViewLife(false);
        // A Context that is not a LifecycleOwner gets no automatic pause or release, so those
        // calls are then left to the caller.
        if (getContext() instanceof LifecycleOwner) {
            ((LifecycleOwner) getContext()).getLifecycle().addObserver(this);
        }
    }

    public void setFullScreenCallback(ValueConsumer<Boolean> fullScreenCallback) {
        this.fullScreenCallback = fullScreenCallback;
    }

    /**
     * Stops playback if play has run since the last release; otherwise it starts playback.
     */
    public void goBack() {
        if (started) {
            stop();
        }
        else {
            play();
        }
    }

    @Override
    public void play() {
        super.play();
        started = true;
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    public void pause() {
        super.pause();
    }

    @Override
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    public void release() {
        super.release();
        started = false;
        // Unregisters under hashCode, the same key that setVideo registers with, so the two must
        // stay in step.
        FbVideoPlayerView.PlayerManager.getInstance().unregister(hashCode());
    }

    @Override
    public void exitFullScreen() {
        super.exitFullScreen();
        if (fullScreenCallback != null) {
            fullScreenCallback.accept(false);
        }
    }

    @Override
    public void enterFullScreen() {
        super.enterFullScreen();
        if (fullScreenCallback != null) {
            fullScreenCallback.accept(true);
        }
    }

    public SaleVideoView bindView(ViewBinder binder) {
        // Needs at least one child view; with no child, getChildAt returns null and this line
        // throws.
        getChildAt(0).setBackgroundColor(Color.WHITE);
        View container = binder.getView(R.id.video_container);
        if (container != null) {
            container.setBackgroundColor(Color.WHITE);
        }
        View iconView = binder.getView(R.id.video_play_big);
        if (iconView != null) {
            iconView.setAlpha(0);
        }
        // Replaced on every bind. The listener set up by setVideo reads this field only when an
        // event arrives, so the events go to the most recent binder.
        playerListener = new EmptyPlaybackListener() {
            @Override
            public void onEnded() {
                super.onEnded();
                // The duration shows again when playback ends.
                binder.setVisibility(R.id.duration, View.VISIBLE).setVisibility(R.id.video_play_big, View.GONE);
            }

            @Override
            public void onProgress(int position, int duration) {
                super.onProgress(position, duration);
                binder.setVisibility(R.id.duration, View.INVISIBLE);
            }
        };

        ViewGroup playerContainer = (ViewGroup) binder.getView(R.id.player_container);
        // If this view is already inside the container, nothing is moved and null is returned,
        // though the listener has still been replaced. A binder with no player_container while
        // this view has no parent also matches here, since null equals null.
        if (getParent() == playerContainer) {
            return null;
        }

        SaleVideoView view = null;
        // Always true at this point, because the equal case has already returned.
        if (getParent() != playerContainer) {
            // Removes the view with id player that is already in the container and returns it to
            // the caller; this is null if there is none.
            view = playerContainer.findViewById(R.id.player);
            playerContainer.removeView(view);
            // This view is detached from its old parent first, because a view can have only one
            // parent and addView throws IllegalStateException otherwise.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(SaleVideoView.this);
            }
            playerContainer.addView(SaleVideoView.this);
        }
        return view;
    }

    public void setVideo(SalesElement element, SalesListener listener) {
        ImageLoader.with(this)
                .load(element.coverUrl)
                .into(getCoverView());
        // Registers under hashCode, the key that release later unregisters.
        super.setVideo("", element.videoUrl, hashCode(), new EmptyPlaybackListener() {

            @Override
            public void onEnded() {
                super.onEnded();
                if (playerListener != null) {
                    playerListener.onEnded();
                }
            }

            @Override
            public void onProgress(int position, int duration) {
                super.onProgress(position, duration);
                if (playerListener != null) {
                    playerListener.onProgress(position, duration);
                }
            }

            @Override
            public void onStarted() {
                super.onStarted();
                // The SalesListener is not checked for null, so a null listener throws when
                // playback starts.
                listener.onElementShown(element);
            }
        });
    }
}

/*
 * Touch handler for the forward and backward seek views. A press shows the progress text and
 * starts RepeatSeekRunnable, which grows accumulatedSeek and previews the shifted position.
 * Release or cancel stops the repetition, turns the accumulated seconds into a signed seek, and
 * asks SeekQueryCallback to apply it after a fresh position query. It also schedules the progress
 * text to hide 2 s later. The package-private fields are shared with RepeatSeekRunnable and
 * SeekQueryCallback.
 */
package com.vallenix.android.module.video.dlna;

import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.TimeUnit;

import unnamed.EventTracker;
import unnamed.PlayerController;

class SeekTouchListener implements View.OnTouchListener {

    final DLNAControlActivity activity;
    final int direction;
    final View seekView;
    final PlayerController controller;

    /**
     * Signed seconds gathered while held; it is reset on every release.
     */
    long accumulatedSeek;

    private final long repeatIntervalMs;
    private Runnable repeatTask;
    /**
     * Kept as one instance so a later press can cancel the exact pending hide.
     */
    private final Runnable hideTask = this::hideProgress;

    SeekTouchListener(DLNAControlActivity activity, int direction, View seekView, PlayerController controller) {
        this.activity = activity;
        this.direction = direction;
        this.seekView = seekView;
        this.controller = controller;
        this.repeatIntervalMs = 10;
        this.repeatTask = new RepeatSeekRunnable(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancels a hide still pending from the previous release, so the text stays
                // visible while the view is held.
                activity.progressMessageView.removeCallbacks(hideTask);
                activity.progressMessageView.setVisibility(View.VISIBLE);
                // The first tick runs right away, then repeats on its own.
                seekView.post(repeatTask);
                EventTracker.logEvent(direction > 0 ? 10013269L : 10013270L);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                seekView.removeCallbacks(repeatTask);
                // seek at least 10 seconds in the pressed direction
                final long seek = (long) (Math.signum(1f * direction) * Math.max(Math.abs(accumulatedSeek), 10));
                // Reset before the asynchronous query, which captures seek by value. For example,
                // holding backward until -25 gives -25, while a quick tap at -1 gives -10.
                accumulatedSeek = 0;
                controller.queryPosition(new SeekQueryCallback(this, seek));
                activity.progressMessageView.postDelayed(hideTask, TimeUnit.SECONDS.toMillis(2));
                break;

            default:
                break;
        }

        // Consuming every event, including ACTION_DOWN, is what keeps ACTION_UP and ACTION_CANCEL
        // arriving here.
        return true;
    }

    private void hideProgress() {
        activity.progressMessageView.setVisibility(View.INVISIBLE);
    }
}

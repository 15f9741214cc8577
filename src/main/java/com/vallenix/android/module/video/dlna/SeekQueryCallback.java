/*
 * Receives the renderer's position for a released seek button. It turns the signed seek into an
 * absolute target, records the reported duration, and sends the seek with a SeekApplyCallback that
 * redraws progress.
 */
package com.vallenix.android.module.video.dlna;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;

import unnamed.PlaybackCallback;

class SeekQueryCallback implements PlaybackCallback {

    final SeekTouchListener listener;
    final long seekSeconds;

    SeekQueryCallback(SeekTouchListener listener, long seekSeconds) {
        this.listener = listener;
        this.seekSeconds = seekSeconds;
    }

    @Override
    public void onReceived(ActionInvocation invocation, Object result) {
        PositionInfo info = (PositionInfo) result;
        // Without a positive duration the target cannot be clamped, so the seek is dropped.
        if (info == null || info.getTrackDurationSeconds() <= 0) {
            return;
        }

        // The target is clamped to the track: elapsed 590 + 20 against 600 gives 600, and elapsed
        // 5 - 10 gives 0.
        long seekTo = Math.max(0, Math.min(info.getTrackElapsedSeconds() + seekSeconds, info.getTrackDurationSeconds()));
        listener.activity.mediaInfo.setDuration(info.getTrackDurationSeconds() * 1000);
        listener.controller.seek(seekTo, new SeekApplyCallback(this, seekTo, info));
    }
}

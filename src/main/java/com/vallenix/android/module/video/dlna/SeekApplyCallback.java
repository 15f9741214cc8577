/*
 * Final step of a seek. Once the renderer confirms the seek, it previews the clamped target
 * against the track duration taken from the position query that produced it.
 */
package com.vallenix.android.module.video.dlna;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.support.model.PositionInfo;

import unnamed.PlaybackCallback;

class SeekApplyCallback implements PlaybackCallback {

    final SeekQueryCallback query;
    final long position;
    final PositionInfo info;

    SeekApplyCallback(SeekQueryCallback query, long position, PositionInfo info) {
        this.query = query;
        this.position = position;
        this.info = info;
    }

    @Override
    public void onSuccess(ActionInvocation invocation) {
        query.listener.activity.updateProgress(position, info.getTrackDurationSeconds());
    }
}

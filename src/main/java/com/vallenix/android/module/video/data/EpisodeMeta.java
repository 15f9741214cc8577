/*
 * Subclass that passes all five constructor arguments unchanged to the other EpisodeMeta and adds
 * nothing.
 */
package com.vallenix.android.module.video.data;

public class EpisodeMeta extends com.vallenix.android.business.ke.data.EpisodeMeta {
    public EpisodeMeta(int _id, long _actualBeginTime, int _duration, int _status, int _videoTimeOffset) {
        super(_id, _actualBeginTime, _duration, _status, _videoTimeOffset);
    }
}

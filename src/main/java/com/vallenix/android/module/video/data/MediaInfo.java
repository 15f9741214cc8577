package com.vallenix.android.module.video.data;

import com.vallenix.android.common.data.BaseData;

/**
 * What the engine reports about an opened recording: its duration in milliseconds.
 */
public class MediaInfo extends BaseData {
    private int duration;

    public int getDuration() {
        return duration;
    }
}

/*
 * Live lesson screen that logs a tracking event when it is created. It reports itself to study
 * statistics as a lecture, keyed by the episode id taken from the route path.
 */
package com.vallenix.android.module.kaoyan.statistics;

import android.os.Bundle;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.module.video.refact.webrtc.live.LiveActivity;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.EventTracker;
import unnamed.StatInfoProvider;
import unnamed.StatTarget;

public class KaoyanLiveActivity extends LiveActivity implements StatInfoProvider {
    /**
     * Filled from the route path variable with the same name.
     */
    @PathVariable
    long episodeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the parent's setup, on every creation of the activity, including when
        // the platform recreates it.
        EventTracker.logEvent(10016009L, new Object[0]);
    }

    @Override
    public StatTarget getStatInfo() {
        // The long episode id is narrowed to int to build the StatTarget.
        return new StatTarget(StatType.LECTURE, (int) episodeId);
    }
}

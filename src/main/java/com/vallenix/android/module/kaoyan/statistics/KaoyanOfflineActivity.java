/*
 * Offline lesson screen that logs its own tracking event when it is created. It reports itself to
 * study statistics as a lecture, keyed by the episode id from the route path.
 */
package com.vallenix.android.module.kaoyan.statistics;

import android.os.Bundle;

import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.module.video.refact.webrtc.offline.OfflineActivity;
import com.vallenix.android.router.annotation.PathVariable;

import unnamed.EventTracker;
import unnamed.StatInfoProvider;
import unnamed.StatTarget;

public class KaoyanOfflineActivity extends OfflineActivity implements StatInfoProvider {
    /**
     * Filled from the route path variable with the same name.
     */
    @PathVariable
    long episodeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after the parent's setup, once for each creation of the activity.
        EventTracker.logEvent(10016008L, new Object[0]);
    }

    @Override
    public StatTarget getStatInfo() {
        // The long episode id is narrowed to int to build the StatTarget.
        return new StatTarget(StatType.LECTURE, (int) episodeId);
    }
}

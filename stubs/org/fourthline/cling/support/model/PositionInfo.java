// Stands in for Cling's org.fourthline.cling.support.model.PositionInfo: a renderer's track position.
package org.fourthline.cling.support.model;

/**
 * Takes seconds as numbers; Cling's is built from H:MM:SS strings.
 */
public class PositionInfo {

    private final long trackDurationSeconds;
    private final long trackElapsedSeconds;

    public PositionInfo(long trackDurationSeconds, long trackElapsedSeconds) {
        this.trackDurationSeconds = trackDurationSeconds;
        this.trackElapsedSeconds = trackElapsedSeconds;
    }

    public long getTrackDurationSeconds() {
        return trackDurationSeconds;
    }

    public long getTrackElapsedSeconds() {
        return trackElapsedSeconds;
    }
}

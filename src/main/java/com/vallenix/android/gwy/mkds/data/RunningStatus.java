/*
 * Extends GlobalVersion with two lists of JamStatusInfo, one from running and one from grunning,
 * so one parsed response carries both the version counters and the jam statuses. The getters
 * expose the inherited public version fields.
 */
package com.vallenix.android.gwy.mkds.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RunningStatus extends GlobalVersion {
    @SerializedName("running")
    public List<JamStatusInfo> running;
    @SerializedName("grunning")
    public List<JamStatusInfo> forecastRunning;

    public long getForecastDataVersion() {
        return forecastDataVersion;
    }

    public long getJamVersion() {
        return jamVersion;
    }


    public long getLabelVersion() {
        return labelVersion;
    }

    public List<JamStatusInfo> getRunning() {
        return running;
    }
    public List<JamStatusInfo> getForecastRunning() {
        return forecastRunning;
    }
}

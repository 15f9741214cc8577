/*
 * Gson model for the course-versions response, holding an int banner version, a week report
 * version string and a latestWeek list of strings.
 */
package com.vallenix.android.module.home.banner;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class BannerVersion extends BaseData {
    private int bannerVersion;
    private String weekReportVersion;
    private List<String> latestWeek;

    public int getBannerVersion() {
        return bannerVersion;
    }

    public String getWeekReportVersion() {
        return weekReportVersion;
    }

    public List<String> getLatestWeek() {
        return latestWeek;
    }
}

package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The navigation data of one course: the banners above its goods and the top bar entries.
 */
public class CourseNav extends BaseData {
    private List<CourseBanner> banners;
    private List<TopBar> topBars;

    public List<CourseBanner> getBanners() {
        return banners;
    }

    public List<TopBar> getTopBars() {
        return topBars;
    }
}

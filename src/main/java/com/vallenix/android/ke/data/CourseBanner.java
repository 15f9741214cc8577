package com.vallenix.android.ke.data;

import com.vallenix.android.common.data.BaseData;

/**
 * A banner of a course's goods list: its image, title and the route it opens.
 */
public class CourseBanner extends BaseData {
    private String title;
    private String bannerImage;
    private String jumpPath;

    public String getTitle() {
        return title;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getJumpPath() {
        return jumpPath;
    }
}

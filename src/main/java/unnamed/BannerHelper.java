/*
 * Turns optional banner data into what the home screen shows: a text label, a click action and
 * lists of the banners active right now. Each method accepts null data and falls back to a fixed
 * default label, a false result or an empty list. Every time check reads the clock at the moment
 * of the call.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.vallenix.android.module.home.banner.BannerData;

import java.util.ArrayList;
import java.util.List;

public class BannerHelper {

    public static String getBannerText(BannerData bannerData) {
        // The content is used only while the banner string exists, its content is non-empty and
        // the clock has not passed its end time; a call exactly at the end time still returns the
        // content.
        boolean shouldUseDefaultText = bannerData == null || bannerData.getBannerString() == null ||
                StringUtils2.isEmpty(bannerData.getBannerString().getContent()) ||
                System.currentTimeMillis() > bannerData.getBannerString().getEndTime();
        return shouldUseDefaultText ? "练习" : bannerData.getBannerString().getContent();
    }

    public static boolean jumpToBanner(Object context, BannerData bannerData) {
        if (context != null && bannerData != null && bannerData.getBannerString() != null &&
                !StringUtils2.isEmpty(bannerData.getBannerString().getUrl()) &&
                System.currentTimeMillis() <= bannerData.getBannerString().getEndTime()) {
            // Fragment is tested before Context, so a Fragment opens through the fragment
            // overload; any other object type falls through to false.
            if (context instanceof Fragment) {
                return WebPageLauncher.getInstance().open((Fragment) context, bannerData.getBannerString().getUrl());
            } else if (context instanceof Context) {
                return WebPageLauncher.getInstance().open((Context) context, bannerData.getBannerString().getUrl());
            }
        }
        return false;
    }

    public static List<BannerData.Banner> getBanners(BannerData bannerData) {
        if (bannerData != null) {
            return filterActiveBanners(bannerData.getBannerDatas());
        }
        return new ArrayList<>();
    }

    public static List<BannerData.Banner> getMiniBanners(BannerData bannerData) {
        if (bannerData != null) {
            return filterActiveBanners(bannerData.getMiniBannerDatas());
        }
        return new ArrayList<>();
    }

    /**
     * Keeps the banners whose start and end times strictly enclose the current time, in source
     * order. For example, start 1000 and end 2000 keep a banner at 1500 but drop it at 1000 or at
     * 2000. Each call returns a new list, which is empty when CollectionUtils reports the source
     * empty.
     */
    private static List<BannerData.Banner> filterActiveBanners(List<BannerData.Banner> source) {
        List<BannerData.Banner> result = new ArrayList<>();
        if (CollectionUtils.isEmpty(source)) {
            return result;
        }
        long now = System.currentTimeMillis();
        for (BannerData.Banner banner : source) {
            if (now > banner.getStartTime() && now < banner.getEndTime()) {
                result.add(banner);
            }
        }
        return result;
    }
}

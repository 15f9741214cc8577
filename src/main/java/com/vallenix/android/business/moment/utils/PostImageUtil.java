package com.vallenix.android.business.moment.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import unnamed.DensityUtils;

/**
 * Sizes of the pictures of a post: the gaps of the picture grid, the corner radius, and the size of
 * a single picture from its own width and height (larger on tablets).
 */
public class PostImageUtil {
    public static final int IMAGE_GAP = DensityUtils.dp2px(4);
    public static final int IMAGE_SPACING = IMAGE_GAP;
    public static final int CORNER_RADIUS = DensityUtils.dp2px(4);

    /** Height over width beyond which a picture counts as long and is cut. */
    private static final double LONG_RATIO = 1.86;

    public static class DeviceInfo {
        public int widthPixels;
        public int heightPixels;
    }

    public static class Size {
        public int width;
        public int height;

        Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static DeviceInfo getDeviceInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        DeviceInfo info = new DeviceInfo();
        info.widthPixels = metrics.widthPixels;
        info.heightPixels = metrics.heightPixels;
        return info;
    }

    public static Size getSingleImageSize(int width, int height) {
        return fitSize(DensityUtils.dp2px(200), width, height);
    }

    public static Size getTabletSingleImageSize(Context context, int width, int height) {
        DeviceInfo info = getDeviceInfo(context);
        return fitSize(Math.min(info.widthPixels, info.heightPixels) / 3, width, height);
    }

    /**
     * The longer side gets maxSide; the other follows the picture's ratio, but a long picture is
     * shown no narrower than maxSide / LONG_RATIO. An unknown size gives a square.
     */
    private static Size fitSize(int maxSide, int width, int height) {
        if (width <= 0 || height <= 0) {
            return new Size(maxSide, maxSide);
        }
        double ratio = height / (double) width;
        if (ratio >= 1) {
            double shown = Math.min(ratio, LONG_RATIO);
            return new Size((int) (maxSide / shown), maxSide);
        }
        return new Size(maxSide, (int) Math.max(maxSide * ratio, maxSide / LONG_RATIO));
    }
}

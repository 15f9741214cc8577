package com.vallenix.android.kyzz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import com.vallenix.android.common.FbApplication;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.uni.data.profile.Range;

import java.nio.charset.Charset;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/** Texts and small conversions the kyzz screens share. */
public class UniUtils {

    /** The manifest meta-data that holds the push service's API key. */
    private static final String META_BD_API_KEY = "api_key";

    public static String formatRegisterQuizTip(Context context, Quiz quiz) {
        return context.getString(R.string.kyzz_register_quiz_tip, quiz.getName());
    }

    /** Empty when the quiz has no such course. */
    public static String formatKeypointTip(Context context, Quiz quiz, CourseWithConfig course) {
        if (course == null) {
            return "";
        }
        return context.getString(R.string.kyzz_keypoint_quiz_tip, quiz.getName(), course.getName());
    }

    /** Empty when the quiz has no such course. */
    public static String formatReportQuizTip(Context context, Quiz quiz, CourseWithConfig course) {
        if (course == null) {
            return "";
        }
        return context.getString(R.string.kyzz_report_quiz_tip, quiz.getName(), course.getName());
    }

    /** e.g. "错题练习(数学必修一)". */
    public static String formatGZTitle(String title, String courseAndCategoryName) {
        return title + "(" + courseAndCategoryName + ")";
    }

    /** e.g. "数学·必修一". */
    public static String formatGZHomeTitle(String courseName, String categoryName) {
        return courseName + "·" + categoryName;
    }

    /** Two decimals, without a trailing ".00" for whole prices. */
    public static String formatProductPrice(double price) {
        if (price == Math.rint(price)) {
            return String.valueOf((long) price);
        }
        return String.format(Locale.US, "%.2f", price);
    }

    public static Set<Integer> rangeArrayToSet(Range[] ranges) {
        Set<Integer> set = new HashSet<Integer>();
        if (ranges != null) {
            for (Range range : ranges) {
                set.add(range.getId());
            }
        }
        return set;
    }

    public static Range[] setToRangeArray(Collection<Integer> rangeIds) {
        Range[] ranges = new Range[rangeIds.size()];
        int i = 0;
        for (Integer id : rangeIds) {
            ranges[i] = new Range();
            ranges[i].setId(id);
            i++;
        }
        return ranges;
    }

    /** The push channel and the push user, as one key. */
    public static String getBdPushKey(String channelId, String userId) {
        return channelId + "_" + userId;
    }

    /** The device id as the login form sends it. */
    public static String encodeDeviceId(String deviceId) {
        if (deviceId == null) {
            return null;
        }
        return Base64.encodeToString(deviceId.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP | Base64.URL_SAFE);
    }

    /** The push service's API key from the manifest's meta-data, null when absent. */
    public static String getBdServiceApiKey() {
        Context context = FbApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(META_BD_API_KEY);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}

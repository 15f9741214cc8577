package com.vallenix.android.kyzz.constant;

import com.vallenix.android.business.common.model.CourseSet;

import unnamed.ApiHosts;
import unnamed.CourseSetManager;

/**
 * Addresses of the older app's course-set APIs. They hang under the api root of the course set
 * the program has selected; the root is kept until {@link #resetPrefix} (called after a login or a
 * course set switch).
 */
public class CourseSetUrl {

    private static String prefix;

    /** The selected course set's api root, or the api host when none is selected yet. */
    static synchronized String prefix() {
        if (prefix == null) {
            CourseSet courseSet = CourseSetManager.getInstance().getCurrentCourseSet();
            prefix = courseSet == null ? ApiHosts.getBaseUrl() : ApiHosts.getBaseUrl(courseSet.getPrefix());
        }
        return prefix;
    }

    public static synchronized void resetPrefix() {
        prefix = null;
    }

    /** The textbooks (keypoint trees) of the user's courses, gaozhong. */
    public static String courseSetKeypointTreesUrl() {
        return prefix() + "/keypoint-trees";
    }

    /** The textbooks (keypoint trees) of the user's courses, chuzhong. */
    public static String chuzhongCourseSetKeypointTreesUrl() {
        return prefix() + "/chuzhong/keypoint-trees";
    }

    /** The older home's switches: mock exams, forecast reports, reminder thresholds (guess: no file names it). */
    public static String appStatusUrl() {
        return prefix() + "/app/status";
    }

    /** The versions of the home's data: banners and week reports (guess: no file names it). */
    public static String homeDataVersionUrl() {
        return prefix() + "/home/data-version";
    }

    /** The home banners of a course set for a screen width and banner height (guess: no file names it). */
    public static String bannersUrl(String courseSetPrefix, int width, int height, int version) {
        return ApiHosts.getBaseUrl(courseSetPrefix) + "/banners?width=" + width + "&height=" + height
                + "&version=" + version;
    }

    /** The user's report of a week (guess: no file names it). */
    public static String weekReportUrl(String week, String version) {
        return prefix() + "/week-reports/" + week + "?version=" + version;
    }

    /** The forecast reports newer than the user version held (guess: no file names it). */
    public static String forecastBriefReportsUrl(long userVersion) {
        return prefix() + "/jams/forecast/brief-reports?userVersion=" + userVersion;
    }

    /** The mock-exam reports newer than the user version held (guess: no file names it). */
    public static String jamBriefReportsUrl(long userVersion) {
        return prefix() + "/jams/brief-reports?userVersion=" + userVersion;
    }

    /** Clears the user's exercise records of the course set, sikao (guess: no file names it). */
    public static String clearDataUrl() {
        return prefix() + "/exercises/clear";
    }

    /** The promotion shown in the home menu, if any. */
    public static String promotionUrl() {
        return prefix() + "/promotion";
    }

    /** Whether the ranks are open; the body is "true" or "false". */
    public static String rankOpenUrl() {
        return prefix() + "/rank/open";
    }

    public static String deleteMessageUrl() {
        return prefix() + "/messages";
    }

    /** As deleteMessageUrl, on the given course set's host rather than the app's own. */
    public static String deleteMessageUrl(String courseSetPrefix) {
        return ApiHosts.getBaseUrl(courseSetPrefix) + "/messages";
    }

    /** Where the client's newest build is downloaded from. */
    public static String forceUpdateUrl() {
        return prefix() + "/client/download";
    }

    /** A user as seen in a course or course set. */
    public static String getUserUrl(long userId) {
        return prefix() + "/users/" + userId;
    }

    public static String getAlipayOrderUrl() {
        return prefix() + "/alipay/orders";
    }

    /** Alipay's web payment of a product (quantity units of it), as the server hands it over. */
    public static String getAlipayWapUrl(int productId, int quantity) {
        return prefix() + "/alipay/wap?productId=" + productId + "&quantity=" + quantity;
    }

    /** One page of messages, starting after the given number already shown. */
    public static String getMessageUrl(int deviation) {
        return prefix() + "/messages?deviation=" + deviation;
    }

    /** As getMessageUrl, on the given course set's host rather than the app's own. */
    public static String getMessageUrl(int deviation, String courseSetPrefix) {
        return ApiHosts.getBaseUrl(courseSetPrefix) + "/messages?deviation=" + deviation;
    }

    /** The unread count, notifications and inviters in one. */
    public static String getMergeMessageUrl() {
        return prefix() + "/messages/merge";
    }

    public static String getMessagesUrl() {
        return prefix() + "/user/messages";
    }

    /** As getMessagesUrl, on the given course set's host rather than the app's own. */
    public static String getMessagesUrl(String courseSetPrefix) {
        return ApiHosts.getBaseUrl(courseSetPrefix) + "/user/messages";
    }

    public static String getOfflineUrl() {
        return prefix() + "/offline";
    }

    public static String getQuizRangeUrl() {
        return prefix() + "/quiz/range";
    }

    /** The course set's ranking pages. */
    public static String getTibaUrl() {
        return ApiHosts.getWebUrl() + "/rank/tiba";
    }

    public static String getXuebaUrl() {
        return ApiHosts.getWebUrl() + "/rank/xueba";
    }

    public static String getUnReadMessageCountUrl() {
        return prefix() + "/messages/unread/count";
    }

    public static String listProductUrl() {
        return prefix() + "/products";
    }

    public static String listQuizUrl() {
        return prefix() + "/quizzes";
    }

    /** A lottery card's apply page; a relative address is taken from the web root. */
    public static String lotteryApplyUrl(String applyUrl) {
        return applyUrl.startsWith("http") ? applyUrl : ApiHosts.getWebUrl() + applyUrl;
    }

    public static String notificationUrl() {
        return prefix() + "/notifications";
    }

    public static String sendPushKeyUrl() {
        return prefix() + "/push/key";
    }

    public static String statUrl() {
        return prefix() + "/stat";
    }

    public static String updateQuizRangeUrl() {
        return prefix() + "/quiz/range";
    }

    public static String updateQuizUrl(int quizId) {
        return prefix() + "/quizzes/" + quizId;
    }

    public static String updateSettingUrl() {
        return prefix() + "/settings";
    }
}

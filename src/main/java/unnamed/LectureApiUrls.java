/*
 * Builds lecture, favorite, course, search and group-purchase URLs as plain strings, all from
 * static methods. Most endpoints sit under buildApiUrl(kePrefix), while account-wide ones such as
 * watch history, app config, courses and search sit under getApiRootUrl(); both are inherited.
 * Paging endpoints put start and len into the query exactly as given. The two mobile page links
 * pick an online or test host from FbAppConfig's server type and carry their values in a hash
 * route instead of a query string.
 */
package unnamed;

import com.vallenix.android.common.FbAppConfig;

import java.util.List;
import java.util.Locale;

public class LectureApiUrls extends KeUrls {

    /**
     * The port is appended only when getDefaultPort is not 80: a port of 8080 would give scheme +
     * host + ":8080", while 80 gives scheme + host alone.
     */
    public static String getBaseUrl() {
        if (getDefaultPort() == 80) {
            return SchemeHelper.getScheme() + getStaticHost();
        } else {
            return SchemeHelper.getScheme() + getStaticHost() + ":" + getDefaultPort();
        }
    }

    /**
     * Values are placed in the order cat, start, len, provinceId; the %s slots print the ints
     * through String.valueOf, and only province_id uses %d.
     */
    public static String contentListUrl(String kePrefix, int cat, int start, int len, int provinceId) {
        return String.format("%s/content?" +
                "cat=%s&start=%s&len=%s" +
                "&province_id=%d", buildApiUrl(kePrefix), cat, start, len, provinceId);
    }

    public static String lectureTagsUrl(String kePrefix, long lectureId) {
        return String.format("%s/lectures/%s/tags", buildApiUrl(kePrefix), lectureId);
    }

    public static String lectureTagEpisodesUrl(String kePrefix, long lectureId, int tagId, int catTagId,
                                               int cat, int start, int len) {
        // Argument order matters: lectureId fills the path, tagId the tag segment, and cat, start
        // and len the query in that order.
        return String.format(
                "%s/lectures/%s/tags/%d/episodes?live_cat=%d&start=%d&len=%d",
                buildApiUrl(kePrefix), lectureId, tagId, cat, start, len);
    }

    public static String teacherEpisodesUrl(String kePrefix, int teacherId, int start, int len) {
        return String.format("%s/teachers/%d/episodes?start=%d&len=%d", buildApiUrl(kePrefix), teacherId, start, len);
    }

    public static String ticketTestUrl(String kePrefix) {
        return String.format("%s/ticket/test", buildApiUrl(kePrefix));
    }

    public static String myLecturesEntranceUrl(String kePrefix) {
        return String.format("%s/my/lectures/entrance", buildApiUrl(kePrefix));
    }

    public static String visibleLecturesUrl(String kePrefix, int start, int len) {
        // The same start/len paging shape is used by the hidden list below; for example, start 20
        // and len 10 gives "visible?start=20&len=10".
        return String.format("%s/my/lectures/visible?start=%s&len=%s", buildApiUrl(kePrefix), start, len);
    }

    public static String pinLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/pin", buildApiUrl(kePrefix), lectureId);
    }

    public static String unpinLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/unpin", buildApiUrl(kePrefix), lectureId);
    }

    public static String hideLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/hide", buildApiUrl(kePrefix), lectureId);
    }

    public static String unhideLectureUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/unhide", buildApiUrl(kePrefix), lectureId);
    }

    public static String hiddenLecturesUrl(String kePrefix, int start, int len) {
        return String.format("%s/my/lectures/hidden?start=%s&len=%s", buildApiUrl(kePrefix), start, len);
    }

    public static String lectureSummaryUrl(String kePrefix, long lectureId) {
        return String.format("%s/my/lectures/%s/summary", buildApiUrl(kePrefix), lectureId);
    }

    public static String myLectureEpisodesUrl(String kePrefix, long lectureId, int cat, int start, int len) {
        return String.format(
                "%s/my/lectures/%s/episodes?live_cat=%d&start=%d&len=%d",
                buildApiUrl(kePrefix), lectureId, cat, start, len);
    }

    public static String watchHistoryUrl(int start, int len) {
        return String.format("%s/watch/history?start=%s&len=%s", getApiRootUrl(), start, len);
    }

    public static String appConfigUrl() {
        return String.format("%s/apps/config", getApiRootUrl());
    }

    public static String favoriteBatchDeleteExcludeUrl(String kePrefix, List<Long> excludeIds) {
        // The ids are joined with commas, for example [3, 5] gives "3,5", and delete_all=1 pairs
        // that list with exclude_episode_ids.
        String excludeIdStr = StringUtils.join(excludeIds, ",");
        return String.format("%s/favorites/episodes/batch_delete?exclude_episode_ids=%s&delete_all=%d",
                buildApiUrl(kePrefix), excludeIdStr, 1);
    }

    public static String favoriteBatchDeleteUrl(String kePrefix, List<Long> excludeIds) {
        // Same join as above, but the list goes into episode_ids with delete_all=0.
        String excludeIdStr = StringUtils.join(excludeIds, ",");
        return String.format("%s/favorites/episodes/batch_delete?episode_ids=%s&delete_all=%d",
                buildApiUrl(kePrefix), excludeIdStr, 0);
    }

    public static String favoriteEpisodesUrl(String kePrefix, int start, int len) {
        return String.format("%s/favorites/episodes?start=%d&len=%d", buildApiUrl(kePrefix), start, len);
    }

    public static String favoriteEpisodesByCatUrl(String kePrefix, int cat, int start, int len) {
        // Unlike favoriteEpisodesUrl, this adds a live_cat filter ahead of the paging values.
        return String.format("%s/favorites/episodes?live_cat=%d&start=%d&len=%d", buildApiUrl(kePrefix), cat, start, len);
    }

    public static String episodeSetEpisodesUrl(String kePrefix, long lectureId, long episodeSetId, int cat, int start, int len) {
        // Nests the episode set under the lecture: lectureId 7, episodeSetId 9 gives
        // ".../my/lectures/7/episode_sets/9/episodes".
        return String.format(
                "%s/my/lectures/%s/episode_sets/%s/episodes?live_cat=%d&start=%d&len=%d",
                buildApiUrl(kePrefix), lectureId, episodeSetId, cat, start, len);
    }

    public static String lectureSetContentsUrl(String kePrefix, long lectureSetId, int start, int len) {
        return String.format("%s/lecturesets/%s/contents?start=%s&len=%s", buildApiUrl(kePrefix), lectureSetId, start, len);
    }

    public static String lectureSetBriefUrl(String kePrefix, long lectureSetId, int width, int height) {
        return String.format("%s/lecturesets/%s/brief?width=%s&height=%s", buildApiUrl(kePrefix), lectureSetId, width, height);
    }

    public static String myCoursesUrl() {
        return String.format("%s/courses/my", getApiRootUrl());
    }

    public static String coursesConfigUrl() {
        return String.format("%s/courses/config", getApiRootUrl());
    }

    public static String courseNavsUrl(String kePrefix, int width, int height) {
        // Here kePrefix is sent as a query parameter under the API root rather than as a path
        // prefix.
        return String.format("%s/courses/navs?ke_prefix=%s&width=%s&height=%s", getApiRootUrl(), kePrefix, width, height);
    }

    public static String setUserCourseUrl(String courseIds){
        // courseIds is inserted verbatim with no encoding, so callers must pass it already in the
        // form the server expects.
        return String.format("%s/users/set/usercourse?customized_courseIds=%s", getApiRootUrl(), courseIds);
    }

    public static String lectureShareInfoUrl(String kePrefix, long lectureId) {
        // Formatting with Locale.CHINA makes %d print ASCII digits whatever the device locale.
        return String.format(Locale.CHINA, "%s/lectures/%d/shareinfo", buildApiUrl(kePrefix), lectureId);
    }

    public static String groupSponsorUrl(String kePrefix) {
        return String.format(Locale.CHINA, "%s/groupons/sponsor", buildApiUrl(kePrefix));
    }

    public static String groupDetailUrl(String groupid, long lectureSetId, String kePrefix) {
        // The online mobile host is used only when the server type is ONLINE; any other type falls
        // back to the test host.
        String host = FbAppConfig.ServerType.ONLINE == FbAppConfig.getInstance().getServerType() ? "m.app-online.example" : "m.app-test.example";
        String url = SchemeHelper.getScheme() + host;
        // Builds a hash route in the order groupid, lectureSetId, kePrefix, for example groupid
        // "g1", set 42 and prefix "abc" give "/#/groupDetail/g1/42/abc".
        return String.format("%s/#/groupDetail/%s/%s/%s",
                url, groupid, lectureSetId, kePrefix);
    }

    public static String searchWordsUrl(int type) {
        return String.format("%s/search/search_words?type=%s", getApiRootUrl(), type);
    }

    public static String hotWordsUrl() {
        return String.format("%s/search/hot_words", getApiRootUrl());
    }

    public static String searchLecturesUrl(String keyword, int start, int len) {
        // The keyword goes through UrlUtils.encode before insertion so spaces and reserved
        // characters do not break the query; searchUserLecturesUrl does the same.
        return String.format("%s/search/lectures?keyword=%s&start=%s&len=%s", getApiRootUrl(), UrlUtils.encode(keyword), start, len);
    }

    public static String searchUserLecturesUrl(String keyword, int start, int len) {
        return String.format("%s/search/user_lectures?keyword=%s&start=%s&len=%s", getApiRootUrl(), UrlUtils.encode(keyword), start, len);
    }

    public static String lectureDetailUrl(String kePrefix, long lectureId) {
        String host = FbAppConfig.ServerType.ONLINE == FbAppConfig.getInstance().getServerType() ? "m.app-online.example" : "m.app-test.example";
        host = SchemeHelper.getScheme() + host;
        // Same host choice as groupDetailUrl; the route puts kePrefix before the lecture id.
        return String.format(Locale.CHINA, "%s/#/lecturedetail/%s/%d", host, kePrefix, lectureId);
    }

    public static int getDefaultPort() {
        return 80;
    }
}

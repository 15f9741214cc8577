package unnamed;

import java.util.List;

/**
 * Urls of the app's API, built on the hosts of {@link ApiHosts} (so a configured base url applies).
 * The per-course base urls end with "/", as a Retrofit base url must.
 */
public class ApiUrls {

    // ---------------- roots ----------------

    public static String getHost() {
        return ApiHosts.getHost();
    }

    public static String getBaseUrl() {
        return ApiHosts.getBaseUrl();
    }

    public static String rootUrl() {
        return ApiHosts.getHost();
    }

    public static String getWebBaseUrl() {
        return ApiHosts.getWebUrl();
    }

    public static String buildWebUrl(String path) {
        return ApiHosts.getWebUrl() + path;
    }

    // ---------------- per course ----------------

    /**
     * The API base of a course prefix, e.g. "kaoyan" gives "<host>/android/kaoyan/".
     */
    public static String getBaseUrl(String prefix) {
        return ApiHosts.getHost(prefix) + "/";
    }

    public static String getUrl(String prefix) {
        return getBaseUrl(prefix);
    }

    public static String buildUrl(String prefix) {
        return getBaseUrl(prefix);
    }

    public static String build(String prefix) {
        return getBaseUrl(prefix);
    }

    public static String baseUrl(String prefix) {
        return getBaseUrl(prefix);
    }

    public static String toApiUrl(String prefix) {
        return getBaseUrl(prefix);
    }

    public static String courseApiUrl(String prefix) {
        return getBaseUrl(prefix);
    }

    // ---------------- episodes (live and replay) ----------------

    private static String keApi() {
        return ApiHosts.getHost() + "/android/ke";
    }

    public static String getEpisodeUrl(int episodeId) {
        return String.format("%s/episodes/%d", keApi(), episodeId);
    }

    public static String getEpisodeMetaUrl(int episodeId, int clientVersion) {
        return String.format("%s/episodes/%d/mediafile/meta?client_version=%d", keApi(), episodeId, clientVersion);
    }

    /**
     * Chunk ids are joined by commas, e.g. [1, 2] gives "chunk_ids=1,2".
     */
    public static String getEpisodeChunkUrl(int episodeId, int clientVersion, String suffix, List<Integer> chunkIds) {
        StringBuilder ids = new StringBuilder();
        if (chunkIds != null) {
            for (Integer id : chunkIds) {
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(id);
            }
        }
        return String.format("%s/episodes/%d/mediafile/chunks?client_version=%d&suffix=%s&chunk_ids=%s",
                keApi(), episodeId, clientVersion, suffix, ids);
    }

    public static String getEpisodeKeynoteUrl(int keynoteId) {
        return String.format("%s/keynotes/%d", keApi(), keynoteId);
    }

    public static String getTicketUrl(int episodeId, int mode) {
        return String.format("%s/episodes/%d/ticket?mode=%d", keApi(), episodeId, mode);
    }

    public static String getLiveServerListUrl(int episodeId, int ticket) {
        return String.format("%s/episodes/%d/servers?ticket=%d", keApi(), episodeId, ticket);
    }

    /** The strokes drawn on one page of a live room's keynote after the given stroke id. */
    public static String getStrokesUrl(int roomId, int keynoteId, int pageIndex, long startId) {
        return String.format("%s/rooms/%d/keynotes/%d/pages/%d/strokes?start_id=%d", keApi(), roomId, keynoteId, pageIndex, startId);
    }

    public static String getEpisodeExtractInfoUrl(int episodeId) {
        return String.format("%s/my/episodes/%d/info", keApi(), episodeId);
    }

    public static String getFavorEpisodeUrl(int lectureId, int episodeId, int sourceCode) {
        return String.format("%s/favorites/lectures/%d/episodes/%d?source=%d", keApi(), lectureId, episodeId, sourceCode);
    }

    public static String getDisfavorEpisodeUrl(int episodeId) {
        return String.format("%s/favorites/episodes/%d/delete", keApi(), episodeId);
    }

    public static String getEpisodeAssistantUrl() {
        return keApi() + "/assistant";
    }

    public static String getStickToTopLecturesUrl() {
        return keApi() + "/lectures/stick_top";
    }

    public static String getDistrictUrl() {
        return keApi() + "/districts";
    }

    public static String lectureCommentListUrl(int lectureId) {
        return String.format("%s/lectures/%d/comments", keApi(), lectureId);
    }

    public static String getInterviewEntryUrl() {
        return keApi() + "/interview/entrance";
    }

    /** The weekly interview sessions the user can replay (no file names it: the entrance's form). */
    public static String getInterviewReplayLecturesUrl() {
        return keApi() + "/interview/replays";
    }

    // ---------------- pay ----------------

    public static String getGenOrderUrl() {
        return keApi() + "/orders";
    }

    public static String getPayStatusUrl(String orderId) {
        return String.format("%s/orders/%s/status", keApi(), orderId);
    }

    public static String getPayAlipayUrl() {
        return keApi() + "/pay/alipay";
    }

    public static String getPayWeixinUrl() {
        return keApi() + "/pay/weixin";
    }

    /** A lecture priced 0 taken without payment (no file names it: the pay requests' form). */
    public static String getFreeOrderUrl() {
        return keApi() + "/orders/free";
    }

    /** The bank-card payment page of an order (no file names it: the pay requests' form). */
    public static String getPayUnionpayUrl() {
        return keApi() + "/pay/unionpay";
    }

    /** The buyer's details saved for a lecture (no file names it: the lecture requests' form). */
    public static String getLectureUserInfoUrl(int lectureId) {
        return String.format("%s/lectures/%d/user_info", keApi(), lectureId);
    }
}

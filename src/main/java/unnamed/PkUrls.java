/*
 * Builds PK endpoint URLs by adding fixed paths and query strings to the host that
 * ApiHosts.getHost returns for a tips key. The one exception is the websocket entry, which takes
 * no key and resolves its host from the stored PkPrefs key through getBaseUrl. Query values go in
 * through format exactly as passed.
 */
package unnamed;

import static java.lang.String.format;

/**
 * PK url 配置
 */
public class PkUrls {

    /**
     * Resolves the stored tips key to its host through ApiHosts.getHost(). An empty key falls
     * back to the default host.
     */
    public static String getBaseUrl() {
        return CollectionUtils2.isEmpty(PkPrefs.getTipsKey()) ?
                ApiHosts.getDefaultHost() :
                ApiHosts.getHost(PkPrefs.getTipsKey());
    }

    public static String getApiBase(String tipsKey) {
        return ApiHosts.getHost(tipsKey);
    }


    /**
     *  pk个人信息
     */
    public static String buildIndexUrl(String tipsKey) {
        return format("%s/pk/pkIndex", getApiBase(tipsKey));
    }

    /**
     *  pk 岗位信息
     */
    public static String buildEnrollTreeUrl(String tipsKey, String positionId) {
        // An empty position id drops the query; otherwise the id is appended as is, e.g. "0" gives
        // .../enrollPosition/tree?positionId=0.
        if (StringUtils.isEmpty(positionId)) {
            return format("%s/enrollPosition/tree", getApiBase(tipsKey));
        } else {
            return format("%s/enrollPosition/tree?positionId=%s", getApiBase(tipsKey), positionId);
        }
    }

    /**
     * pk 更新岗位信息
     */
    public static String buildUpdatePositionUrl(String tipsKey, long positionId) {
        return format("%s/pk/updatePosition?positionId=%s", getApiBase(tipsKey), positionId);
    }

    /**
     * 对战记录
     */
    public static String buildHistoryListUrl(String tipsKey, int cursor, int limit) {
        return format("%s/pk/historyList?cursor=%s&limit=%s", getApiBase(tipsKey), cursor, limit);
    }

    /**
     * 排行榜单
     */
    public static String buildRankChartsUrl(String tipsKey, int type, int toPage, int pageSize) {
        return format("%s/pk/rankCharts?type=%s&toPage=%s&pageSize=%s", getApiBase(tipsKey), type, toPage, pageSize);
    }

    /**
     * 用户信息
     */
    public static String buildUserInfosUrl(String tipsKey, int[] ids) {
        // Joins the ids with commas, so {3, 7} becomes ids=3,7 through buildUserInfosUrlByIds.
        return buildUserInfosUrlByIds(tipsKey, CollectionUtils.join(ids, ","));
    }

    public static String buildUserInfosUrlByIds(String tipsKey, String ids) {
        return getApiBase(tipsKey) + "/pk/users/userInfos?ids=" + ids;
    }

    /**
     * websocket入口连接
     */
    public static String buildWebsocketEntryUrl() {
        // The host depends on PkPrefs state here, so setTipsKey must run before this call to reach
        // any host other than the default.
        return format("%s/websocket/entry", getBaseUrl());
    }

    /**
     * 答题结果详情
     */
    public static String buildHistoryDetailUrl(String tipsKey) {
        return format("%s/pk/historyDetail", getApiBase(tipsKey));
    }

    /**
     * 报考岗位信息
     */
    public static String buildEnrollPositionUrl(String tipsKey) {
        return format("%s/pk/enrollPosition", getApiBase(tipsKey));
    }

    /**
     * 提交答案更新积分
     */
    public static String buildIncrScoreUrl(String tipsKey, long sheetId) {
        // sheetId is a long printed through %s, e.g. 42 gives /async/pk/exercises/42/incrAndScore.
        return format("%s/async/pk/exercises/%s/incrAndScore", getApiBase(tipsKey), sheetId);
    }

    /**
     * 提交答案
     */
    public static String buildSubmitUrl(String tipsKey, int exerciseId) {
        return format("%s/async/exercises/%s/submit", getApiBase(tipsKey), exerciseId);
    }

    /**
     * 对战匹配列表
     */
    public static String buildMatchListUrl(String tipsKey) {
        return format("%s/pk/matchList", getApiBase(tipsKey));
    }

}

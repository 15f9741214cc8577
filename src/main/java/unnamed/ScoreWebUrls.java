/*
 * Builds the score page URL, and opens the coin detail and common questions pages through the
 * browser route with a title and the page URL. All three page URLs are the ApiHosts base plus a
 * fixed path.
 */
package unnamed;

import android.content.Context;

public class ScoreWebUrls {

    /**
     * These URLs are fixed when the class loads, so a later change of ApiHosts' base URL does
     * not reach them.
     */
    private static final String myScoreUrl = ApiHosts.getBaseUrl() + "/acme-score-my/index.html";
    private static final String detailUrl = ApiHosts.getBaseUrl() + "/acme-score-detail/index.html";
    private static final String qaUrl = ApiHosts.getBaseUrl() + "/acme-score-qa/index.html";

    /**
     * Example: app "x" and courseSetId 5 give myScoreUrl followed by ?app=x&courseSetId=5; app is
     * inserted as is, without encoding.
     */
    public static String getScoreUrl(String app, int courseSetId) {
        return String.format("%s?app=%s&courseSetId=%s", myScoreUrl, app, courseSetId);
    }

    // 打开粉币详情页
    public static boolean openCoinDetail(Context context) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "粉币明细")
                .putParam("url", detailUrl)
                .build();
        // Returns whatever the router reports for opening the request.
        return Router.getInstance().open(context, request);
    }

    // 打开常见问题页
    public static boolean openCommonQuestions(Context context) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("title", "常见问题")
                .putParam("url", qaUrl)
                .build();
        return Router.getInstance().open(context, request);
    }
}

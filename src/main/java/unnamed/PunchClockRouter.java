/*
 * Opens punch-clock screens through the shared Router. Year, month and the other identifiers go
 * into the path, and the boolean flag goes in as a route parameter.
 */
package unnamed;

import android.content.Context;
import java.util.Locale;

public class PunchClockRouter {

    /**
     * @param isTodayTask   是否是今日任务打卡 true：今日任务打卡
     */
    public static void openPunchReport(Context context, String examName, long clockType, int year, int month, boolean isTodayTask) {
        // The path segments come in the order exam name, year, month, clock type.
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format("/%s/punchclock/report/%s/%s/%s",
                        examName, year, month, clockType))
                .putParam("isTodayTask", isTodayTask)
                .build();
        Router.getInstance().open(context, routeRequest);
    }

    /**
     * @param showDoExercise    显示去刷题  true: 显示
     */
    public static void openNewsSummary(Context context, int year, int month, boolean showDoExercise) {
        RouteRequest routeRequest = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/news_summary/%d/%d",
                        year, month))
                .putParam("showDoExercise", showDoExercise)
                .build();
        Router.getInstance().open(context, routeRequest);
    }
}

package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.vallenix.android.common.FbAppConfig;

/**
 * Moves between the app's main screens.
 */
public class Navigator {

    private static final Navigator instance = new Navigator();

    public static Navigator getInstance() {
        return instance;
    }

    /** Opens the app's home screen, closing the screens above it. */
    public void toHome(Activity activity) {
        Intent intent = new Intent(activity, FbAppConfig.getInstance().getHomeActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Opens a member page link: a web address in the in-app browser with the given bar options,
     * anything else as a route; the member type goes along as a parameter when asked.
     */
    public static void navigate(Context context, int memberType, String url, boolean isFloatBar,
                                boolean hasTitleBar, boolean isLightMode, boolean withMemberType) {
        RouteRequest.Builder builder = new RouteRequest.Builder();
        if (url.startsWith("http")) {
            builder.setUrl("/browser").putParam("url", url).putParam("hasTitleBar", hasTitleBar)
                    .putParam("isFloatBar", isFloatBar).putParam("isLightMode", isLightMode);
        } else {
            builder.setUrl(url);
        }
        if (withMemberType) {
            builder.putParam("memberType", memberType);
        }
        Router.getInstance().open(context, builder.build());
    }
    /** The mock-exam enroll list of the selected course set; from names the entry for the page's statistics. */
    public static void toMkdsEnroll(Context context, String from) {
        Router.getInstance().open(context, String.format("/%s/mkds/enroll/list?from=%s",
                CourseSetManager.getInstance().getCurrentPrefix(), from));
    }

    /** The mock-exam home (its list of exams) of the selected course set. */
    public static void toMkdsList(Context context, String from) {
        Router.getInstance().open(context, String.format("/%s/mkds/home?from=%s",
                CourseSetManager.getInstance().getCurrentPrefix(), from));
    }

    /** The exam room of a mock exam. */
    public static void toMkdsExam(Context context, com.vallenix.android.gwy.mkds.data.Jam jam) {
        Router.getInstance().open(context, String.format("/%s/mkds/%s/question",
                CourseSetManager.getInstance().getCurrentPrefix(), jam.getId()));
    }

    /** The mock exams the user took (their reports). */
    public static void toMkdsHistory(Context context, String from) {
        Router.getInstance().open(context, String.format("/%s/mkds/history?from=%s",
                CourseSetManager.getInstance().getCurrentPrefix(), from));
    }

    /** The forecast (score estimate) exams of the selected course set. */
    public static void toForecastList(Context context, String from) {
        Router.getInstance().open(context, String.format("/%s/gufen/home?from=%s",
                CourseSetManager.getInstance().getCurrentPrefix(), from));
    }

    /** The report of a forecast (score estimate) exam whose report came out. */
    public static void toForecastReport(Context context, int courseId, int jamId) {
        Router.getInstance().open(context, String.format("/%s/gufen/%s/report",
                CourseSetManager.getInstance().getCurrentPrefix(), jamId));
    }
}

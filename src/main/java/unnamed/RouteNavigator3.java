/*
 * Opens the app's screens from static helpers, either by starting activity classes with explicit
 * Intents or by handing URL-like paths and parameters to Router. Paths are built with
 * String.format from course prefixes and ids, often looked up through CourseManager or
 * CourseSetHolder. Intent launches go through startActivityGuarded or the startActivity helpers,
 * which set the "anim_left_right" extra and play a slide-in or no transition through
 * AnimationHelper.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.vallenix.android.business.question.data.Keypoint;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.home.HomeActivity;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.uni.activity.list.GiantsActivity;
import com.vallenix.android.uni.activity.profile.AccountActivity;
import com.vallenix.android.uni.activity.profile.AudioTestActivity;
import com.vallenix.android.uni.activity.profile.YearRangeActivity;
import com.vallenix.android.uni.api.ListCategoriesApi;
import com.vallenix.android.uni.api.question.CreateExerciseApi;
import com.vallenix.android.uni.feature.networktest.NetworkTestActivity;

import java.util.List;
import java.util.Locale;

public class RouteNavigator3 extends ExternalAppLauncher {

    /**
     * The title extra is put only when not null, while url is always put, even when null.
     */
    public static void openWebBrowse(Context context, String title, String url) {
        Intent intent = new Intent(context, WebBrowseActivity.class);
        if (title != null) {
            intent.putExtra("title", title);
        }
        intent.putExtra("url", url);
        startActivityGuarded(context, intent, true);
    }

    public static void launchActivity(Context context, Class<?> activity) {
        Intent intent = new Intent(context, activity);
        startActivityGuarded(context, intent, true);
    }

    /**
     * The id travels as the "course_id" extra set by createIntentWithCourseId.
     */
    public static void launchActivityWithCourseId(Context context, Class<?> activity, int courseId) {
        Intent intent = createIntentWithCourseId(context, activity, courseId);
        startActivityGuarded(context, intent, true);
    }

    public static void openGiantsActivity(Context context, String tiCourse, String title) {
        // Course id 0 goes into "course_id"; the screen also gets tiCourse and, if not empty, a
        // title.
        Intent intent = createIntentWithCourseId(context, GiantsActivity.class, 0);
        intent.putExtra("tiCourse", tiCourse);

        if (!StringUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        startActivityGuarded(context, intent, true);
    }

    public static void openKeypointSolution(Context context, String prefix,
                                            Keypoint keypoint) {
        // A from value of -1 is passed when the caller gives none.
        openKeypointSolutionFrom(context, prefix, keypoint, -1);
    }

    public static void openKeypointSolutionFrom(Context context, String prefix, Keypoint keypoint,
                                                int from) {
        // For example, prefix "abc" and keypoint id 7 give "/abc/keypoint/7/solution"; the title
        // comes from a string resource formatted with the keypoint's name.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/keypoint/%s/solution", prefix, keypoint.getId()))
                .putParam("title", context.getString(R.string.giant_solution_title, keypoint.getName()))
                .putParam("from", from)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openKeypointTree(Context context, String course, ListCategoriesApi.Filter filter) {
        // The filter is formatted with %s, so its toString becomes the second path segment, as in
        // "/abc/<filter>/questions/keypoint-tree" for course "abc".
        Router.getInstance().open(context, String.format("/%s/%s/questions/keypoint-tree", course, filter));
    }

    public static void openTiSearch(String tiCourse, Activity activity,
                                    List<CourseWithConfig> courseWithConfigs) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/ti/search")
                .putParam("tiCourseSet", tiCourse)
                .putParam("courseWithConfigs", courseWithConfigs);

        // The course is recorded on the current page with PageTracker after the router call.
        Router.getInstance().open(activity, builder.build());
        PageTracker.addCurrentPageExtra("course", tiCourse);
    }

    public static void launchHomeActivity(Activity activity) {
        launchHomeActivityOption(activity, false);
    }

    public static void launchHomeActivityOption(Activity activity, boolean clearTask) {
        // clearTask only picks the start style. True starts home with no transition; false adds
        // anim_left_right and slides in. No Intent flags are set here.
        Intent intent = new Intent(activity, getHomeActivityClass());
        if (clearTask)
            startActivityWithAnim(activity, intent);
        else
            startActivityWithAnimOption(activity, intent, true);
    }

    /**
     * Finishes every other activity ("all"), starts home without a transition, then finishes the caller so it is not
     * left under home in the back stack.
     */
    public static void switchToHomeAndFinish(ActivityLifecycleBase lifecycle, Activity activity) {
        LocalBroadcast.getInstance(lifecycle.getActivity()).sendBroadcast(new KillActivityIntent("all").getIntent());
        launchHomeActivityOption(activity, true);
        activity.finish();
    }

    /**
     * Only the "xingce" prefix opens a browser page on ApiHosts.getHost() without a title bar.
     * Any other prefix routes to "/{prefix}/user/report", e.g. "abc" gives "/abc/user/report".
     */
    public static void openReport(Context context, String prefix, int reportId) {
        if (TextUtils.equals(prefix, "xingce")) {
            // Inside this branch prefix is always "xingce", so the page path ends in
            // /report/xingce; Locale.CHINESE only fixes the formatting locale.
            String url = String.format(Locale.CHINESE, "%s/fpr/acme-one2one-report/report/%s", ApiHosts.getHost(), prefix);
            Router.getInstance().open(context, new RouteRequest.Builder()
                    .setUrl("/browser")
                    .putParam("url", url)
                    .putParam("hasTitleBar", false)
                    .putParam("isFloatBar", true)
                    .putParam("isLightMode", false)
                    .putParam("pageName", "user.report")
                    .build());
        } else {
            String url = String.format("/%s/user/report", prefix);
            Router.getInstance().open(context, url);
        }
    }

    public static void openYearRange(Activity activity) {
        // Results come back with request code 5, which the calling activity must match in
        // onActivityResult.
        startActivityForResultWithAnim(activity,
                new Intent(activity, YearRangeActivity.class),
                5, true);
    }

    public static void openExercise(Activity activity, int courseId, int exerciseId, int from) {
        // The course id is turned into a prefix for the path, so prefix "abc" and exercise 12 give
        // "/abc/exercise/12".
        String prefix = CourseManager.getInstance().getPrefixById(courseId);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/%s", prefix, exerciseId))
                .putParam("from", from)
                .build();
        Router.getInstance().open(activity, request);
    }

    public static void openCreateExercise(Context context, int courseId,
                                          CreateExerciseApi.CreateExerciseForm createForm, int from) {
        String prefix = CourseManager.getInstance().getPrefixById(courseId);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/exercise/create", prefix))
                .putParam("createForm", createForm)
                .putParam("from", from)
                .build();
        Router.getInstance().open(context, request);
    }

    public static void openGenKeypointExercise(Activity activity, int courseSetId, int from) {
        // courseSetId is passed to openCreateExercise as its courseId, so its prefix is looked up
        // with getPrefixById.
        CreateExerciseApi.CreateExerciseForm createForm =
                CreateExerciseApi.CreateExerciseForm.genKeypointForm(0);
        openCreateExercise(activity, courseSetId, createForm, from);
    }

    /**
     * launchHomeActivityOption uses this to pick the home screen class.
     */
    public static Class getHomeActivityClass() {
        return HomeActivity.class;
    }

    public static Intent createIntentWithCourseId(Context context, Class<?> cls, int courseId) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("course_id", courseId);
        return intent;
    }

    /**
     * Starts the activity and then calls AnimationHelper.noTransition, so the switch shows no
     * animation; no anim_left_right extra is set.
     */
    protected static void startActivityWithAnim(Activity activity, Intent intent) {
        activity.startActivity(intent);
        AnimationHelper.noTransition(activity);
    }

    public static void startActivityWithAnimOption(Activity activity, Intent intent, boolean slideInOut) {
        // The extra is put before startActivity so the started screen receives it; the slide-in
        // runs only when slideInOut is true.
        intent.putExtra("anim_left_right", slideInOut);
        activity.startActivity(intent);
        if (slideInOut)
            AnimationHelper.slideIn(activity);
    }

    protected static void startActivityGuarded(Context context, Intent intent, boolean slideInOut) {
        // LoginManager's top activity is preferred so the launch gets the activity animation.
        // Without one, the launch starts from the given context and adds FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when the context is not an Activity.
        if (LoginManager.getInstance().getTopActivity() != null)
            startActivityWithAnimOption(LoginManager.getInstance().getTopActivity(), intent, slideInOut);
        else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    protected static void startActivityForResultWithAnim(Activity activity, Intent intent,
                                                         int requestCode, boolean slideInOut) {
        // Same extra-then-slide order as startActivityWithAnimOption, but the result comes back to
        // the activity under requestCode.
        intent.putExtra("anim_left_right", slideInOut);
        activity.startActivityForResult(intent, requestCode);
        if (slideInOut)
            AnimationHelper.slideIn(activity);
    }

    public static void openAccountForResult(Fragment fragment, int requestCode) {
        // When the user is logged in, the fragment must be an FbFragment, because it is cast to
        // reach its activity. The account screen then opens through AccountManager without a
        // request code, so no result arrives for requestCode.
        if (UserSession.getInstance().isLoggedIn()) {
            AccountManager.openAccount(((FbFragment) fragment).getFbActivity());
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), AccountActivity.class);
        intent.putExtra("anim_left_right", true);
        // Starting from the fragment delivers the result to the fragment's own onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
        AnimationHelper.slideIn(fragment.getActivity());
    }

    public static void openAvatarClip(Activity activity, String resourcePath, int requestCode) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/account/avatar/clip")
                .putParam("imageUri", resourcePath)
                .setRequestCode(requestCode);
        Router.getInstance().open(activity, builder.build());
    }

    public static void openAvatarClipFromFragment(Fragment fragment, String resourcePath, int requestCode) {
        // Same request as openAvatarClip, but the fragment is passed to Router.open instead of an
        // activity.
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/account/avatar/clip")
                .putParam("imageUri", resourcePath)
                .setRequestCode(requestCode);
        Router.getInstance().open(fragment, builder.build());
    }

    public static void openPayOrders(Activity activity) {
        Router.getInstance().open(activity, "/pay/orders");
    }

    public static void openDownloadList(Activity activity) {
        Router.getInstance().open(activity, "/download/list");
    }

    public static void openDownloadPdf(Activity activity, String course) {
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl(String.format("/%s/download/pdf", course));
        Router.getInstance().open(activity, builder.build());
    }

    public static void openDownloadLecture(Activity activity) {
        Router.getInstance().open(activity, "/download/lecture");
    }

    public static void openDownloadMaterial(Activity activity) {
        Router.getInstance().open(activity, "/download/material");
    }

    public static void openDownloadNote(Activity activity) {
        Router.getInstance().open(activity, "/download/note");
    }

    public static void openDownloadGroupFile(Activity activity) {
        Router.getInstance().open(activity, "/download/group/file");
    }

    public static void openUserInfo(Activity activity) {
        // Opens the kefu chat with the session's current user, passing null and 0 for the other
        // arguments.
        RouteNavigator.openKefuChat(activity, null, 0, UserSession.getInstance().getUser(), null);
    }

    public static void openAudioTest(Activity activity, int requestCode) {
        startActivityForResultWithAnim(activity,
                new Intent(activity, AudioTestActivity.class),
                requestCode, true);
    }

    public static void openNetworkTest(Activity activity, int requestCode) {
        startActivityForResultWithAnim(activity,
                new Intent(activity, NetworkTestActivity.class),
                requestCode, true);
    }

    public static void openCourseSheet(Context context, long courseId, String title) {
        // The prefix comes from CourseSetHolder's current course set, not from the caller.
        RouteNavigator.openLectureDetail(context, CourseSetHolder.getInstance().getCoursePrefix(), courseId, title);
    }

    /**
     * Built on ApiHosts.getApiHost(), while openReport uses ApiHosts.getHost().
     */
    public static void openCommentBuy(Activity activity) {
        String url = ApiHosts.getApiHost() + "/acme-comment-buy/index.html";
        Router router = Router.getInstance();
        // Unlike the report page, this browser page asks for light mode and sets no pageName.
        RouteRequest.Builder builder = new RouteRequest.Builder()
                .setUrl("/browser")
                .putParam("hasTitleBar", false)
                .putParam("isFloatBar", true)
                .putParam("isLightMode", true)
                .putParam("url", url);
        router.open(activity, builder.build());
    }

    public static void openProfileSettings(Activity activity) {
        Router.getInstance().open(activity, "/profile/settings");
    }
}

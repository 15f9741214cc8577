/*
 * Refreshes the signed-in user's data on an AsyncTask and then opens the home screen. In the
 * background it syncs user info, reloads courses if none are loaded, and fetches favorite quizzes
 * if their cache is empty. Afterwards, on the main thread, it dismisses the activity's dialog. A
 * failure is logged with the step it reached, and unless it is a NetworkNotAvailableException the
 * user is logged out and sent to the login route instead of home.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.network.exception.NetworkNotAvailableException;

import java.util.Collection;

public class HomeSyncHelper {
  public static void startSync(final FbActivity activity) {
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {
        return syncInBackground(params);
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        finishSync(aVoid);
      }

      protected Void syncInBackground(Void... params) {
        // Updated before each step, so the failure log names the step that was running.
        String step = null;
        try {
          step = "start sync update user";
          syncUserAndCourses();
          if (CourseManager.getInstance().getCourseList() == null) {
            step = "start sync course list";
            CourseManager.getInstance().reloadCourses();
          }
          step = "start sync favorite quiz";
          if (CollectionUtils.isEmpty((Collection) FavoriteQuizCache.getInstance().getCachedQuizzes())) {
            FavoriteQuizCache.getInstance().fetchSelectedQuizzes(null);
          }
        } catch (Exception e) {
          LoginFailureTracker.logLoginFailure("HomeSync", "failed at " + step + " exception:" + e.toString());
          // With no network the catch falls through, and the home page still opens.
          if (!(e instanceof NetworkNotAvailableException)) {
            UserSession.getInstance().logout();
            Router.getInstance().open(activity, "/login/router");
            return null;
          }
        }
        openHomePage(activity);
        return null;
      }

      protected void finishSync(Void aVoid) {
        // Inside the anonymous class super is AsyncTask, so the base onPostExecute runs before the
        // dialog is dismissed.
        super.onPostExecute(aVoid);
        activity.getDialogManager().dismiss();
      }
    }.execute();
  }

  public static void openHomePage(FbActivity activity) {
    RouteNavigator3.switchToHomeAndFinish(activity.getLifecycleDelegate(), activity);
  }

  private static void syncUserAndCourses() throws Exception {
    // update user
    int removeTC = UserSession.getInstance().getUserId();
    UserInfoRequest courses = new UserInfoRequest(removeTC);
    // Runs the request synchronously on the calling thread, and any exception goes to the caller.
    courses.syncCall(null);
  }
}

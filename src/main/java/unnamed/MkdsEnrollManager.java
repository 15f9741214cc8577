/*
 * Singleton, created on the first getInstance call, whose init opens the mkds database helper,
 * plus a nested router that opens the enroll list screen for a course.
 */
package unnamed;

import android.content.Context;

public class MkdsEnrollManager {
    private static MkdsEnrollManager instance;

    private MkdsEnrollManager() {
    }

    public static MkdsEnrollManager getInstance() {
        if (instance == null) {
            synchronized (MkdsEnrollManager.class) {
                if (instance == null) {
                    instance = new MkdsEnrollManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before anything calls MkdsDbHelper.getInstance, which returns null until then.
     */
    public void init(Context context) {
        MkdsDbHelper.init(context);
    }

    public static class MkdsEnrollRouter {

        public static void openEnrollList(Context context, String tiCourse) {
            // For course "c" this opens "/c/mkds/enroll/list".
            String url = String.format("/%s/mkds/enroll/list", tiCourse);
            Router.getInstance().open(context, url);
        }

    }
}

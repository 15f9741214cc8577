/*
 * Holds the current course set in a lazily created singleton, loading it at construction from a
 * JSON preference whose key combines a fixed prefix and the user id. Setting a non-null course set
 * that differs by equals replaces it, saves it as JSON under that key and sends a local
 * "ke.courseset.change" broadcast. Reads fall back to a separately set cached course set while no
 * current one exists, and the prefix getter returns an empty string when neither is set.
 */
package unnamed;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vallenix.android.business.common.model.KeCourseSet;

public class CourseSetHolder extends BaseHelper {

    private static CourseSetHolder instance;

    private static String PREF_KEY = "ke.coursest.curr";

    private KeCourseSet courseSet, cachedCourseSet;

    public static CourseSetHolder getInstance() {
        if (instance == null) {
            synchronized (CourseSetHolder.class) {
                if (instance == null) {
                    instance = new CourseSetHolder();
                }
            }
        }
        return instance;
    }

    private CourseSetHolder() {
        // load local pref
        courseSet = loadCourseSet();
    }

    public KeCourseSet getCourseSet() {
        return courseSet == null ? cachedCourseSet : courseSet;
    }

    public void setCourseSet(KeCourseSet courseSet) {
        if (courseSet == null) {
            return;
        }
        if (courseSet.equals(this.courseSet)) {
            return;
        }
        this.courseSet = courseSet;

        saveCourseSet(courseSet);
        LocalBroadcastManager.getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("ke.courseset.change"));
    }

    public String getCoursePrefix() {
        KeCourseSet courseSet = getCourseSet();
        return courseSet != null ? courseSet.getPrefix() : "";
    }

    public void setCachedCourseSet(KeCourseSet cacheCourseSet) {
        this.cachedCourseSet = cacheCourseSet;
    }

    /**
     * The key differs per user; for example, user id 42 gives "ke.coursest.curr_42". Loading
     * happens only in the constructor, while each save rebuilds the key with the user id of that
     * moment.
     */
    private static String buildPrefKey() {
        return String.format("%s_%s", PREF_KEY, UserManager.getInstance().getUserId());
    }

    private KeCourseSet loadCourseSet() {
        String json = PrefStore.getString("business.ke.pref", buildPrefKey(), "");
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        return JsonUtils.getGson().fromJson(json, KeCourseSet.class);
    }

    private void saveCourseSet(KeCourseSet courseSet) {
        PrefStore.putString("business.ke.pref", buildPrefKey(), JsonUtils.getGson().toJson(courseSet));
    }
}

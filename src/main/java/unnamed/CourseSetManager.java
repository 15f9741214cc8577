/*
 * Holds the user's chosen course set and loads it from preferences once, on construction. Choosing
 * a different set saves it as JSON under a per-user key and sends a "course.set.selected" local
 * broadcast. A pending set can stand in while none is chosen. getCurrentCourseSet prefers the
 * chosen set, so getCurrentPrefix and getCurrentId need one of the two to be present.
 */
package unnamed;

import android.content.Intent;

import com.vallenix.android.business.common.model.CourseSet;

public class CourseSetManager extends BaseManager {
    private static final String PREF = "business.tiku.pref";
    /**
     * Key prefix; courseSetKey() appends the user id.
     */
    private static String courseSetKey = "coursest.curr.v2";
    private CourseSet courseSet;
    private CourseSet pendingCourseSet = null;
    private static CourseSetManager instance;

    private CourseSetManager() {
        courseSet = loadCourseSet();
    }

    public static CourseSetManager getInstance() {
        if (instance == null) {
            synchronized (CourseSetManager.class) {
                if (instance == null) {
                    instance = new CourseSetManager();
                }
            }
        }
        return instance;
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public CourseSet getCurrentCourseSet() {
        if (getCourseSet() == null) {
            return pendingCourseSet;
        }

        return getCourseSet();
    }

    public void setCourseSet(CourseSet courseSet) {
        // A null set, or one equal to the current set under CourseSet.equals, is ignored, so
        // repeats cause no save and no broadcast.
        if (courseSet == null) {
            return;
        }
        if (courseSet.equals(this.courseSet)) {
            return;
        }

        this.courseSet = courseSet;
        saveCourseSet(courseSet);
        LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication())
                .sendBroadcast(new Intent("course.set.selected"));
    }

    public CourseSet getPendingCourseSet() {
        return pendingCourseSet;
    }

    public String getPendingPrefix() {
        // Returns "" when no pending set exists.
        return pendingCourseSet != null ? pendingCourseSet.getPrefix() : "";
    }

    public void setPendingCourseSet(CourseSet pendingCourseSet) {
        this.pendingCourseSet = pendingCourseSet;
    }

    public String getCurrentPrefix() {
        return getCurrentCourseSet().getPrefix();
    }

    public int getCurrentId() {
        return getCurrentCourseSet().getId();
    }

    /**
     * @return the key associated with this kv, like "coursest.curr.v2_12345"
     */
    private static String courseSetKey() {
        // Built on every call, so reads and writes use whichever user is logged in at that moment.
        return String.format(
                "%s_%s",
                courseSetKey,
                UserSession.getInstance().getUserId()
        );
    }

    /**
     * 读取 coursesetkey 对应的 courseSet
     *
     * @return courseSet
     */
    private CourseSet loadCourseSet() {
        String jsonString = PreferenceUtils.getValue(
                PREF,
                courseSetKey(),
                ""
        );
        // No stored set gives null, so getCurrentCourseSet falls back to the pending one.
        if (StringUtils.isEmpty(jsonString)) {
            return null;
        }
        return JsonUtils.getSerializingGson().fromJson(jsonString, CourseSet.class);
    }

    private void saveCourseSet(CourseSet courseSet) {
        PreferenceUtils.putValue(
                PREF,
                courseSetKey(),
                JsonUtils.getSerializingGson().toJson(courseSet)
        );
    }
}

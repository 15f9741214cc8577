/*
 * Keeps the course list and the selected course id for the current course set and quiz, and caches
 * both in preferences as JSON and ints. The list is loaded from that cache on construction and
 * again whenever it is read while null or empty. An empty cache with no request running starts a
 * network fetch. A non-empty result replaces the list, saves it, re-selects a course and notifies
 * listeners on the main thread. Selecting a different course id sends a local broadcast that
 * carries the new id. The lower section serves an older course-set picker and passes its choices
 * on to CourseSetManager.
 */
package unnamed;

import android.text.TextUtils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.network.api.AbstractApi;
import com.vallenix.android.network.exception.ApiException;
import com.google.gson.reflect.TypeToken;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.uni.data.course.CourseSetWrapper;
import com.vallenix.android.uni.data.course.LiveConfigItem;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class CourseManager extends BaseManager {
    /**
     * Action of the local broadcast sent by updateCourseSelection when the selected id differs
     * from the in-memory one; the new id is put in the "COURSE_ID" extra.
     */
    public static final String ACTION_COURSE_CHANGED = "course.changed";
    private static final String PREF = "business.tiku.pref";

    /**
     * Preference key prefixes: list keys append the course-set and quiz ids, selected-id keys
     * append the user, course-set and quiz ids.
     */
    private static final String COURSE_LIST_KEY = "course.list.v2";
    private static final String COURSE_ID_KEY = "course.id.current.v2";
    /**
     * In-memory selected id; 0 means none, and getCurrentCourseId then reads the saved preference
     * instead.
     */
    private int courseId = 0;

    /**
     * Fetch callbacks: onStart before the request goes out, onSuccess only when a non-empty list
     * arrives, onFailed on an API error.
     */
    public interface CourseListener {
        void onStart();

        void onSuccess();

        void onFailed();
    }

    /**
     * Registered listeners; the notify methods call them from a post to the main looper.
     */
    private ArrayList<CourseListener> listeners = new ArrayList<>();

    private List<CourseWithConfig> courseList;
    /**
     * The running fetch, or null; while it is set, loadCachedCourses does not start another
     * refresh.
     */
    private CourseListRequest courseListRequest;
    private static volatile CourseManager instance;

    /**
     * Reading the cache here can already start a network refresh when nothing is cached.
     */
    private CourseManager() {
        loadCachedCourses();
    }

    public static CourseManager getInstance() {
        if (instance == null) {
            synchronized (CourseManager.class) {
                if (instance == null) {
                    instance = new CourseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Falls back to the first listed course when the current id is not in the list. Example: saved
     * id 12 and list ids [3, 5] give findCourse(12) == null, so course 3 is returned.
     */
    public CourseWithConfig getCurrentCourse() {
        CourseWithConfig course = findCourse(getCurrentCourseId());

        if (course != null) {
            return course;
        }

        List<CourseWithConfig> list = getCourseList();
        if (!CollectionUtils.isEmpty(list)) {
            return list.get(0);
        }

        return null;
    }

    public int getCurrentCourseId() {
        // Order of fallbacks: the in-memory id, then the saved id, then the first listed course,
        // then the course set's id; the first nonzero value wins.
        int courseId = this.courseId == 0 ? readSavedCourseId() : this.courseId;
        if (0 != courseId) {
            return courseId;
        }

        List<CourseWithConfig> list = getCourseList();
        if (!CollectionUtils.isEmpty(list)) {
            return list.get(0).getId();
        }

        return CourseSetManager.getInstance().getCurrentId();
    }

    public String getCurrentPrefix() {
        CourseWithConfig course = getCurrentCourse();
        if (course == null) {
            // With no course known, the prefix comes from the chosen or pending course set.
            return CourseSetManager.getInstance().getCurrentPrefix();
        }
        return course.getPrefix();
    }

    /**
     * Returns the prefix of the first course with this id, or "" when the list is empty or no
     * course matches.
     */
    public String getPrefixById(int courseId) {
        List<CourseWithConfig> list = getCourseList();
        if (CollectionUtils.isEmpty(list)) {
            return "";
        }

        String prefix = "";
        for (CourseWithConfig c : list) {
            if (c.getId() == courseId) {
                prefix = c.getPrefix();
                break;
            }
        }
        return prefix;
    }

    /**
     * The id of the course with this prefix; 0 when the list is empty or no course has it.
     */
    public int getCourseId(String prefix) {
        List<CourseWithConfig> list = getCourseList();
        if (CollectionUtils.isEmpty(list)) {
            return 0;
        }
        for (CourseWithConfig c : list) {
            if (TextUtils.equals(c.getPrefix(), prefix)) {
                return c.getId();
            }
        }
        return 0;
    }

    /**
     * First course whose id matches; null for an empty list or no match.
     */
    public CourseWithConfig findCourse(int id) {
        List<CourseWithConfig> list = getCourseList();
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }

        CourseWithConfig target = null;
        for (CourseWithConfig c : list) {
            if (c.getId() == id) {
                target = c;
                break;
            }
        }

        return target;
    }

    public void setCurrentCourse(int courseId) {
        // The user's quiz id decides the preference key the selection is saved under.
        int quizId = QuizManager.getInstance().getQuizId();
        updateCourseSelection(quizId, courseId);
    }

    public void updateCourseSelection(int quizId, int courseId) {
        // The preference is written even when the id is unchanged; only the broadcast depends on
        // the change. Example: old 3 and new 3 rewrite the key and send nothing.
        int oldCourseId = this.courseId;

        saveCourseId(quizId, courseId);

        this.courseId = courseId;

        if (oldCourseId != courseId) {
            Intent intent = new Intent(ACTION_COURSE_CHANGED);
            intent.putExtra("COURSE_ID", this.courseId);
            LocalBroadcast.getInstance(AppRuntime.getInstance().getApplication())
                    .sendBroadcast(intent);
        }
    }

    public void setCourseList(
            int courseSetId,
            int quizId,
            List<CourseWithConfig> list
    ) {
        // A null list is stored as an empty one, so memory and cache agree; the next getCourseList
        // then re-reads the cache and may start a refresh.
        if (list == null) {
            list = new LinkedList<>();
        }

        this.courseList = list;
        saveCourseList(courseSetId, quizId, list);
    }

    public List<CourseWithConfig> getCourseList() {
        // This can still return null or empty, because any refresh it starts completes later.
        if (courseList == null || courseList.size() == 0) {
            loadCachedCourses();
        }
        return courseList;
    }

    public void refreshCourses() {
        refreshCoursesForQuiz(QuizManager.getInstance().getQuizId());
    }

    public void refreshCoursesForQuiz(int quizId) {
        // For one specific application package, refreshing is skipped entirely.
        if ("com.vallenix.android.zhaojiao".equals(AppRuntime.getInstance()
                .getApplication()
                .getPackageName())) {
            return;
        }

        fetchCourses(quizId, null);
    }

    public void fetchCourses(int quizId, final CourseListener listener) {
        // Cancelling the earlier request means only the latest fetch applies its result.
        if (courseListRequest != null) {
            courseListRequest.cancel();
        }

        notifyCourseStart();
        if (null != listener) {
            listener.onStart();
        }

        // The course-set id is captured now, so the result is cached under the set that was
        // current when the fetch began.
        final int courseSetId = CourseSetManager.getInstance().getCurrentId();
        courseListRequest = new CourseListRequest(quizId) {
            @Override
            public void onSuccess(List<CourseWithConfig> list) {
                super.onSuccess(list);
                courseListRequest = null;

                // An empty result leaves the list, cache and selection unchanged and calls neither
                // success callback.
                if (list == null || list.size() == 0) {
                    return;
                }

                courseList = new ArrayList<>(list);
                saveCourseList(courseSetId, quizId, courseList);

                // Keeps the saved course if it is still listed, otherwise uses the first one.
                // Example: saved 7 and ids [4, 7, 9] give 7; saved 8 gives 4.
                int courseId = readSavedCourseId();
                int targetCourseId = 0;
                for (CourseWithConfig c : courseList) {
                    if (c.getId() == courseId) {
                        targetCourseId = courseId;
                    }
                }

                if (targetCourseId == 0) {
                    targetCourseId = courseList.get(0).getId();
                }

                // Saves the choice and broadcasts it if it differs from the in-memory id.
                updateCourseSelection(quizId, targetCourseId);

                notifyCourseSuccess();
                if (null != listener) {
                    listener.onSuccess();
                }
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
                // The request is cleared once it finishes, on success as well as on failure.
                courseListRequest = null;

                notifyCourseFailed();
                if (null != listener) {
                    listener.onFailed();
                }
            }
        };

        courseListRequest.fetch(null, AbstractApi.CacheType.FORCE_NETWORK);
    }

    public void reloadCourses() {
        reloadCoursesForQuiz(QuizManager.getInstance().getQuizId());
    }

    /**
     * Blocking variant: waits for the result from syncCall, notifies no listeners and does not
     * change the selected course.
     */
    public void reloadCoursesForQuiz(int quizId) {
        if (courseListRequest != null) {
            courseListRequest.cancel();
        }
        courseListRequest = new CourseListRequest(quizId);
        try {
            int courseSetId = CourseSetManager.getInstance().getCurrentId();

            // The field takes the result even when it is null or empty, which drops the in-memory
            // list until the next getCourseList reloads the cache.
            courseList = courseListRequest.syncCall(null);
            if (courseList == null || courseList.size() == 0) {
                return;
            }
            saveCourseList(courseSetId, quizId, courseList);

        } catch (ApiException e) {

            // Errors are only printed; the list keeps its earlier value.
            e.printStackTrace();
        } finally {
            // Finished, so an empty list may start a refresh again (loadCachedCourses).
            courseListRequest = null;
        }
    }

    private void notifyCourseStart() {
        // Posting to the main looper runs listeners on the UI thread, whichever thread delivered
        // the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener listener : listeners) {
                    listener.onStart();
                }
            }
        });
    }

    private void notifyCourseSuccess() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener listener : listeners) {
                    listener.onSuccess();
                }
            }
        });
    }

    private void notifyCourseFailed() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (CourseListener listener : listeners) {
                    listener.onFailed();
                }
            }
        });
    }

    private void initCourses() {
        // Replaces both in-memory values with what is stored for the current user, course set and
        // quiz.
        loadCourseCache();
        courseId = readSavedCourseId();
    }

    /**
     * 初始化缓存
     */
    private void loadCachedCourses() {
        initCourses();
        // Starts a network refresh only when the cache was empty and no request is running.
        if ((courseList == null || courseList.size() == 0) && courseListRequest == null) {
            refreshCourses();
        }
    }

    private void loadCourseCache() {
        int courseSetId = CourseSetManager.getInstance().getCurrentId();
        int quizId = QuizManager.getInstance().getQuizId();
        courseList = readCourseList(courseSetId, quizId);
    }

    private int readSavedCourseId() {
        // The key depends on the current user, course set and quiz, so changing any of them reads
        // a different entry; 0 when none is stored.
        long userId = UserSession.getInstance().getUserId();
        int coursesetId = CourseSetManager.getInstance().getCurrentId();
        int quizId = QuizManager.getInstance().getQuizId();
        return readCourseIdPref(userId, coursesetId, quizId);
    }

    private void saveCourseId(int quizId, int courseId) {
        long userId = UserSession.getInstance().getUserId();
        int coursesetId = CourseSetManager.getInstance().getCurrentId();
        saveCourseIdPref(userId, coursesetId, quizId, courseId);
    }

    private int readCourseIdPref(
            long userId,
            int courseSetId,
            int quizId
    ) {
        return PreferenceUtils.getValue(
                PREF,
                courseIdKey(userId, courseSetId, quizId),
                0
        );
    }

    private void saveCourseIdPref(
            long userId,
            int courseSetId,
            int quizId,
            int courseId
    ) {
        PreferenceUtils.putValue(
                PREF,
                courseIdKey(userId, courseSetId, quizId),
                courseId
        );
    }

    private static String courseIdKey(
            long userId,
            int courseSetId,
            int quizId
    ) {
        // Example: user 42, course set 3 and quiz 9 give "course.id.current.v2_42_3_9".
        return String.format(
                "%s_%s_%s_%s",
                COURSE_ID_KEY,
                userId,
                courseSetId,
                quizId
        );
    }

    private List<CourseWithConfig> readCourseList(
            int courseSetId,
            int quizId
    ) {
        String jsonString = PreferenceUtils.getValue(
                PREF,
                courseListKey(courseSetId, quizId),
                ""
        );
        // A missing entry comes back as "", not null, and Gson returns null for empty input; the
        // new empty list is returned only when getValue itself returns null.
        if (jsonString != null) {
            return GsonProvider.getGsonCompact().fromJson(jsonString,
                    new TypeToken<List<CourseWithConfig>>() {
                    }.getType());
        }
        return new ArrayList<>();
    }

    private void saveCourseList(
            int courseSetId,
            int quizId,
            List<CourseWithConfig> courseList
    ) {
        // A null list is stored as an empty string.
        String text = "";
        try {
            if (courseList != null) {
                text = GsonProvider.getGson().toJson(courseList);
            }
            PreferenceUtils.putValue(
                    PREF,
                    courseListKey(courseSetId, quizId),
                    text
            );
        } catch (Exception e) {
            // log 上报
            if (courseList != null && courseList.size() > 0) {
                // If serializing or writing fails, one toString line per course (or a fixed
                // marker) is sent to the remote logger instead, and the stored entry keeps its
                // earlier value.
                StringBuilder builder = new StringBuilder();
                for (CourseWithConfig config : courseList) {
                    builder.append(config.toString()).append("\n");
                }
                text = builder.toString();
            } else {
                text = "CourseList null";
            }
            RemoteLogger.getInstance().log("CourseManager", null, text);
        }
    }

    private static String courseListKey(int courseSetId, int quizId) {
        // Example: course set 3 and quiz 9 give "course.list.v2_3_9".
        return String.format("%s_%s_%s", COURSE_LIST_KEY, courseSetId, quizId);
    }

    /* ============ the older course-set picker (uni CourseSetSelectActivity) ============ */

    /** The course sets the picker last showed; it shows them at once on its next opening. */
    public List<CourseSetWrapper> courseSets;
    private LiveConfigItem liveConfig;

    /** A course set is chosen (or pending) in {@link CourseSetManager}. */
    public boolean hasCourseSet() {
        return CourseSetManager.getInstance().getCurrentCourseSet() != null;
    }

    /** The chosen course set's id; -1 when none is chosen. */
    public int getCurrentCourseSetId() {
        CourseSet courseSet = CourseSetManager.getInstance().getCurrentCourseSet();
        return courseSet == null ? -1 : courseSet.getId();
    }

    /**
     * Makes the picked course set the program's: {@link CourseSetManager} keeps it for the user
     * (the picker always asks to save it) and the older API's root follows it.
     */
    public void setCurrentCourseSet(com.vallenix.android.uni.data.course.CourseSet picked, boolean save) {
        // The picked model is converted to the common CourseSet by writing it to JSON and reading
        // it back, so fields are matched by their JSON names.
        CourseSetManager.getInstance().setCourseSet(
                JsonMapper.fromJsonString(JsonMapper.writeValue(picked), CourseSet.class));
        CourseSetUrl.resetPrefix();
    }

    /** The live lectures' settings of the picked course set. */
    public void setLiveConfig(LiveConfigItem liveConfig) {
        this.liveConfig = liveConfig;
    }
}

/*
 * Keeps the app's course list and the current course as a process-wide singleton that is built
 * eagerly and loads the cached list in its constructor. loadCourses reads courses for the user's
 * quiz synchronously, and fetchCourses fetches them on a background task. Both end in
 * applyCourses, which picks the current course from the id saved for the user and falls back to
 * the first course. setCourseId saves the choice and sends a local course.changed broadcast only
 * when the id really changes. Registered listeners hear the start, the loaded list and the finish
 * of each fetch from the task's pre- and post-execute callbacks.
 */
package com.vallenix.android.uni.logic;

import android.content.Intent;
import android.os.AsyncTask;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.kyzz.api.GetUserApi;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.FbApplication;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.chuzhong.ChuzhongKeypointTreeInfo;
import com.vallenix.android.kyzz.data.gaozhong.KeypointTreeInfo;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.CourseLogic;
import com.vallenix.android.kyzz.logic.UserLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.CommonUtils;
import unnamed.LocalBroadcast;

public final class CourseManager {
    private static CourseManager instance = new CourseManager();
    /**
     * Null when no courses are known. applyCourses never stores an empty array.
     */
    public CourseWithConfig[] courses;
    /**
     * 0 means no current course, and getCourseId then tries loadCourses again.
     */
    private int courseId;
    /** Set by reloadUserAndCourseList: the next fetch reads the signed-in user first. */
    private volatile boolean reloadUser;
    /**
     * Notifications iterate this list directly, so listeners must not be added or removed from
     * inside a callback.
     */
    public ArrayList<CourseManagerListener> listeners = new ArrayList<CourseManagerListener>();

    private CourseManager() {
        loadCourses();
    }

    public static CourseManager getInstance() {
        return instance;
    }

    public final int getCourseId() {
        // Lazily retries the synchronous load, for example when the list was empty at
        // construction. The result can still be 0.
        if (courseId <= 0) {
            loadCourses();
        }
        return courseId;
    }

    public final void setCourseId(int courseId) {
        int oldId = this.courseId;
        this.courseId = courseId;
        // Saves even when the id is unchanged. The key is the current user id (0 when signed out)
        // plus the default course prefix.
        DataSource.getInstance().getPrefStore().setSavedCourseId(getUserId(), AppConfig.getInstance().getDefaultCoursePrefix(), courseId);
        // Compared after saving, so re-selecting the current course sends no broadcast.
        if (oldId != this.courseId) {
            LocalBroadcast.getInstance(FbApplication.getInstance()).sendBroadcast(new Intent("course.changed"));
        }
    }

    public final CourseWithConfig getCurrentCourse() {
        // getCourseId may run a synchronous reload first. The method returns null when the list is
        // missing or the id is not in it.
        int priorityId = getCourseId();
        if (courses != null) {
            for (CourseWithConfig course : courses) {
                if (course.getId() == priorityId) {
                    return course;
                }
            }
        }
        return null;
    }

    public final String getCurrentPrefix() {
        // Falls back to the app's default prefix when there is no current course.
        return getCurrentCourse() == null ? AppConfig.getInstance().getDefaultCoursePrefix() : getCurrentCourse().getPrefix();
    }

    public final void loadCourses() {
        int quizId = UserLogic.getInstance().getUserQuizId();
        CourseWithConfig[] courses = CourseLogic.getInstance().getCourses(quizId);
        applyCourses(courses);
    }

    private void applyCourses(CourseWithConfig[] courses) {
        // A missing or empty list clears both the list and the current id.
        if (courses == null || courses.length == 0) {
            courseId = 0;
            this.courses = null;
            return;
        }
        this.courses = courses;
        int priorityId = DataSource.getInstance().getPrefStore().getSavedCourseId(getUserId(), AppConfig.getInstance().getDefaultCoursePrefix());
        // Example: a saved id of 7 with courses of ids [5, 7] keeps 7, while a saved 3 or 0 falls
        // back to 5.
        boolean existed = false;
        for (CourseWithConfig course : courses) {
            if (course.getId() == priorityId) {
                existed = true;
                break;
            }
        }
        // fall back to the first course when the saved one is missing
        if (priorityId == 0 || !existed) {
            priorityId = this.courses[0].getId();
        }
        // Goes through setCourseId so the choice is saved again and listeners of course.changed
        // hear about any switch.
        setCourseId(priorityId);
    }

    public final void fetchCourses() {
        new AsyncTask<Void, Integer, CourseWithConfig[]>() {
            @Override
            protected final CourseWithConfig[] doInBackground(Void... params) {
                return queryCourses();
            }

            @Override
            protected final void onPostExecute(CourseWithConfig[] s) {
                // A failed or empty fetch keeps the previous list and current course.
                // onCoursesLoaded fires only on success, but onLoadFinish always fires so
                // listeners can end their loading state.
                if (s != null && s .length > 0) {
                    applyCourses(s);
                    notifyCoursesLoaded();
                }
                notifyLoadFinish();
            }

            @Override
            protected final void onPreExecute() {
                super.onPreExecute();
                // Runs before the background work starts, so listeners see the start before any
                // result.
                notifyLoadStart();
            }

            private CourseWithConfig[] queryCourses() {
                CourseWithConfig[] courses = null;
                try {
                    CourseLogic courseMgr = CourseLogic.getInstance();
                    // The user is reloaded only when signed in, and the flag is cleared first so a
                    // failing reload is not retried. While signed out, the flag stays set for a
                    // later fetch.
                    if (reloadUser && UserLogic.getInstance().isUserLogin()) {
                        reloadUser = false;
                        UserLogic.getInstance().saveLoginUser(new GetUserApi(
                                AppConfig.getInstance().getCourseSetId(),
                                UserLogic.getInstance().getLoginUserId()) {}.syncCall(null));
                    }
                    // Courses for quiz 0 are loaded first, then replaced by those of the user's
                    // own quiz when the user has a quiz with a positive id.
                    courses = courseMgr.loadCourseWithQuizId(0);

                    Quiz quiz = UserLogic.getInstance().isUserLogin() ? UserLogic.getInstance().getLoginUser().getQuiz() : null;
                    if (quiz != null && quiz.getId() > 0) {
                        courses = courseMgr.loadCourseWithQuizId(quiz.getId());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(this, e);
                    // Any failure, including one in the user reload, gives null, which leaves the
                    // current list and course alone in onPostExecute.
                    courses = null;
                }
                return courses;
            }
        }.execute();
    }

    /** The signed-in user's id; 0 when no one is signed in. */
    private static int getUserId() {
        try {
            return UserLogic.getInstance().getUserId();
        } catch (NotLoginException e) {
            return 0;
        }
    }

    /**
     * Each course shows the keypoint tree (textbook) chosen for it: its name as the course's
     * description. A course with no tree among them is left as it was.
     */
    public static void fillCourseWithKeypointTree(CourseWithConfig[] courses, List<KeypointTreeInfo> keypointTrees) {
        // Courses are changed in place, and the first tree whose course id matches wins.
        for (CourseWithConfig course : courses) {
            for (KeypointTreeInfo tree : keypointTrees) {
                if (tree.getCourseId() == course.getId()) {
                    course.setDesc(tree.getName());
                    break;
                }
            }
        }
    }

    /**
     * As {@link #fillCourseWithKeypointTree}, for the junior-school trees, whose first book's
     * image also becomes the course's image.
     */
    public static void fillCourseWithChuzhongKeypointTree(CourseWithConfig[] courses, List<ChuzhongKeypointTreeInfo> keypointTrees) {
        for (CourseWithConfig course : courses) {
            for (ChuzhongKeypointTreeInfo tree : keypointTrees) {
                if (tree.getCourseId() == course.getId()) {
                    course.setDesc(tree.getName());
                    // Only the first gallery entry's imageId is used. A null or empty gallery
                    // leaves the image unchanged.
                    List<Map<String, String>> gallery = tree.getGallery();
                    if (gallery != null && !gallery.isEmpty()) {
                        course.setImageId(gallery.get(0).get("imageId"));
                    }
                    break;
                }
            }
        }
    }

    /**
     * Listeners are called in registration order on the caller's thread, and likewise in the two
     * methods below.
     */
    public void notifyCoursesLoaded() {
        for (CourseManagerListener listener : listeners) {
            listener.onCoursesLoaded();
        }
    }

    public void notifyLoadStart() {
        for (CourseManagerListener listener : listeners) {
            listener.onLoadStart();
        }
    }

    public void notifyLoadFinish() {
        for (CourseManagerListener listener : listeners) {
            listener.onLoadFinish();
        }
    }

    /**
     * A progress dialog that is not cancelable by default.
     */
    public static class LoadingCourseDialog extends ProgressDialogFragment {
        @Override
        protected final boolean isCancelableByDefault() {
            return false;
        }
    }

    /** The older home's view of the course list: each course's config, in list order. */
    public CourseConfig[] getCourseConfigs() {
        if (courses == null) {
            return new CourseConfig[0];
        }
        // Builds one fresh config per course at the same index on each call.
        CourseConfig[] configs = new CourseConfig[courses.length];
        for (int i = 0; i < courses.length; ++i) {
            configs[i] = buildConfig(courses[i]);
        }
        return configs;
    }

    /** The current course's place in the list; 0 when it is not found. */
    public int getCurrentCourseIndex() {
        // Uses getCourseId, so it may trigger a synchronous reload when no course is current.
        int id = getCourseId();
        for (int i = 0; courses != null && i < courses.length; ++i) {
            if (courses[i].getId() == id) {
                return i;
            }
        }
        return 0;
    }

    /** Makes the course at this place current; true when that changed the current course. */
    public boolean setCurrentCourseIndex(int index) {
        // Compares against the stored id directly, without the lazy reload. A null list or an
        // out-of-range index changes nothing.
        if (courses == null || index < 0 || index >= courses.length
                || courses[index].getId() == courseId) {
            return false;
        }
        setCourseId(courses[index].getId());
        return true;
    }

    public int getCurrentCourseId() {
        return getCourseId();
    }

    public CourseConfig getCurrentCourseConfig() {
        CourseWithConfig course = getCurrentCourse();
        return course == null ? null : buildConfig(course);
    }

    private static CourseConfig buildConfig(CourseWithConfig course) {
        // The quiz course is looked up by the user's quiz id and this course's id.
        return CourseConfig.buildConfig(course.getId(), course.getName(), course.getHidden(),
                CourseLogic.getInstance().getQuizCourse(UserLogic.getInstance().getUserQuizId(),
                        course.getId()));
    }

    /** Fetches the course list again (the user's quiz is read by the fetch itself). */
    public void reloadCourseList(int quizId) {
        fetchCourses();
    }

    /** Fetches the signed-in user again, then the course list of the user's quiz. */
    public void reloadUserAndCourseList() {
        // Set before the fetch starts so the background read in queryCourses sees it. The field is
        // volatile for that cross-thread read.
        reloadUser = true;
        fetchCourses();
    }

    /** The older home: told when a course list has been loaded. */
    public interface OnCourseLoadedListener {
        void onCourseLoadSuccess();
    }

    /**
     * Call order per fetch is onLoadStart, then onCoursesLoaded only when a non-empty list
     * arrived, then onLoadFinish.
     */
    public interface CourseManagerListener {
        public void onLoadStart();
        public void onCoursesLoaded();
        public void onLoadFinish();
    }
}

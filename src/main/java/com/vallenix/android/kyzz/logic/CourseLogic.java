package com.vallenix.android.kyzz.logic;

import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.datasource.DbStore;
import com.vallenix.android.network.exception.ApiException;

import com.vallenix.android.json.JsonMapper;

import java.util.List;

import unnamed.CourseListRequest;

/**
 * The courses of the older app's course set as kept on the device: every course known, and the
 * courses (with their configuration) of each quiz.
 */
public class CourseLogic {

    private static CourseLogic me;

    private CourseLogic() {
    }

    public static synchronized CourseLogic getInstance() {
        if (me == null) {
            me = new CourseLogic();
        }
        return me;
    }

    private DbStore getDbStore() {
        return DataSource.getInstance().getDbStore();
    }

    /** Whether the package's course set has several courses. */
    public boolean isMultiCourse() {
        return AppConfig.getInstance().getConfig().isMultiCourse();
    }

    /** Every course kept, by id. */
    public Course[] getAll() {
        return getDbStore().getCourseTable().getAllCourse();
    }

    /** The kept course of the id; null when it is not kept. */
    public Course getCourse(int courseId) {
        for (Course course : getAll()) {
            if (course.getId() == courseId) {
                return course;
            }
        }
        return null;
    }

    /** The prefix of the kept course of the id; null when it is not kept. */
    public String id2prefix(int courseId) {
        Course course = getCourse(courseId);
        return course == null ? null : course.getPrefix();
    }

    /** The kept courses of the quiz; null when none are kept. */
    public CourseWithConfig[] getQuizCourse(int quizId) {
        return getDbStore().getQuizCourseTable().getQuizCourse(quizId);
    }

    /** The kept course of the id among the quiz's courses; null when it is not among them. */
    public CourseWithConfig getQuizCourse(int quizId, int courseId) {
        CourseWithConfig[] courses = getQuizCourse(quizId);
        if (courses != null) {
            for (CourseWithConfig course : courses) {
                if (course.getId() == courseId) {
                    return course;
                }
            }
        }
        return null;
    }

    /**
     * Reads the courses of the quiz in the package's course set from the server and keeps them as
     * the quiz's courses. Runs on the calling thread.
     */
    public com.vallenix.android.business.tiku.common.model.CourseWithConfig[] loadCourseWithQuizId(int quizId) throws ApiException {
        List<com.vallenix.android.business.tiku.common.model.CourseWithConfig> list =
                new CourseListRequest(AppConfig.getInstance().getDefaultCoursePrefix(), quizId).syncCall(null);
        if (list == null) {
            return null;
        }
        String json = JsonMapper.writeValue(list);
        getDbStore().getQuizCourseTable().setQuizCourse(quizId, JsonMapper.readValue(json, CourseWithConfig[].class));
        return JsonMapper.readValue(json, com.vallenix.android.business.tiku.common.model.CourseWithConfig[].class);
    }

    /** The kept courses of the quiz, with their settings; null when none are kept. */
    public com.vallenix.android.business.tiku.common.model.CourseWithConfig[] getCourses(int quizId) {
        CourseWithConfig[] kept = getQuizCourse(quizId);
        return kept == null ? null : JsonMapper.readValue(JsonMapper.writeValue(kept),
                com.vallenix.android.business.tiku.common.model.CourseWithConfig[].class);
    }

    /**
     * The courses of the quiz with their configuration: the kept ones, else read from the server
     * (and kept). Runs on the calling thread.
     */
    public CourseWithConfig[] loadCourse(int quizId) throws ApiException {
        CourseWithConfig[] kept = getQuizCourse(quizId);
        if (kept != null) {
            return kept;
        }
        loadCourseWithQuizId(quizId);
        return getQuizCourse(quizId);
    }

    /**
     * The signed-in user as the course set's server sees it (quiz, expiry). Runs on the calling
     * thread; the user's device limit reached is a DeviceLimitedException.
     */
    public com.vallenix.android.kyzz.data.User loadCourseSetUserFromServer() throws ApiException,
            com.vallenix.android.network.exception.RequestAbortedException,
            com.vallenix.android.kyzz.exception.DeviceLimitedException {
        com.vallenix.android.kyzz.api.GetUserApi api = new com.vallenix.android.kyzz.api.GetUserApi(0,
                com.vallenix.android.kyzz.logic.UserLogic.getInstance().getLoginUserId());
        com.vallenix.android.kyzz.data.User user = api.syncCall(null);
        if (api.isDeviceLimited()) {
            throw new com.vallenix.android.kyzz.exception.DeviceLimitedException();
        }
        return user;
    }
}

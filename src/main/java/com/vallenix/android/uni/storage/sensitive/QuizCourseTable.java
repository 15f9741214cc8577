/*
 * Caches each quiz's course list as a single JSON text row, keyed by quiz id, in a local SQLite
 * table. setQuizCourse serialises the array, upserts the row and also pushes the array into the
 * shared in-memory course cache. getQuizCourse reads the column back through CourseArrayReader.
 * Both update callbacks wipe the whole table, so stored courses last only until the next global or
 * course update.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.uni.storage.UniDbTable;

import unnamed.CourseUpdateListener;
import unnamed.DataSource;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;
import unnamed.JsonMapper;
import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;

public class QuizCourseTable extends UniDbTable implements IGlobalSensitiveTable, CourseUpdateListener {

    public static final String QUIZ_COURSE_TABLE_NAME = "quiz_course";
    public static final int QUIZ_COURSE_TABLE_VERSION = 6;
    public static final String QUIZ_COURSE_TABLE_CREATE_STMT = "CREATE TABLE " +
            QUIZ_COURSE_TABLE_NAME +
            " (quizId INT NOT NULL PRIMARY KEY, courses TEXT)";

    public QuizCourseTable() {
        super(QUIZ_COURSE_TABLE_NAME, QUIZ_COURSE_TABLE_CREATE_STMT, QUIZ_COURSE_TABLE_VERSION);
    }

    public CourseWithConfig[] getQuizCourse(int quizId) {
        String sql = "SELECT courses FROM " + QUIZ_COURSE_TABLE_NAME +
                " WHERE quizId=?";
        // The single bound argument fills the quizId placeholder, and CourseArrayReader turns the
        // courses column into the array.
        return queryForObject(sql, new CourseArrayReader(), quizId);
    }

    public void setQuizCourse(int quizId, CourseWithConfig[] courses) {
        // REPLACE INTO overwrites any row with the same quizId primary key, so repeated saves for
        // one quiz keep a single row.
        String sql = "REPLACE INTO " + QUIZ_COURSE_TABLE_NAME +
                " (quizId, courses) VALUES (?, ?)";
        update(sql, quizId, JsonMapper.toJson((Object) courses));
        // The table and the in-memory cache are written together here; writing only the table
        // would leave the cache holding the previous courses.
        DataSource.getInstance().courseCache.setCourse(quizId, courses);
    }

    @Override
    public void onGlobalUpdate(int userId) {
        clear();
    }

    @Override
    public void onCourseUpdate(int userId) {
        clear();
    }

    public static final class CourseArrayReader implements RowMapper<CourseWithConfig[]> {
        @Override
        public final CourseWithConfig[] mapRow(Cursor c) throws Exception {
            String courseStr = c.getString(0);
            // A null or empty column yields a zero-length array instead of being handed to the
            // JSON parser.
            return StringUtils.isEmpty(courseStr) ? new CourseWithConfig[0] : JsonMapper.fromJson(courseStr,
                    CourseWithConfig[].class);
        }
    }
}

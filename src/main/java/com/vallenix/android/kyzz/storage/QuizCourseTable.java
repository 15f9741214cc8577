/*
 * Stores the course list of each quiz as one JSON array keyed by quizId, and on write also hands
 * the same courses to CourseTable through the DataSource singleton.
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;

/**
 * quizId int
 * courses text
 */
public class QuizCourseTable extends UniDbTable implements IGlobalSensitiveTable {

    public static final String QUIZ_COURSE_TABLE_NAME = "quiz_course";
    public static final int QUIZ_COURSE_TABLE_VERSION = 6;
    public static final String QUIZ_COURSE_TABLE_CREATE_STMT = "CREATE TABLE quiz_course ("
            + "quizId INT NOT NULL PRIMARY KEY, "
            + "courses TEXT" + ")";

    public QuizCourseTable() {
        super(QUIZ_COURSE_TABLE_NAME, QUIZ_COURSE_TABLE_CREATE_STMT, QUIZ_COURSE_TABLE_VERSION);
    }

    public CourseWithConfig[] getQuizCourse(int quizId) {
        String sql = "SELECT courses FROM " + QUIZ_COURSE_TABLE_NAME + " WHERE quizId=?";
        // Reads the courses column; a blank cell maps to an empty array rather than null.
        return queryForObject(sql, new QuizCourseRowMapper(), quizId);
    }

    public void setQuizCourse(int quizId, CourseWithConfig[] courses) {
        // REPLACE keeps one row per quizId, the sole primary key column.
        String sql = "REPLACE INTO " + QUIZ_COURSE_TABLE_NAME + " (quizId, courses) VALUES (?, ?)";
        update(sql, quizId, JsonMapper.writeValue(courses));

        // The CourseTable write follows the quiz row and is not wrapped in a transaction with it
        // here.
        CourseTable courseTable = DataSource.getInstance().getDbStore().getCourseTable();
        courseTable.setCourse(quizId, courses);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        // Ignores courseId and calls clear(), so the table is cleared whatever course changed.
        clear();
    }

    public static class QuizCourseRowMapper implements RowMapper<CourseWithConfig[]> {
        @Override
        public CourseWithConfig[] mapRow(Cursor cursor) throws Exception {
            String json = cursor.getString(0);
            return StringUtils.isBlank(json) ? new CourseWithConfig[0] : JsonMapper.readValue(json, CourseWithConfig[].class);
        }
    }
}

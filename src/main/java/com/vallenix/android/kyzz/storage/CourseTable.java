/*
 * Stores the course list in SQLite as plain id, prefix and name columns rather than json.
 * setCourse writes each course with its own REPLACE INTO keyed on id, getAllCourse reads the
 * courses back sorted by id through CourseRowMapper, and any global update empties the table
 * through the inherited clear().
 */
package com.vallenix.android.kyzz.storage;

import android.database.Cursor;

import com.vallenix.android.common.storage.RowMapper;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.kyzz.data.CourseWithConfig;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;

import java.util.List;

public class CourseTable extends UniDbTable implements IGlobalSensitiveTable {
    public static final String COURSE_TABLE_NAME = "course";
    public static final int COURSE_TABLE_VERSION = 6;
    public static final String COURSE_TABLE_CREATE_STMT =
        "CREATE TABLE IF NOT EXISTS " + COURSE_TABLE_NAME + " (" +
        "id INT NOT NULL PRIMARY KEY, " +
        "prefix VARCHAR(40) NOT NULL, " +
        "name VARCHAR(40) NOT NULL" +
        ")";

    public CourseTable() {
        super(COURSE_TABLE_NAME, COURSE_TABLE_CREATE_STMT, COURSE_TABLE_VERSION);
    }

    /**
     * 更新课程。
     * @param quizId 未使用
     * @param cs 课程列表
     */
    public void setCourse(int quizId, CourseWithConfig[] cs) {
        final String sqlStmt = "REPLACE INTO " + COURSE_TABLE_NAME +
                " (id, prefix, name) VALUES (?, ?, ?)";
        // Iterating CourseWithConfig as Course keeps only id, prefix and name; each row is its own
        // update call, with no surrounding transaction.
        for (Course c : cs) {
            update(sqlStmt, c.getId(), c.getPrefix(), c.getName());
        }
    }

    /**
     * 获取所有课程。
     *
     * @return 课程列表
     */
    public Course[] getAllCourse() {
        final String sqlGetStmt = "SELECT id, prefix, name FROM " + COURSE_TABLE_NAME +
                " ORDER BY id";
        List<Course> rt = query(sqlGetStmt, new CourseRowMapper());
        return rt.toArray(new Course[0]);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        // The courseId argument is ignored: every row is dropped, whichever course changed.
        clear();
    }

    public static class CourseRowMapper implements RowMapper<Course> {
        @Override
        public Course mapRow(Cursor cursor) throws Exception {
            Course ret = new Course();
            // Reads by position, so it depends on the SELECT listing id, prefix and name in that
            // order.
            ret.setId(cursor.getInt(0));
            ret.setPrefix(cursor.getString(1));
            ret.setName(cursor.getString(2));
            return ret;
        }
    }
}

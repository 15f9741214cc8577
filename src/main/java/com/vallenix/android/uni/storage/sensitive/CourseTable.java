/*
 * Caches the course list as id, prefix and name in a table keyed only by course id, with no user
 * column. setCourse writes each course with REPLACE, and getAllCourse reads them back ordered by
 * id. Both the global and the course update hooks wipe the whole table, whichever course changed.
 */
package com.vallenix.android.uni.storage.sensitive;

import android.database.Cursor;

import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.uni.storage.UniDbTable;

import java.util.List;

import unnamed.CourseUpdateListener;
import unnamed.CursorReader;
import com.vallenix.android.kyzz.storage.proto.IGlobalSensitiveTable;

public class CourseTable extends UniDbTable implements CourseUpdateListener,
        IGlobalSensitiveTable {

    // Constants
    public static final String COURSE_TABLE_NAME = "course";

    public static final String COURSE_TABLE_CREATE_STMT = "CREATE TABLE IF NOT EXISTS course (id INT NOT NULL PRIMARY KEY, prefix VARCHAR(40) NOT NULL, name VARCHAR(40) NOT NULL)";

    public static final int COURSE_TABLE_VERSION = 6;

    // Methods

    public CourseTable() {
        super(COURSE_TABLE_NAME, COURSE_TABLE_CREATE_STMT,
                COURSE_TABLE_VERSION);
    }

    public void setCourse(int quizId, CourseWithConfig[] courses){
        // Only id, prefix and name are stored, and a repeated id overwrites the earlier row.
        for(Course course : courses){
            String selection = "REPLACE INTO course (id, prefix, name) VALUES (?, ?, ?)";
            update(selection, course.getId(), course.getPrefix(), course.getName());
        }
    }

    public Course[] getAllCourse(){
        // Ordered by id, so rows stored as ids 3, 1, 2 come back as 1, 2, 3.
        String selection = "SELECT id, prefix, name FROM course ORDER BY id";
        List<Course> list = query(selection, new CourseReader());
        return list.toArray(new Course[0]);
    }

    @Override
    public void onGlobalUpdate(int courseId) {
        // The course id is not used here; the whole table is cleared, as in onCourseUpdate.
        clear();
    }

    @Override
    public void onCourseUpdate(int courseId) {
        clear();
    }

    public static final class CourseReader implements CursorReader {
        @Override
        public final Object readFromCursor(Cursor cursor) throws Exception {
            // Columns are read by position and must match the SELECT order: id, prefix, name.
            Course course = new Course();
            course.setId(cursor.getInt(0));
            course.setPrefix(cursor.getString(1));
            course.setName(cursor.getString(2));
            return course;
        }
    }

}

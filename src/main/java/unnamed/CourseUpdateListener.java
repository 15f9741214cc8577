package unnamed;

/**
 * Table whose rows depend on the user's course list; cleared when that list changes.
 */
public interface CourseUpdateListener {
    void onCourseUpdate(int courseId);
}

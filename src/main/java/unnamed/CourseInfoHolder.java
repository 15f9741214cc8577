/*
 * Holds one static InfoProvider that EventPropertyBuilder reads for course properties; it stays
 * null until setProvider runs, and each later call replaces it.
 */
package unnamed;

import java.util.Collection;

/**
 * CourseInfoHolder 类用于在全局设置课程信息提供者，以便在日志中添加相关信息。
 */
public class CourseInfoHolder {
    static InfoProvider provider;

    public static void setProvider(InfoProvider provider) {
        CourseInfoHolder.provider = provider;
    }

    /**
     * InfoProvider 接口定义了获取课程信息的方法。
     */
    public interface InfoProvider {
        String getCourseSetName();

        String getCourseName();

        int getQuizCount();

        Collection<String> getCourseSetList();

        Collection<String> getCourseList();
    }
}

/*
 * Builds quiz range URLs from the base URL, "/android/" and a course set prefix.
 */
package unnamed;

/**
 * Urls for quiz ranges and categories.
 *
 */
public class QuizRangeUrls {

    private static String baseUserUrl() {
        return buildUrl(baseDomain());
    }

    private static String baseDomain() {
        // The prefix is read from the current course set on each call.
        return CourseSetManager.getInstance().getCurrentCourseSet().getPrefix();
    }

    private static String buildUrl(String id) {
        return ApiHosts.getBaseUrl() + "/android/" + id;
    }

    public static String getQuizRangeUrl() {
        // Example: prefix "p" gives the base URL plus "/android/p/users/quiz-range".
        return baseUserUrl() + "/users/quiz-range";
    }

    public static String getQuizRangeUpdateUrl() {
        return baseUserUrl() + "/users/quiz-range/update";
    }

    public static String getCategoriesUrl() {
        // Always uses the "shenlun" prefix, whatever the current course set.
        return String.format("%s/categories", buildUrl("shenlun"));
    }
}

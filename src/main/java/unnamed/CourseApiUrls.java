/*
 * Builds API and PDF URLs by joining the host base URL with "/android/" or "/api/" and a course
 * set prefix.
 */
package unnamed;

public class CourseApiUrls {

    @Deprecated
    protected static String getBaseUrl() {
        // Reads the current prefix on each call, so the result follows the current course set.
        return ApiHosts.getBaseUrl() + "/android/" + CourseManager.getInstance().getCurrentPrefix();
    }

    @Deprecated
    public static String getBaseUrl(int courseSetId) {
        return ApiHosts.getBaseUrl() + "/android/" + CourseManager.getInstance().getPrefixById(courseSetId);
    }

    public static String getAndroidUrl(String prefix) {
        return ApiHosts.getBaseUrl() + "/android/" + prefix;
    }

    public static String getApiUrl(String prefix) {
        return ApiHosts.getApiBaseUrl() + "/api/" + prefix;
    }

    public static String getShareUrl(String prefix, String shareKey) {
        // The share key is URL-encoded before it is appended.
        return getApiUrl(prefix) + "/shares/" + UrlUtils.encode(shareKey);
    }

    public static String getPdfUrl(int courseSetId) {
        return String.format("%s/exercises/pdf?type=%s", getBaseUrl(courseSetId), 2);
    }

    public static String getExercisePdfUrl(String prefix, long solutionId) {
        // Example: prefix "abc" and id 7 give the Android base plus
        // "/android/abc/exercises/7/pdf".
        return String.format("%s/exercises/%s/pdf", getAndroidUrl(prefix), solutionId);
    }

    public static String getJamPdfUrl(String prefix, long jamId, long provinceId, long provincePaperId) {
        // Example: ids 1, 2 and 3 give the API base plus "/api/abc/jams/cdn/papers/1/pdf/2/3".
        return String.format("%s/jams/cdn/papers/%s/pdf/%s/%s", getApiUrl(prefix), jamId, provinceId, provincePaperId);
    }
}

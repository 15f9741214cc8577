package unnamed;

/**
 * Endpoints of the small-class pages. The ke prefix (course path segment) picks the ke API root,
 * e.g. prefix "gwy" and class 12 give ke base/android/gwy/v3/small_classes/12/summary.
 */
public class SmallClassUrls {

    private static String keRoot(String kePrefix) {
        return KeUrls.getAndroidBaseUrl() + "/" + kePrefix + "/" + KeUrls.getApiVersion();
    }

    public static String getSummaryUrl(String kePrefix, long classId) {
        return String.format("%s/small_classes/%s/summary", keRoot(kePrefix), classId);
    }

    public static String getEpisodeStateUrl(String kePrefix, long classId) {
        return String.format("%s/small_classes/%s/episodes/state", keRoot(kePrefix), classId);
    }

    /** The exercise state comes from the question bank of the given course prefix. */
    public static String getExerciseStateUrl(String coursePrefix, long classId) {
        return String.format("%s/small_classes/%s/exercises/state", ApiHosts.getHost(coursePrefix), classId);
    }

    public static String getExerciseHistoryUrl(String coursePrefix, long casePackageId, int pageSize, int cursor) {
        return String.format("%s/small_classes/case_packages/%s/exercises?len=%s&cursor=%s",
                ApiHosts.getHost(coursePrefix), casePackageId, pageSize, cursor);
    }

    public static String getShenlunEpisodeStateUrl(long episodeId) {
        return String.format("%s/small_classes/episodes/%s/exercises/state", ShenlunBaseUrls.shenlunUrl, episodeId);
    }
}

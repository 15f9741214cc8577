/*
 * Builds KE lecture API URLs on top of KeUrls' API base for the given prefix.
 */
package unnamed;

public class KeLectureUrls {
    private static String getApiBase(String prefix) {
        return KeUrls.buildApiUrl(prefix);
    }

    public static String lectureDetailUrl(String prefix, long lectureId) {
        return String.format("%s/lectures/%s/detail_for_sale",
                getApiBase(prefix),
                lectureId);
    }

    public static String episodesWithMultiTypeUrl(String prefix, int apeCourseId, int[] questionIds) {
        // With course 5 and questions {3, 7}, the query ends "ape_course_id=5&question_ids=3,7",
        // with the ids kept in array order.
        return String.format("%s/episodes/question_episodes_with_multi_type?ape_course_id=%d&question_ids=%s",
                getApiBase(prefix),
                apeCourseId,
                StringUtils.join(questionIds, ','));
    }
}

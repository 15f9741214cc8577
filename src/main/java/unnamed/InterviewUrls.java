/*
 * Builds interview endpoint URLs by putting the base from getBaseUrl(base) first and then
 * formatting ids and query values into the path.
 */
package unnamed;

public class InterviewUrls extends LectureApiUrls {

    public static String getCurrentLiveListUrl(final String base, final long keId) {
        return String.format("%s/interview/currentlivelist?daily_interview_id=%s", getBaseUrl(base), keId);
    }

    public static String getReplayEpisodesUrl(final String base, final long keId, final int start, final int len) {
        return String.format("%s/interview/replay/%s/episodes?start=%s&len=%s", getBaseUrl(base), keId, start, len);
    }

    public static String getLectureCodeUrl(final String base, final long episodeId, final int type) {
        // Unlike the other two methods, this one formats source_type with %d, so type must stay an
        // integer; the ids formatted with %s also print as plain decimals.
        return String.format("%s/interview/lectures/%s/code?source_type=%d", getBaseUrl(base), episodeId, type);
    }

}

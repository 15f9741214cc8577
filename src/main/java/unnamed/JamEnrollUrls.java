/*
 * Formats jam enrollment endpoint URLs from the inherited base URL; every id is written with %d,
 * so each appears as a decimal number in the path or query.
 */
package unnamed;

public class JamEnrollUrls extends CourseApiUrls {

    public static String getEnrollUrl(int jamId) {
        return String.format("%s/jams/%d/enroll", getBaseUrl(), jamId);
    }

    public static String getUpdatePositionUrl(int jamId, long positionId) {
        return String.format("%s/jams/%d/updatePosition?positionId=%d", getBaseUrl(), jamId, positionId);
    }

    /**
     * The first argument fills the path segment after enrollPosition and the second the positionId
     * query; JamEnrollPositionRequest passes 0 when it has no position.
     */
    public static String getEnrollPositionTreeUrl(int enrollPositionId, long positionId) {
        return String.format("%s/jams/enrollPosition/%d/tree?positionId=%d", getBaseUrl(), enrollPositionId, positionId);
    }

    public static String getLastEnrollPositionUrl(final int jamId) {
        return String.format("%s/jams/enrollPosition/last/%d/v3", getBaseUrl(), jamId);
    }

    public static String getEnrollPositionV3Url(final int jamId, final String authType) {
        return String.format("%s/jams/enrollPosition/%d/%s/v3", getBaseUrl(), jamId, authType);
    }

}

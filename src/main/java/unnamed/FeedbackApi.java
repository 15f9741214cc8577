package unnamed;

public interface FeedbackApi {

    static String getAddUserFeedbackUrl(String str) {
        // The path is appended with no separator, so the base URL must end with "/".
        return ApiUrls.getBaseUrl(str) + "feedback/adduserfeedback";
    }
}

/*
 * Builds the add-user-feedback endpoint by appending a fixed path to the prefix's base URL.
 */
package unnamed;

public interface FeedbackApi {

    static String getAddUserFeedbackUrl(String prefix) {
        return ApiUrls.getBaseUrl(prefix) + "feedback/adduserfeedback";
    }
}

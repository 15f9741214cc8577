package unnamed;

/**
 * Web pages the training camp opens in the browser screen.
 * Guess: the camp FAQ is {@code /trainingCamp/faq?tiCourse=%s} on the web host; no file names it.
 */
public class UrlConstants {
    public static final String FAQ_URL = ApiHosts.getWebUrl() + "/trainingCamp/faq?tiCourse=%s";
}

package unnamed;

/**
 * Preference keys kept apart per signed-in user.
 */
public class PreferenceKeys {

    /** key followed by the current user's id, e.g. "guide.smartpen.1024". */
    public static String build(String key) {
        return String.format("%s.%s", key, UserSession.getInstance().getUserId());
    }
}

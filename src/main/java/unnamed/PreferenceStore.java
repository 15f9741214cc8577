package unnamed;

/**
 * Named shared preferences under the name the one-to-one guides and prompts know them by; all of it
 * lives in PreferenceUtils.
 */
public class PreferenceStore extends PreferenceUtils {

    public static <T> T get(String name, String key, T def) {
        return getValue(name, key, def);
    }

    public static void put(String name, String key, Object value) {
        putValue(name, key, value);
    }
}

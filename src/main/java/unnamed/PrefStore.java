package unnamed;

/**
 * Named shared preferences under the name some callers know them by; all of it lives in
 * PreferenceUtils.
 */
public class PrefStore extends PreferenceUtils {

    public static void put(String name, String key, Object value) {
        putValue(name, key, value);
    }

    public static void putString(String name, String key, String value) {
        putValue(name, key, value);
    }

    public static boolean get(String name, String key, boolean def) {
        return getValue(name, key, def);
    }

    public static String getString(String name, String key, String def) {
        return getValue(name, key, def);
    }
}

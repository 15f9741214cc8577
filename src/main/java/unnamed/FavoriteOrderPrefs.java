/*
 * Saves and loads a per-page list order string in the "host.user.pref" preferences, under a key
 * tied to the current user through AppPrefs.addUserSuffix; a page with nothing saved loads as
 * "desc".
 */
package unnamed;

public class FavoriteOrderPrefs {

    public static void saveOrder(String page, String order) {
        String encKey = AppPrefs.addUserSuffix("tree.question.favorite.order." + page);
        PreferenceUtils.putValue("host.user.pref", encKey, order);
    }

    public static String loadOrder(String page) {
        String encKey = AppPrefs.addUserSuffix("tree.question.favorite.order." + page);
        return PreferenceUtils.getValue("host.user.pref", encKey, "desc");
    }
}

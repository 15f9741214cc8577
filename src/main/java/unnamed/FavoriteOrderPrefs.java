package unnamed;

public class FavoriteOrderPrefs {

    public static void saveOrder(String page, String order) {
        String encKey = AppPrefs.addUserSuffix("tree.question.favorite.order." + page);
        PrefStore.putValue("host.user.pref", encKey, order);
    }

    public static String loadOrder(String page) {
        String encKey = AppPrefs.addUserSuffix("tree.question.favorite.order." + page);
        return PrefStore.getValue("host.user.pref", encKey, "desc");
    }
}

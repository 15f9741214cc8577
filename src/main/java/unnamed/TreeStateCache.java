/*
 * Persists a tree adapter's expanded key-point ids in preferences, one entry per cache key. save
 * removes the entry when nothing is expanded. restore collapses everything when no entry exists
 * and otherwise expands the saved ids.
 */
package unnamed;

import com.vallenix.android.business.common.exception.NotLoginException;
import com.google.gson.reflect.TypeToken;

import java.util.HashSet;
import java.util.List;

public class TreeStateCache extends BaseManager {

    public static void save(String cacheKey, KeyPointTreeAdapter adapter) {
        if (adapter.getExpandedIds().isEmpty()) {
            PreferenceUtils.removeValue("sp_name_zhaojiao", "sp_zj_mind_tree" + cacheKey);
            return;
        }
        PreferenceUtils.putValue("sp_name_zhaojiao", "sp_zj_mind_tree" + cacheKey, adapter.getExpandedIds());
    }

    public static void restore(String cacheKey, KeyPointTreeAdapter adapter) {
        List<String> expandIds = PreferenceUtils.getJsonValue("sp_name_zhaojiao", "sp_zj_mind_tree" + cacheKey, new TypeToken<List<String>>() {
        }.getType());
        if (expandIds == null) {
            adapter.collapseAll();
            return;
        }
        adapter.restoreExpanded(new HashSet<>(expandIds));
    }

    /**
     * Example: key "a", user 42 and firstPointId 7 give "a_keypoint_tree_42_7". Without a
     * logged-in user, the error is logged and 0 is used as the user id.
     */
    public static String buildKey(String key, int firstPointId) {
        int userId;
        try {
            userId = UserSession.getInstance().requireUserId();
        } catch (NotLoginException e) {
            userId = 0;
            ApeLog.logError("genTreeStateCacheKey", e);
        }
        return key + "_keypoint_tree_" + userId + "_" + firstPointId;
    }
}

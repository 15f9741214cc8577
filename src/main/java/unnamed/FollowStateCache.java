/*
 * Process-wide static record of follow actions, keyed by user id.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

public class FollowStateCache {

    private static Set<Long> followedIds = new HashSet<>();
    private static Set<Long> unfollowedIds = new HashSet<>();
    private static Set<Long> pendingIds = new HashSet<>();
    private static Set<Long> ignoredIds = new HashSet<>();

    /**
     * Marking followed and marking unfollowed each remove the id from the other set, so these
     * calls never leave an id in both.
     */
    public static void markFollowed(long userId) {
        followedIds.add(userId);
        unfollowedIds.remove(userId);
    }

    public static void markUnfollowed(long userId) {
        unfollowedIds.add(userId);
        followedIds.remove(userId);
    }

    /**
     * Ids that were never marked followed return false.
     */
    public static boolean isFollowed(long userId) {
        return followedIds.contains(userId);
    }
}

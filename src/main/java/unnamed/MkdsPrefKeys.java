package unnamed;

/**
 * Keys of the mock-exam reminders in {@link UserPrefStore}, all per user.
 */
public class MkdsPrefKeys {

    /** The highest jam id whose enroll prompt was closed. */
    public static String getEnrollTipJamKey() {
        return UserPrefStore.buildUserKey("mkds.enrollTip.jam");
    }

    /** A per-user key of one jam: ("mkds.enrollTip.delay", 12) for user 7 gives "mkds.enrollTip.delay_12_7". */
    public static String buildJamKey(String prefix, int jamId) {
        return UserPrefStore.buildUserKey(prefix + "_" + jamId);
    }
}

/*
 * Stores per-user boolean flags for training tasks and steps in preferences: whether a task was
 * loaded, whether it is expanded, and whether each step was read. All flags are grouped under
 * basePrefix, so any read or write made before setScope uses the unscoped group.
 */
package unnamed;

public class StepReadStore {
    private static String basePrefix = "com.vallenix.android.module.article_training.";

    public static void setScope(long userId) {
        // The user id is appended with no separator, so user 42 gives a prefix ending in
        // "training.42".
        basePrefix = "com.vallenix.android.module.article_training." + userId;
    }

    public static boolean isLoaded(long taskId) {
        return PreferenceUtils.getValue(basePrefix, "load" + taskId, false);
    }

    public static void markLoaded(long taskId) {
        PreferenceUtils.putValue(basePrefix, "load" + taskId, true);
    }

    public static boolean isExpanded(long taskId) {
        return PreferenceUtils.getValue(basePrefix, "expanded" + taskId, false);
    }

    public static void setExpanded(long taskId, boolean expanded) {
        PreferenceUtils.putValue(basePrefix, "expanded" + taskId, expanded);
    }

    public static boolean isRead(long taskId, long stepId) {
        return PreferenceUtils.getValue(basePrefix, readKey(taskId, stepId), false);
    }

    public static void markRead(long taskId, long stepId) {
        PreferenceUtils.putValue(basePrefix, readKey(taskId, stepId), true);
    }

    private static String readKey(long taskId, long stepId) {
        // Read keys join the task and step ids, so task 12 and step 3 give "read_12_3".
        return String.format("%s_%s_%s", "read", taskId, stepId);
    }
}

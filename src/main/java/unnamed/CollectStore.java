/*
 * Stores a per-user "unsure" flag for one quiz within an exercise in the login guide strategy's
 * boolean store. A flag that was never set reads as false.
 */
package unnamed;

public class CollectStore {
    public static boolean isUnsure(long exerciseId, long quizId) {
        return LoginGuideManager.getInstance().getStrategy().getBoolean(
                unsureKey(exerciseId, quizId), false);
    }

    public static void setUnsure(long exerciseId, long quizId, boolean isUnsure) {
        LoginGuideManager.getInstance().getStrategy().putBoolean(
                unsureKey(exerciseId, quizId), isUnsure);
    }

    /**
     * The key joins the current user id, exercise id and quiz id, so users keep separate flags.
     * For example, user 7, exercise 12 and quiz 3 give "unsure_7_12_3".
     */
    private static String unsureKey(long exerciseId, long quizId) {
        return String.format("unsure_%s_%s_%s",
                UserSession.getInstance().getUserId(), exerciseId, quizId);
    }
}

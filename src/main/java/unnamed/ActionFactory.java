/*
 * Builds the JSON payloads for user-action events. The three action creators all end in
 * createUserAction, which stamps the action id, user id and current time, while createFromPairs
 * starts the bare builders used for nested info.
 */
package unnamed;

public class ActionFactory {

    public static ActionJsonBuilder createAction(int actionId) {
        return createSubjectAction(actionId, UserSession.getInstance().getUserId());
    }

    public static ActionJsonBuilder createSubjectAction(int actionId, int userId) {
        return createUserAction(actionId, -1, userId);
    }

    public static ActionJsonBuilder createUserAction(int actionId, int subjectType, int userId) {
        ActionJsonBuilder builder = new ActionJsonBuilder()
                .put("actionId", actionId)
                .put("userId", userId)
                .put("timestamp", System.currentTimeMillis());
        // A negative subject type, such as the -1 from createSubjectAction, leaves the key out
        // entirely.
        if (subjectType >= 0) builder.put("subjectType", subjectType);
        return builder;
    }

    public static ActionJsonBuilder createFromPairs(String... keyValuePairs) {
        ActionJsonBuilder builder = new ActionJsonBuilder();
        // Values are read two at a time, and an odd trailing key is dropped, so ("a","1","b")
        // yields only a=1.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            if (i + 1 < keyValuePairs.length) builder.put(String.valueOf(keyValuePairs[i]), keyValuePairs[i + 1]);
        }
        return builder;
    }
}

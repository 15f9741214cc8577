/*
 * Persists per-user lists of MarkInfo in a key-value store, keyed by the current user id, answer
 * slot, exercise id and question id. Adds and removes are read-modify-write: the list is loaded,
 * changed through MarkInfoUtils and written back whole under the same key. A lazily created
 * singleton is the shared entry point.
 */
package unnamed;

import com.vallenix.android.module.shenlun.storage.db.table.QuestionMarkBean;
import com.vallenix.android.ubb.MarkInfo;

import java.util.List;

public class MarkStore {
    private static MarkStore INSTANCE = null;

    public static MarkStore getInstance() {
        if (INSTANCE == null) {
            synchronized (MarkStore.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MarkStore();
                }
            }
        }
        return INSTANCE;
    }

    private MarkStore() {
    }

    public List<MarkInfo> getMarks(int userAnswerSlot, long userExerciseId, long questionId) {
        // Storage is keyed per question, so each call reads the whole mark list for that question.
        return getStorage().getList(getStorageKey(userAnswerSlot, userExerciseId, questionId), MarkInfo.class);
    }

    public void addMark(int userAnswerSlot, long userExerciseId, long questionId, MarkInfo markInfo) {
        List<MarkInfo> marks = getMarks(userAnswerSlot, userExerciseId, questionId);
        List<MarkInfo> newMarks = MarkInfoUtils.addMark(marks, markInfo);
        // The full new list replaces the stored one.
        getStorage().putObject(getStorageKey(userAnswerSlot, userExerciseId, questionId), newMarks);
    }

    public void removeMark(int userAnswerSlot, long userExerciseId, long questionId, MarkInfo markInfoToBeRemove) {
        List<MarkInfo> marks = getMarks(userAnswerSlot, userExerciseId, questionId);
        List<MarkInfo> newMarks = MarkInfoUtils.removeMark(marks, markInfoToBeRemove);
        getStorage().putObject(getStorageKey(userAnswerSlot, userExerciseId, questionId), newMarks);
    }

    private KvStore getStorage() {
        // A new KvStore bound to the QuestionMarkBean table is made on each call.
        return new KvStore(QuestionMarkBean.class);
    }

    private static String getStorageKey(int userAnswerSlot, long userExerciseId, long questionId) {
        // For user 7, slot 1, exercise 100 and question 5 the key is "7_1_100_5".
        return String.format("%s_%s", getKeyPrefix(userAnswerSlot, userExerciseId), Long.valueOf(questionId));
    }

    private static String getKeyPrefix(int userAnswerSlot, long userExerciseId) {
        // The user id is read at each call, so keys follow whichever user is logged in at that
        // moment.
        return String.format("%s_%s_%s", Integer.valueOf(UserSession.getInstance().getUserId()), Integer.valueOf(userAnswerSlot), Long.valueOf(userExerciseId));
    }
}

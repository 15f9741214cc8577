/*
 * Keeps the exercise mode and question count in shared preferences under per-user keys, plus a
 * cached count held by a lazily created singleton. Writers call saveMode and saveQuestionCount;
 * getQuestionCount resolves a value by trying the saved count, then the cache, then 15.
 */
package unnamed;

public class ExerciseSettingStore {

    public static final int MODE_NORMAL = 0; // 做题
    public static final int MODE_RECITE = 1; // 背题

    public static final int DEFAULT_QUESTION_COUNT = 15;

    private static ExerciseSettingStore instance;
    /**
     * Zero means nothing has been cached, which sends getQuestionCount on to the default.
     */
    private int cachedQuestionCount = 0;

    private ExerciseSettingStore() {
    }

    /**
     * The null check runs again inside the lock so two threads racing past the first check still
     * end with one instance.
     */
    public static ExerciseSettingStore getInstance() {
        if (instance == null) {
            synchronized (ExerciseSettingStore.class) {
                if (instance == null) {
                    instance = new ExerciseSettingStore();
                }
            }
        }
        return instance;
    }

    public void setCachedQuestionCount(int count) {
        this.cachedQuestionCount = count;
    }

    public static void saveMode(int mode) {
        PreferenceUtils.putValue("host.common.pref", AppPrefs.addUserSuffix("exercise.setting.mode"), mode);
    }

    /**
     * Returns MODE_NORMAL when nothing has been stored for the current user.
     */
    public static int getMode() {
        return PreferenceUtils.getValue("host.common.pref", AppPrefs.addUserSuffix("exercise.setting.mode"), MODE_NORMAL);
    }

    public static boolean hasSavedQuestionCount() {
        return PreferenceUtils.containsKey("host.common.pref", AppPrefs.addUserSuffix("exercise.setting.question.count"));
    }

    public static void saveQuestionCount(int count) {
        PreferenceUtils.putValue("host.common.pref", AppPrefs.addUserSuffix("exercise.setting.question.count"), count);
    }

    /**
     * Fallback order, traced: with 20 saved and 30 cached it returns 20; with nothing saved and 30
     * cached it returns 30; with nothing saved and 0 cached it returns 15.
     */
    public static int getQuestionCount() {
        if (hasSavedQuestionCount()) {
            return PreferenceUtils.getValue("host.common.pref", AppPrefs.addUserSuffix("exercise.setting.question.count"),
                    ExerciseSettingStore.DEFAULT_QUESTION_COUNT);
        } else if (ExerciseSettingStore.getInstance().cachedQuestionCount != 0) {
            return ExerciseSettingStore.getInstance().cachedQuestionCount;
        } else {
            return ExerciseSettingStore.DEFAULT_QUESTION_COUNT;
        }
    }
}

package com.vallenix.android.kyzz.logic;

import android.content.SharedPreferences;

import com.vallenix.android.kyzz.datasource.DataSource;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the user marks on an exercise's questions while answering, kept on the device until the
 * exercise is submitted: the options struck out as excluded.
 */
public class ExerciseLogic {

    private static final String KEY_EXCLUDES = "exercise.excludes/";

    private static ExerciseLogic me;

    private ExerciseLogic() {
    }

    public static synchronized ExerciseLogic getInstance() {
        if (me == null) {
            me = new ExerciseLogic();
        }
        return me;
    }

    private SharedPreferences pref() {
        return DataSource.getInstance().getPrefStore().logicPreference();
    }

    private static String prefix(int exerciseId) {
        return KEY_EXCLUDES + exerciseId + "/";
    }

    /** The indexes of the options the user excluded on the question; empty when none. */
    public Set<Integer> getExcludeAnswers(int exerciseId, int questionId) {
        Set<Integer> excludes = new HashSet<>();
        for (String index : pref().getStringSet(prefix(exerciseId) + questionId, new HashSet<String>())) {
            excludes.add(Integer.valueOf(index));
        }
        return excludes;
    }

    /** As setExcludeAnswers with a set; the option panels hand over an array of indexes. */
    public void setExcludeAnswers(int exerciseId, int questionId, int[] excludes) {
        Set<Integer> set = new HashSet<>();
        if (excludes != null) {
            for (int index : excludes) {
                set.add(index);
            }
        }
        setExcludeAnswers(exerciseId, questionId, set);
    }

    public void setExcludeAnswers(int exerciseId, int questionId, Set<Integer> excludes) {
        Set<String> indexes = new HashSet<>();
        for (Integer index : excludes) {
            indexes.add(String.valueOf(index));
        }
        pref().edit().putStringSet(prefix(exerciseId) + questionId, indexes).commit();
    }

    /** Forgets what was kept for the exercise (it was submitted). */
    public void deleteLocalData(int exerciseId) {
        SharedPreferences.Editor editor = pref().edit();
        for (Map.Entry<String, ?> entry : pref().getAll().entrySet()) {
            if (entry.getKey().startsWith(prefix(exerciseId))) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }
}

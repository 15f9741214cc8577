/*
 * Base sentence model, extended by RecommendSentence. It carries the text, source and difficulty,
 * plus study progress as step, actionId and status. All fields are exposed through getters only.
 */
package com.vallenix.android.module.kaoyan.sentence.basedata;

import com.vallenix.android.common.data.BaseData;

public class Sentence extends BaseData {
    /**
     * These are the values expected in status. getStatus returns the raw int unchecked.
     */
    public static final int NOT_START = 0;
    public static final int STARTED = 1;
    public static final int FINISHED = 2;
    private static final int NEW_SENTENCE = 1;
    private int id;
    private String sentence;
    private String source;
    private int difficulty;
    private int isNew;
    private int step;
    private int actionId;
    private int status;

    public int getId() {
        return id;
    }

    public String getSentence() {
        return sentence;
    }

    public String getSource() {
        return source;
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * isNew is stored as an int flag. Only 1 counts as new, so 0 or any other value returns false.
     */
    public boolean isNew() {
        return isNew == NEW_SENTENCE;
    }

    public int getStep() {
        return step;
    }

    public int getActionId() {
        return actionId;
    }

    public int getStatus() {
        return status;
    }
}

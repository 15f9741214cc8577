/*
 * One step of sentence study: the sentence, its pattern code and title, the current action, and
 * the previous and next action ids. Fields have getters only, so values arrive through
 * deserialisation. Action fragments draw the sentence from it and hand it on when opening the next
 * action.
 */
package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;

import java.io.Serializable;

public class LDStep extends BaseData implements Serializable {
    /**
     * Values meant for pattern; nothing in this class checks that pattern holds one of them.
     */
    public static final int PATTERN_SIMPLE = 1;
    public static final int PATTERN_COMPOUND = 2;
    public static final int PATTERN_COMPLEX = 3;

    private int sentenceId;
    private String sentence;
    private int pattern;
    private String patternTitle;

    private BaseAction curAction;
    private int preActionId;
    private int nextActionId;

    public int getSentenceId() {
        return sentenceId;
    }

    public String getSentence() {
        return sentence;
    }

    public int getPattern() {
        return pattern;
    }

    public String getPatternTitle() {
        return patternTitle;
    }

    public BaseAction getCurAction() {
        return curAction;
    }

    public int getPreActionId() {
        return preActionId;
    }

    public int getNextActionId() {
        return nextActionId;
    }
}

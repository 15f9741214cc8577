/*
 * Pairs a WordQuestion with its index and the total count of its sequence, plus a link to the
 * following wrapper, so that wrappers can be chained one question after another. Its fields are
 * set only in the constructor, and it is Serializable so it can be stored or passed whole.
 */
package com.vallenix.android.module.kaoyan.word.question;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordQuestion;

import java.io.Serializable;

public class WordQuestionWrapper extends BaseData implements Serializable {

    private int index;
    private int total;
    private WordQuestion question;
    /**
     * The next wrapper in the chain; the last one can hold null here.
     */
    private WordQuestionWrapper nextQuestion;

    public WordQuestionWrapper(int index, int total, WordQuestion question, WordQuestionWrapper nextQuestion) {
        this.index = index;
        this.total = total;
        this.question = question;
        this.nextQuestion = nextQuestion;
    }

    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    public WordQuestion getQuestion() {
        return question;
    }

    public WordQuestionWrapper getNextQuestion() {
        return nextQuestion;
    }
}

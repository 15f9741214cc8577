/*
 * A Question subtype that adds wordPkQuestionType, which the constants mark as 1 for word
 * questions and 2 for sentence questions.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import com.vallenix.android.business.question.data.Question;

public class PkQuestion extends Question {

    public static final int WORD_QUESTION = 1; // word类型题
    public static final int SENTENCE_QUESTION = 2; // sentence 类型题

    private int wordPkQuestionType;

    public int getWordPkQuestionType() {
        return wordPkQuestionType;
    }
}

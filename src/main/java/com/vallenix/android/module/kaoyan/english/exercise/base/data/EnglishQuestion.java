/*
 * Question subtype that also carries two plain integers, a question order and a show index, each
 * stored and returned through its own setter and getter without any checks.
 */
package com.vallenix.android.module.kaoyan.english.exercise.base.data;

import com.vallenix.android.business.question.data.Question;

/**
 * 英语试题
 */
public class EnglishQuestion extends Question {

    private int questionOrder;

    public void setQuestionOrder(int questionOrder) {
        this.questionOrder = questionOrder;
    }

    public int  getQuestionOrder() {
        return questionOrder;
    }

    private int showIndex;

    public int getShowIndex() {
        return showIndex;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }
}

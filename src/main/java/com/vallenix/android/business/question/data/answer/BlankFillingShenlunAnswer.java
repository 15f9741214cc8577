/*
 * Keeps BlankFillingAnswer's behaviour and changes only the type tag, to
 * BLANK_FILLING_TYPE_SHENLUN.
 */
package com.vallenix.android.business.question.data.answer;

/**
 * 申论填空作答，按填空题的规则判定
 */
public class BlankFillingShenlunAnswer extends BlankFillingAnswer {

    public BlankFillingShenlunAnswer() {
        this.type = BLANK_FILLING_TYPE_SHENLUN;
    }
}

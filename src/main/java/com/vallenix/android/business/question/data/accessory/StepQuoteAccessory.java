/*
 * Quoted content of a step question, tagged STEP_QUOTE_TYPE on construction.
 */
package com.vallenix.android.business.question.data.accessory;

/**
 * 分步题引用的内容
 */
public class StepQuoteAccessory extends Accessory {

    public String content;

    public StepQuoteAccessory() {
        this.type = STEP_QUOTE_TYPE;
    }
}

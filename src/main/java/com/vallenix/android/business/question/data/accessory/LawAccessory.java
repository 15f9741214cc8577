/*
 * Laws cited by a question, split into primary and secondary arrays. The constructor tags it
 * LAW_TYPE, and the getters return the arrays themselves.
 */
package com.vallenix.android.business.question.data.accessory;

import com.vallenix.android.business.question.data.Law;

/**
 * 题目涉及的法条：主要法条与次要法条
 */
public class LawAccessory extends Accessory {

    private Law[] primary;
    private Law[] second;

    public LawAccessory() {
        this.type = LAW_TYPE;
    }

    public Law[] getPrimary() {
        return primary;
    }

    public Law[] getSecond() {
        return second;
    }
}

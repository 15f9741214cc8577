package com.vallenix.android.common.util;

import unnamed.ChoiceAnswerUtils;

/**
 * Reads a stored choice ("0,2") back as its option indexes.
 */
public class AnswerUtils {

    /**
     * Ascending option indexes without duplicates; a blank choice gives an empty array.
     */
    public static int[] toInt(String choice) {
        return ChoiceAnswerUtils.parseIndexes(choice);
    }
}

/*
 * A WordWrapper with an isCorrect flag; EnglishPkWordsActivity treats the value 1 as correct.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;

public class PkWordWrapper extends WordWrapper {
    private int isCorrect;

    public int getIsCorrect() {
        return isCorrect;
    }
}

/*
 * Holds a word-test result as parsed data. canContinue tells the report screen which buttons to
 * show, and words lists each tested word with whether it was answered right and its WordWrapper,
 * whose metadata the report rows display.
 */
package com.vallenix.android.module.kaoyan.reciteword.report.test;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.kaoyan.wordbase.data.WordWrapper;

import java.io.Serializable;
import java.util.List;

public class TestWordResult extends BaseData implements Serializable{
    private boolean canContinue;
    private List<TestWord> words;

    public boolean isCanContinue() {
        return canContinue;
    }

    public List<TestWord> getWords() {
        return words;
    }

    /**
     * right is false unless the source sets it true; the report marks every word without it.
     */
    public  static class TestWord extends BaseData implements Serializable {
        private boolean right;
        private WordWrapper word;

        public boolean isRight() {
            return right;
        }

        public WordWrapper getWord() {
            return word;
        }
    }
}

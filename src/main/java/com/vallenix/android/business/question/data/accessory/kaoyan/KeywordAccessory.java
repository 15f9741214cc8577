/*
 * Holds an array of KeyWord entries, each pairing an int wordId with an int frequency. KeyWord
 * also implements Serializable, so these entries can go through Java serialization.
 */
package com.vallenix.android.business.question.data.accessory.kaoyan;

import com.vallenix.android.business.question.data.accessory.Accessory;
import com.vallenix.android.common.data.BaseData;

import java.io.Serializable;

public class KeywordAccessory extends Accessory {

    private KeyWord[] keyWords;

    public KeyWord[] getKeyWords() {
        return keyWords;
    }

    public static class KeyWord extends BaseData implements Serializable {
        private int wordId;
        private int frequency;

        public int getWordId() {
            return wordId;
        }

        public int getFrequency() {
            return frequency;
        }
    }

}

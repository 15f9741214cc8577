/*
 * Read-only data for one word: the word, its phonetic text, its property text and its paraphrases.
 * All four are plain strings with getters and no setters.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;

public class WordAccessory extends Accessory {

    /**
     * 单词
     **/
    private String word;
    /**
     * 音标
     **/
    private String phonetic;
    /**
     * 语法属性及词义解释
     **/
    private String property;
    /**
     * 词语释义
     **/
    private String paraphrases;

    public String getWord() {
        return word;
    }

    public String getPhonetic() {
        return phonetic;
    }

    public String getProperty() {
        return property;
    }

    public String getParaphrases() {
        return paraphrases;
    }
}

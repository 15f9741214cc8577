/*
 * Carries the same four word strings as WordAccessory plus an audio string. It extends Accessory
 * directly rather than WordAccessory, so the two types share no fields through inheritance, and an
 * instanceof WordAccessory check does not match it.
 */
package com.vallenix.android.business.question.data.accessory.cet;

import com.vallenix.android.business.question.data.accessory.Accessory;

public class WordFullAccessory extends Accessory {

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
    /**
     * 读音，地址
     **/
    private String audio;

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

    public String getAudio() {
        return audio;
    }
}

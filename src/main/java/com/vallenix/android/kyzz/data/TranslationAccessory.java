/*
 * An accessory carrying a reference translation and two word arrays, the original words and their
 * translated counterparts. The arrays are set independently, and nothing here keeps their lengths
 * equal.
 */
package com.vallenix.android.kyzz.data;

/**
 * 翻译参考
 */
public class TranslationAccessory extends Accessory {

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public String[] getWords() {
        return words;
    }

    public void setWords(String[] words) {
        this.words = words;
    }

    public String[] getTransWords() {
        return transWords;
    }

    public void setTransWords(String[] transWords) {
        this.transWords = transWords;
    }

    // 翻译
    private String translation;

    // 单词
    private String[] words;

    // 翻译的单词
    private String[] transWords;
}

/*
 * Holds a translation text, a title, and the words and translated words as arrays; the getters
 * return and the setters store the same array objects, and title has no setter, so only
 * deserialization fills it.
 */
package com.vallenix.android.business.question.data.accessory;

public class TranslationAccessory extends Accessory {
    private String translation;
    private String[] words;
    private String[] transWords;
    private String title;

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

    public String getTitle() {
        return title;
    }
}

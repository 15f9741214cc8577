/*
 * Holds the word count and score of a writing attachment, as public fields with matching getters.
 */
package com.vallenix.android.business.question.data.accessory;

public class WritingAccessory extends Accessory{
    public int wordCount;
    public double score;

    public int getWordCount() {
        return wordCount;
    }

    public double getScore() {
        return score;
    }
}

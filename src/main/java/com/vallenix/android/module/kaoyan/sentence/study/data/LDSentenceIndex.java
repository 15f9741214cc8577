/*
 * A highlight range that also carries a piece of text, read from JSON key "t"; the three-argument
 * constructor sets start, end and text.
 */
package com.vallenix.android.module.kaoyan.sentence.study.data;

import com.vallenix.android.module.kaoyan.wordbase.data.Word;
import com.google.gson.annotations.SerializedName;

public class LDSentenceIndex extends Word.Highlight {
    @SerializedName("t")
    private String text;

    public LDSentenceIndex() {
    }

    public LDSentenceIndex(int start, int end, String text) {
        setStart(start);
        setEnd(end);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}

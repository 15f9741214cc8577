/*
 * Carries a typed translation answer, with optional circled ranges and pairs; the setters let the
 * answer be filled in before it is turned into JSON and sent.
 */
package com.vallenix.android.module.kaoyan.sentence.study.acttext;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;

import java.util.List;

/**
 * The user's translation, one entry per input of the TextAction. It may also carry circled ranges
 * and pairs.
 */
public class LDActionTextAnswer extends LDActionAnswer {
    /**
     * The LDActionAnswer reader checks for a text key first, so JSON that has text becomes this
     * class even when indexs or pairs are present too.
     */
    private List<String> text;
    private List<List<LDSentenceIndex>> indexs;
    private List<LDSentencePairText> pairs;

    public List<String> getText() {
        return text;
    }

    public void setText(List<String> text) {
        this.text = text;
    }

    public List<List<LDSentenceIndex>> getIndexs() {
        return indexs;
    }

    public void setIndexs(List<List<LDSentenceIndex>> indexs) {
        this.indexs = indexs;
    }

    public List<LDSentencePairText> getPairs() {
        return pairs;
    }

    public void setPairs(List<LDSentencePairText> pairs) {
        this.pairs = pairs;
    }
}

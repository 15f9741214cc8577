/*
 * Stores the user's pairing as a list of slots; each slot's first text holds the assigned sentence
 * text, or an empty string once cleared, along with its order.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actpair;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;

import java.util.List;

public class LDActionPairAnswer extends LDActionAnswer {

    private List<LDSentencePairText> pairs;

    public List<LDSentencePairText> getPairs() {
        return pairs;
    }

    public void setPairs(List<LDSentencePairText> pairs) {
        this.pairs = pairs;
    }
}

/*
 * Holds one pairing exercise whose pairs field is the correct answer, in the same slot-list form
 * that LDActionPairAnswer uses for the user's input.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actpair;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentencePairText;

import java.util.List;

public class PairAction extends BaseAction<LDActionPairAnswer> {

    // 正确答案
    private List<LDSentencePairText> pairs;

    public List<LDSentencePairText> getPairs() {
        return pairs;
    }

    public void setPairs(List<LDSentencePairText> pairs) {
        this.pairs = pairs;
    }
}

/*
 * Stores the user's marking for an index exercise in the same nested shape as IndexAction's
 * correct indexs, so both can be handed to the highlight binder together.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actindex;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.LDActionAnswer;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;

import java.util.List;

public class LDActionIndexAnswer extends LDActionAnswer {

    private List<List<LDSentenceIndex>> indexs;

    public List<List<LDSentenceIndex>> getIndexs() {
        return indexs;
    }

    public void setIndexs(List<List<LDSentenceIndex>> indexs) {
        this.indexs = indexs;
    }
}

/*
 * Holds one sentence-component marking exercise. indexs is the correct answer, a list of groups of
 * sentence index entries, which the fragment passes to the highlight binder once the step is
 * completed.
 */
package com.vallenix.android.module.kaoyan.sentence.study.actindex;

import com.vallenix.android.module.kaoyan.sentence.study.actbase.BaseAction;
import com.vallenix.android.module.kaoyan.sentence.study.data.LDSentenceIndex;

import java.util.List;

/**
 * 英语辅导题目：圈句子成分（主谓宾）
 */
public class IndexAction extends BaseAction<LDActionIndexAnswer> {

    // 正确答案
    private List<List<LDSentenceIndex>> indexs;

    public List<List<LDSentenceIndex>> getIndexs() {
        return indexs;
    }

    public void setIndexs(List<List<LDSentenceIndex>> indexs) {
        this.indexs = indexs;
    }
}

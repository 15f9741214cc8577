/*
 * Represents analysed answer text as a tree whose children are nested nodes of the same type; the
 * three fields have no setters here and are only read.
 */
package com.vallenix.android.question.common.data.shenlun.report;

import com.vallenix.android.common.data.BaseData;

/**
 * 作答文本的分析树：每个节点是一段作答内容，refIds 是这段内容命中的评分规则 id
 */
public class InputAnalysis extends BaseData {

    private String content;
    private int[] refIds;
    private InputAnalysis[] children;

    public String getContent() {
        return content;
    }

    public int[] getRefIds() {
        return refIds;
    }

    public InputAnalysis[] getChildren() {
        return children;
    }
}

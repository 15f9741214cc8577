/*
 * Grading of a writing answer: a score out of fullMark, a comment, and suggestions each tied to a
 * character range of the answer text.
 */
package com.vallenix.android.business.question.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * 写作题的批改：得分、评语与逐段建议
 */
public class WritingAnalysis extends BaseData {

    public int questionId;
    public double score;
    public double fullMark;
    public String comment;
    public List<Suggestion> suggestionLabels;

    /**
     * 一条建议，标在作答文本 [startCharOffset, endCharOffset) 上
     */
    public static class Suggestion extends BaseData {
        public int type;
        public String title;
        public String suggestion;
        public String explains;
        /**
         * The end offset is exclusive: a range from 3 to 7 marks four characters.
         */
        public int startCharOffset;
        public int endCharOffset;
    }
}

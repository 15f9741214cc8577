package com.vallenix.android.module.interview_jams.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * The questions of an interview jam, each naming the tiku and the question id there.
 */
public class InterviewQuestion extends BaseData {
    public List<Question> questions;

    public static class Question extends BaseData {
        public String tikuPrefix;
        public int tikuQuestionId;
        // The question's text (UBB), shown in the live room's question panel.
        public String content;
    }
}

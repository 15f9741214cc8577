package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A third-level keypoint of the keypoint detail: advice, and the questions the user answered on it
 * (objective ones as a list, a subjective one on its own).
 */
public class KeyPointLevel3 extends KeyPoint {
    public String suggestion;
    public List<QuestionAnalysis> questionAnalyses;
    public SubjectiveAnalysis subjectiveQuestionData;

    public static class QuestionAnalysis extends BaseData {
        public int questionId;
        public int questionIndex;
        public String rightAnswer;
        public String userAnswer;
        public String analysis;
        /** Kept on the client only: the question picked in the list. */
        public transient boolean localIsSelect;
    }

    public static class SubjectiveAnalysis extends BaseData {
        public int questionId;
        public double presetScore;
        public double userScore;
        public String tip;
    }
}

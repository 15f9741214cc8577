package com.vallenix.android.module.interview_qa.student.history;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.im.data.custom.InterviewQAInfo;

/**
 * One entry of the interview exercise history and of the remark history lists: the exercise and
 * the quiz it answers (the same quiz summary a teacher's task carries).
 */
public class ExerciseBrief extends BaseData {
    private long exerciseId;
    private InterviewQAInfo.InterviewQAQuiz interviewQuiz;

    public long getExerciseId() {
        return exerciseId;
    }

    public InterviewQAInfo.InterviewQAQuiz getInterviewQuiz() {
        return interviewQuiz;
    }
}

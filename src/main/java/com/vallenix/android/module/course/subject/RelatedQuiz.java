package com.vallenix.android.module.course.subject;

import com.vallenix.android.common.data.BaseData;

/** A quiz of another course set that an exam also covers ("courseset/candidate/related"). */
public class RelatedQuiz extends BaseData {
    public int courseSetId;
    public String courseSetName;
    public int quizId;
    public String quizName;
}

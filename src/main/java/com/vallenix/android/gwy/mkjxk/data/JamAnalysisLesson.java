package com.vallenix.android.gwy.mkjxk.data;

import com.vallenix.android.common.data.BaseData;

/**
 * One lesson of an analysis course: a subject taught by one teacher.
 */
public class JamAnalysisLesson extends BaseData {
    public int jamAnalysisId;
    public int userJamAnalysisLessonId;
    public int lessonType;
    public JamAnalysisLessonDetail.Subject subject;
    public Teacher teacher;
}

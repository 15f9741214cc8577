package com.vallenix.android.im.quick_ask;

import com.vallenix.android.common.data.BaseData;

/**
 * The body of a quick question to a lecture's teacher: who is asked, the question it is about
 * (course, tiku and its id type, question id), the text and the user's lecture.
 */
public class QuickAskModel extends BaseData {

    private long teacherId;
    private String tiCourse;
    private long tikuId;
    private int tikuIdType;
    private long questionId;
    private String content;
    private long userPrimeLectureId;

    public QuickAskModel(long teacherId, String tiCourse, long tikuId, int tikuIdType, long questionId,
                         String content, long userPrimeLectureId) {
        this.teacherId = teacherId;
        this.tiCourse = tiCourse;
        this.tikuId = tikuId;
        this.tikuIdType = tikuIdType;
        this.questionId = questionId;
        this.content = content;
        this.userPrimeLectureId = userPrimeLectureId;
    }
}

package com.vallenix.android.module.vip.course.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.vip.course.ui.MemberLectureSetCardView;

/**
 * The member lectures of a course: whether the user may watch them, and the lectures grouped in
 * sets.
 */
public class MemberLecture extends BaseData {
    public boolean qualified;
    public String tikuPrefix;
    public MemberLectureSet[] memberLectureSets;

    public static class MemberLectureSet extends BaseData {
        public String title;
        public String brief;
        public MemberLectureSetCardView.LectureSetSummary[] memberLectures;
    }
}

/*
 * One teacher entry from the quick-ask teacher list, pairing a Teacher with a lecture id that
 * stays 0 unless filled in.
 */
package com.vallenix.android.question.common.extra_service.quick_ask;

import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;

public class JpbTeacher extends BaseData {
    private long userPrimeLectureId = 0;
    private Teacher teacher;

    public Teacher getTeacher() {
        return teacher;
    }

    public long getUserPrimeLectureId() {
        return userPrimeLectureId;
    }
}

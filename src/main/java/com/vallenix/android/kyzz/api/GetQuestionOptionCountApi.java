/*
 * Fetches an int array for one exercise of a course. Decoding is left to AbsGetIntArrayApi, so
 * this class supplies only the URL, an empty form and the course id.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import com.vallenix.android.kyzz.constant.CourseUrl;

public class GetQuestionOptionCountApi extends AbsGetIntArrayApi<FbEmptyConst.EMPTY_FORM> implements ICourseApi {

    private final int courseId;

    public GetQuestionOptionCountApi(int courseId, int exerciseKey) {
        super(CourseUrl.getExerciseQuestionCountUrl(courseId, exerciseKey),
                FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected String apiName() {
        return GetQuestionOptionCountApi.class.getSimpleName();
    }

}

/*
 * Gets the question types of one exercise as an int array with a GET. AbsGetIntArrayApi decodes
 * the reply, so this class supplies only the URL built from both ids, the empty form, courseId and
 * the API name.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import com.vallenix.android.kyzz.constant.CourseUrl;

/**
 * 获取练习题目的种类
 *
 */
public class GetExerciseQuestionTypeApi extends AbsGetIntArrayApi<FbEmptyConst.EMPTY_FORM> implements ICourseApi {
    private final int courseId;

    public GetExerciseQuestionTypeApi(int courseId, int exerciseId) {
        super(CourseUrl.getExerciseQuestionTypeUrl(courseId, exerciseId), FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected String apiName() {
        return GetExerciseQuestionTypeApi.class.getSimpleName();
    }
}

/*
 * Fetches an int array of question ids for one category of a course. The course id picks the URL,
 * the category goes in as a form parameter, and nothing is kept in fields.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetIntArrayApi;
import com.vallenix.android.kyzz.constant.CourseUrl;

import unnamed.ParamForm;

/** The ids of the giant questions of a keypoint (category). */
public class ListGiantQuestionIdApi extends AbsGetIntArrayApi<ParamForm> {

    public ListGiantQuestionIdApi(int courseId, int categoryId) {
        super(CourseUrl.listGiantQuestionIdUrl(courseId), new ParamForm());
        form.addParam("categoryId", categoryId);
    }

    @Override
    protected String apiName() {
        return ListGiantQuestionIdApi.class.getSimpleName();
    }
}

/*
 * Lists the user's collected questions of one category with a GET to the course's collect-question
 * URL. The request carries the category id, a limit of -1 and descending order, and its JSON array
 * is mapped element by element onto QuestionIdWithAnswer. The course id is kept for ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.QuestionIdWithAnswer;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The user's collect questions of a category, newest first, each with the user's answer. */
public class ListCollectQuestionIdWithAnswerApi extends AbsGetJsonArrayApi<ParamForm, QuestionIdWithAnswer>
        implements ICourseApi {

    private final int courseId;

    public ListCollectQuestionIdWithAnswerApi(int courseId, int categoryId) {
        super(CourseUrl.listCollectQuestionIdWithAnswerUrl(courseId), new ParamForm());
        this.courseId = courseId;
        // All three parameters are fixed here; callers choose only the course and the category.
        form.addParam("categoryId", categoryId);
        form.addParam("limit", -1);
        form.addParam("order", "desc");
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected QuestionIdWithAnswer decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        // Called once for each object of the returned array.
        return JsonMapper.parseJsonObject(jsonObj, QuestionIdWithAnswer.class);
    }

    @Override
    protected String apiName() {
        return ListCollectQuestionIdWithAnswerApi.class.getSimpleName();
    }
}

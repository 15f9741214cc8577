/*
 * Fetches full questions for a set of ids within one course. The ids become a single ids
 * parameter, the URL is derived from the course id, and each JSON object in the reply is decoded
 * into a Question. courseId is kept so that getCourseId can report it through ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import unnamed.IdListUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Question;

import org.json.JSONObject;

public class ListQuestionApi extends AbsGetJsonArrayApi<ListQuestionApi.GetQuestionForm, Question> implements ICourseApi
{
    private final int courseId;

    public ListQuestionApi(int courseId, int[] ids)
    {
        // The form is built inside the super call, which Java requires to come before the field is
        // stored; the URL and the parameters are fixed at construction.
        super(CourseUrl.listQuestionUrl(courseId), new GetQuestionForm(ids));
        this.courseId = courseId;
    }

    @Override
    public int getCourseId()
    {
        return courseId;
    }

    static public class GetQuestionForm extends ParamForm
    {
        private static final String PARAM_IDS = "ids";

        public GetQuestionForm(int[] ids)
        {
            // The id string comes from IdListUtils.joinIds, not from the CollectionUtils.join
            // used by several sibling forms. A change to either helper therefore reaches a
            // different set of endpoints.
            addParam(PARAM_IDS, IdListUtils.joinIds(ids));
        }
    }

    @Override
    protected Question decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, Question.class);
    }

    @Override
    protected String apiName()
    {
        return ListQuestionApi.class.getSimpleName();
    }
}

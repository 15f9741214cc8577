/*
 * Fetches question metadata for a set of ids in one course and decodes each JSON object of the
 * reply into a QuestionMeta. It mirrors ListQuestionApi: the same id formatting, a URL built from
 * the course id, and a stored course id returned by getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import unnamed.IdListUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.QuestionMeta;

import org.json.JSONObject;

public class ListQuestionMetaApi extends AbsGetJsonArrayApi<ListQuestionMetaApi.QuestionMetaForm, QuestionMeta>
        implements ICourseApi
{
    private final int courseId;

    public ListQuestionMetaApi(int courseId, int[] ids)
    {
        // One request covers all the given ids; the URL differs from the one ListQuestionApi uses,
        // while the ids parameter is built the same way.
        super(CourseUrl.listQuestionMetaUrl(courseId), new QuestionMetaForm(ids));
        this.courseId = courseId;
    }

    @Override
    public int getCourseId()
    {
        return courseId;
    }

    public static class QuestionMetaForm extends ParamForm
    {
        private static final String PARAM_IDS = "ids";

        public QuestionMetaForm(int[] ids)
        {
            // Uses the same id formatting as ListQuestionApi through IdListUtils.joinIds; keep
            // the two in step if one changes.
            addParam(PARAM_IDS, IdListUtils.joinIds(ids));
        }
    }

    @Override
    protected QuestionMeta decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, QuestionMeta.class);
    }

    @Override
    protected String apiName()
    {
        return ListQuestionMetaApi.class.getSimpleName();
    }
}

/*
 * Fetches paper sprint details for a course, filtered by a type value, and decodes each JSON
 * object of the reply into a PaperSprintDetail. It has the same shape as ListSprintKeypointApi,
 * with a different URL and element type. courseId only selects the URL and is not stored, so there
 * is no getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.PaperSprintDetail;

import org.json.JSONObject;

public class ListSprintPaperApi extends AbsGetJsonArrayApi<ListSprintPaperApi.ListSprintPaperForm, PaperSprintDetail>
{
    public ListSprintPaperApi(int courseId, int type)
    {
        super(CourseUrl.listSprintPaperUrl(courseId), new ListSprintPaperForm(type));
    }

    @Override
    protected PaperSprintDetail decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, PaperSprintDetail.class);
    }

    @Override
    protected String apiName()
    {
        return ListSprintPaperApi.class.getSimpleName();
    }

    protected static class ListSprintPaperForm extends ParamForm
    {
        private static final String PARAM_TYPE = "type";

        public ListSprintPaperForm(int type)
        {
            addParam(PARAM_TYPE, type);
        }
    }
}

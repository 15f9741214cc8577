/*
 * Fetches keypoint sprint details for a course, filtered by a type value, and decodes each JSON
 * object of the reply into a KeypointSprintDetail. Unlike the course APIs here, it does not
 * implement ICourseApi, so courseId is used only to build the URL and is not kept.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.KeypointSprintDetail;

import org.json.JSONObject;

public class ListSprintKeypointApi extends AbsGetJsonArrayApi<ListSprintKeypointApi.ListSprintKeypointForm, KeypointSprintDetail>
{
    /**
     * The type argument is passed to the form, whose constructor parameter is named labId; the
     * form sends it unchanged under the type key.
     */
    public ListSprintKeypointApi(int courseId, int type)
    {
        super(CourseUrl.listSprintKeypointUrl(courseId), new ListSprintKeypointForm(type));
    }

    @Override
    protected KeypointSprintDetail decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, KeypointSprintDetail.class);
    }

    @Override
    protected String apiName()
    {
        return ListSprintKeypointApi.class.getSimpleName();
    }

    protected static class ListSprintKeypointForm extends ParamForm {
        private static final String PARAM_TYPE = "type";

        public ListSprintKeypointForm(int labId)
        {
            addParam(PARAM_TYPE, labId);
        }
    }
}

/*
 * Fetches metadata for a given set of papers in one course. The paper ids are joined into a single
 * ids parameter, the URL comes from the course id, and each JSON object of the response is decoded
 * into a PaperMeta. The course id is also kept for getCourseId through ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import unnamed.ParamForm;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.business.tiku.common.paper.data.PaperMeta;

import org.json.JSONObject;

public class ListPaperMetaApi extends AbsGetJsonArrayApi<ListPaperMetaApi.ListPaperMetaForm, PaperMeta>
        implements ICourseApi
{
    private final int courseId;

    public ListPaperMetaApi(int courseId, int[] ids)
    {
        super(CourseUrl.listPaperMetaUrl(courseId), new ListPaperMetaForm(ids));
        this.courseId = courseId;
    }

    public static class ListPaperMetaForm extends ParamForm
    {
        private static final String PARAM_IDS = "ids";

        public ListPaperMetaForm(int[] paperIds)
        {
            // Papers are identified only by this comma-joined string, e.g. {12, 40} becomes 12,40;
            // no other filter is sent.
            addParam(PARAM_IDS, CollectionUtils.join(paperIds, ","));
        }
    }

    @Override
    protected PaperMeta decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        return JsonMapper.parseJsonObject(jsonObj, PaperMeta.class);
    }

    @Override
    protected String apiName()
    {
        return ListPaperMetaApi.class.getSimpleName();
    }

    @Override
    public int getCourseId()
    {
        return courseId;
    }
}

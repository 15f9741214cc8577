/*
 * Fetches the metadata of a short user report for one answer sheet in a course. It takes the same
 * course id and sheet id as the report request, but its URL comes from a separate CourseUrl
 * builder. An empty form is sent, the JSON object is decoded into SimpleUserReportMeta, and the
 * course id is kept for ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.SimpleUserReportMeta;

import org.json.JSONObject;

public class GetSimpleUserReportMetaApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, SimpleUserReportMeta> 
        implements ICourseApi{

    /**
     * Read only by getCourseId; the sheet id is used for the URL and then dropped.
     */
    private final int courseId;

    public GetSimpleUserReportMetaApi(int courseId, int sheetId) {
        super(CourseUrl.getSimpleUserReportMetaUrl(courseId, sheetId), 
                EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected SimpleUserReportMeta decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, SimpleUserReportMeta.class);
    }

    @Override
    protected String apiName() {
        return GetSimpleUserReportMetaApi.class.getSimpleName();
    }
}

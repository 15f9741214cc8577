/*
 * Fetches one keypoint's detail for a course. The URL is built from the course id and the keypoint
 * id, and the request sends the shared empty form. The JSON object in the reply is mapped to
 * KeypointDetail. The course id is kept so that getCourseId can report it through ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.KeypointDetail;

import org.json.JSONObject;

public class GetKeypointDetailApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, KeypointDetail> 
        implements ICourseApi {

    /**
     * Read only by getCourseId; the keypoint id is not stored and lives only in the URL.
     */
    private final int courseId;

    public GetKeypointDetailApi(int courseId, int id) {
        super(CourseUrl.getKeypointDetailUrl(courseId, id), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected KeypointDetail decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, KeypointDetail.class);
    }

    @Override
    protected String apiName() {
        return GetKeypointDetailApi.class.getSimpleName();
    }

}

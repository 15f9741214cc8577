/*
 * Fetches a course's paper count. The URL comes from the course id alone and no form fields are
 * sent. The JSON object is decoded into PaperCount, and the course id is stored for getCourseId as
 * ICourseApi requires.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.PaperCount;

import org.json.JSONObject;

public class GetPaperCountApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, PaperCount> implements
        ICourseApi {

    /**
     * Assigned in the constructor, after super has already built the URL from the same value, and
     * read only by getCourseId.
     */
    private int courseId;

    public GetPaperCountApi(int courseId) {
        super(CourseUrl.getPaperCountUrl(courseId), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    protected PaperCount decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, PaperCount.class);
    }

    @Override
    protected String apiName() {
        return GetPaperCountApi.class.getSimpleName();
    }

    @Override
    public int getCourseId() {
        return courseId;
    }
}

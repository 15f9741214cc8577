/*
 * Loads one paper of a course by building its URL from the course id and the paper id. It sends no
 * form fields and maps the JSON reply to Paper. The constructor is protected, so instances come
 * from subclasses or this package, and the course id is kept for ICourseApi.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.Paper;

import org.json.JSONObject;

public class GetPaperApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, Paper> implements ICourseApi {

    /**
     * Set once in the constructor and reported by getCourseId.
     */
    private final int courseId;

    protected GetPaperApi(int courseId, int pid) {
        super(CourseUrl.getPaperUrl(courseId, pid), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Paper decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, Paper.class);
    }

    @Override
    protected String apiName() {
        return GetPaperApi.class.getSimpleName();
    }
}

/*
 * Fetches one tag of a course with a GET to a URL built from the course and tag ids, and maps the
 * JSON answer onto Tag.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.question.common.data.Tag;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** One tag of a course's questions, with its description. */
public class GetTagApi extends AbsGetJsonApi<ParamForm, Tag> implements ICourseApi {

    /**
     * Kept only to answer getCourseId for ICourseApi, since the URL already carries both ids.
     */
    private final int courseId;

    public GetTagApi(int courseId, int tagId) {
        super(CourseUrl.getTagUrl(courseId, tagId), new ParamForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Tag decodeJson(JSONObject json) throws DecodeResponseException {
        // The whole answer object becomes the Tag; nothing else is read from it here.
        return JsonMapper.parseJsonObject(json, Tag.class);
    }

    @Override
    protected String apiName() {
        return GetTagApi.class.getSimpleName();
    }
}

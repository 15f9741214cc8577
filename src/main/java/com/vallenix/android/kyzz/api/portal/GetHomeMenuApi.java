/*
 * Fetches a course's home menu and returns the parsed JSONObject without mapping it to a model
 * class. The course id picks the URL and is kept for getCourseId. The class is abstract but
 * declares no abstract methods, so callers use it through a subclass.
 */
package com.vallenix.android.kyzz.api.portal;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** The menu of a course's home (the older homes refresh it after an exercise). */
public abstract class GetHomeMenuApi extends AbsGetJsonApi<ParamForm, JSONObject> implements ICourseApi {

    private final int courseId;

    public GetHomeMenuApi(int courseId) {
        super(CourseUrl.homeMenuUrl(courseId), new ParamForm());
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected JSONObject decodeJson(JSONObject json) throws DecodeResponseException {
        // Returned exactly as parsed, so callers read its fields themselves.
        return json;
    }

    @Override
    protected String apiName() {
        return GetHomeMenuApi.class.getSimpleName();
    }
}

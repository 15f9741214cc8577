/*
 * Builds a GET request for one page of a course's exercises. The constructor puts page, pageSize
 * and an optional unfinished flag into the inherited form, and decodeJson maps each element of the
 * JSON array reply to an Exercise. The course id is kept so ICourseApi callers can read it.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/**
 * A page of the user's exercises of a course, newest first: 15 a page by default, or the first
 * pageSize of those not yet submitted.
 */
public class ListExerciseApi extends AbsGetJsonArrayApi<ParamForm, Exercise> implements ICourseApi {

    /**
     * Page size that the two-argument constructor sends.
     */
    public static final int PAGE_SIZE = 15;

    private final int courseId;

    public ListExerciseApi(int courseId, int page) {
        // Short form. For example, (courseId 3, page 2) sends page=2 and pageSize=15, and leaves
        // out the unfinished parameter.
        this(courseId, page, PAGE_SIZE, false);
    }

    public ListExerciseApi(int courseId, int page, int pageSize, boolean unfinishedOnly) {
        super(CourseUrl.listExerciseUrl(courseId), new ParamForm());
        this.courseId = courseId;
        form.addParam("page", page);
        form.addParam("pageSize", pageSize);
        // The flag is added only when true. A false value leaves the parameter off rather than
        // sending unfinished=false.
        if (unfinishedOnly) {
            form.addParam("unfinished", true);
        }
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Exercise decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(jsonObj, Exercise.class);
    }

    @Override
    protected String apiName() {
        return ListExerciseApi.class.getSimpleName();
    }
}

/*
 * Issues a DELETE to a URL built from the course id and question id, with the shared empty form as
 * body. It implements ICourseApi by keeping the course id so it can be returned on request. The
 * response is discarded.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsDeleteApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;

import org.apache.http.HttpResponse;

public class UnCollectQuestionApi extends AbsDeleteApi<FbEmptyConst.EMPTY_FORM, Void> implements ICourseApi {

    /**
     * Stored separately because the URL alone does not expose the course id to getCourseId.
     */
    private final int courseId;

    public UnCollectQuestionApi(int courseId, int questionId) {
        // Both ids are encoded into the URL by CourseUrl, so the request needs no parameters and
        // uses EmptyConst.EMPTY_FORM_INSTANCE.
        super(CourseUrl.uncollectQuestionUrl(courseId, questionId), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return courseId;
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UnCollectQuestionApi.class.getSimpleName();
    }
}

/*
 * Sends an HTTP DELETE to the course's error-question URL for one question, with the empty form
 * and no body parameters. The response is not read and the call yields null. courseId is kept so
 * getCourseId can report it.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsDeleteApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;

import org.apache.http.HttpResponse;

/**
 * 删除错题
 * 
 */
public class DeleteErrorQuestionApi extends AbsDeleteApi<FbEmptyConst.EMPTY_FORM, Void> implements ICourseApi {
    private final int courseId;

    public DeleteErrorQuestionApi(int courseId, int questionId) {
        // Both ids go into the URL, so the request carries only the empty form.
        super(CourseUrl.deleteErrorQuestionUrl(courseId, questionId), EmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Nothing is decoded, so only success or failure of the call matters to callers.
        return null;
    }

    @Override
    protected String apiName() {
        return DeleteErrorQuestionApi.class.getSimpleName();
    }
}

/*
 * Deletes one note of a course by sending HTTP DELETE to a URL built from the course and note ids,
 * with an empty form. It returns null without reading the response, and keeps courseId for
 * getCourseId.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.api.ICourseApi;
import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsDeleteApi;
import com.vallenix.android.kyzz.constant.CourseUrl;

import org.apache.http.HttpResponse;

public class DeleteNoteApi extends AbsDeleteApi<FbEmptyConst.EMPTY_FORM, Void> implements ICourseApi {

    private final int courseId;

    protected DeleteNoteApi(int courseId, int noteId) {
        // Both ids live in the URL, so no parameters go in the form.
        super(CourseUrl.deleteNoteUrl(courseId, noteId), FbEmptyConst.EMPTY_FORM_INSTANCE);
        this.courseId = courseId;
    }

    @Override
    public int getCourseId() {
        return this.courseId;
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The response is ignored and null is returned.
        return null;
    }

    @Override
    protected String apiName() {
        return DeleteNoteApi.class.getSimpleName();
    }
}

/*
 * Posts a hidden flag for one course to its switch URL and discards the reply. A 409 becomes a
 * call to onLastCourse, and other statuses go to the superclass.
 */
package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Shows or hides a course for the user. The server refuses (409) to hide the last course the user
 * still shows.
 */
public class UpdateCourseSwitchApi extends AbsPostApi<ParamForm, Void> {

    public UpdateCourseSwitchApi(int courseId, boolean hidden) {
        super(CourseUrl.courseSwitchUrl(courseId), new ParamForm());
        // Sent for both true and false, so showing a course sends hidden=false explicitly.
        form.addParam("hidden", hidden);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The reply body is never read, and the result is always null.
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateCourseSwitchApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 409) {
            onLastCourse();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    /**
     * Does nothing by default, yet the 409 still returns true. The class is not abstract, so it
     * can be used without overriding this.
     */
    protected void onLastCourse() {
    }
}

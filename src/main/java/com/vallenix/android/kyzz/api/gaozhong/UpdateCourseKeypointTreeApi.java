package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.network.exception.HttpStatusException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/**
 * Changes the textbook (keypoint tree) of a course, which asks for the user's (encrypted)
 * password: 401 means it must be given (or the user has none yet), 403 that it is wrong.
 */
public abstract class UpdateCourseKeypointTreeApi extends AbsPostApi<ParamForm, Void> {

    public UpdateCourseKeypointTreeApi(int courseId, int treeId, String encryptedPassword) {
        super(CourseUrl.keypointTreesUrl(courseId), new ParamForm());
        form.addParam("treeId", treeId);
        if (encryptedPassword != null) {
            form.addParam("password", encryptedPassword);
        }
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateCourseKeypointTreeApi.class.getSimpleName();
    }

    @Override
    protected boolean onHttpStatusException(HttpStatusException e) {
        if (e.getStatusCode() == 401) {
            onNeedPassword();
            return true;
        }
        if (e.getStatusCode() == 403) {
            onWrongPassword();
            return true;
        }
        return super.onHttpStatusException(e);
    }

    protected void onWrongPassword() {
    }

    protected void onNeedPassword() {
    }
}

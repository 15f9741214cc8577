package com.vallenix.android.kyzz.api.gaozhong;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Shows or hides a course for the user. */
public class UpdateCourseSwitchApi extends AbsPostApi<ParamForm, Void> {

    public UpdateCourseSwitchApi(int courseId, boolean hidden) {
        super(CourseUrl.courseSwitchUrl(courseId), new ParamForm());
        form.addParam("hidden", hidden);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateCourseSwitchApi.class.getSimpleName();
    }
}

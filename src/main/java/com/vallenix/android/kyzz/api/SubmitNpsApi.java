/*
 * Submits a score for a course as a POST to ApeUrl.getNpsUrl(), together with the app's version
 * name. The result type is Void and decoding always yields null.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPostApi;
import unnamed.ParamForm;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.constant.ApeUrl;

import org.apache.http.HttpResponse;

public class SubmitNpsApi extends AbsPostApi<SubmitNpsApi.NpsForm, Void> {

    public SubmitNpsApi(int score, int courseId) {
        super(
                ApeUrl.getNpsUrl(),
                new NpsForm(score, courseId));
    }

    @Override
    protected String apiName() {
        return SubmitNpsApi.class.getSimpleName();
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) throws DecodeResponseException {
        // No body is decoded, and null is the only possible Void value.
        return null;
    }

    public static class NpsForm extends ParamForm {

        private static final String PARAM_SCORE = "score";
        private static final String PARAM_COURSE_ID = "courseId";
        private static final String PARAM_VERSION = "version";

        /**
         * Score and course id are sent as given, with no range check in this form.
         */
        public NpsForm(int score, int courseId) {
            addParam(PARAM_SCORE, score);
            addParam(PARAM_COURSE_ID, courseId);
            // The version name comes from the AppConfig singleton at form construction, so it is
            // the running app's version.
            addParam(PARAM_VERSION, AppConfig.getInstance().getVersionName());
        }
    }
}

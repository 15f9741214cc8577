/*
 * Submits user feedback by POSTing a form to the feedback URL and ignores the response. The form
 * always carries course id, version, content and a JSON snapshot of device info. Images and
 * contact are added only when StringUtils.isBlank reports them as not blank.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.data.PhoneInfo;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPostApi;
import unnamed.ParamForm;
import unnamed.StringUtils;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;

import org.apache.http.HttpResponse;

/**
 * 反馈
 * 
 */
public class FeedbackApi extends AbsPostApi<FeedbackApi.FeedbackForm, Void> {
    public static class FeedbackForm extends ParamForm {
        private static final String PARAM_COURSE_ID = "courseId";
        private static final String PARAM_VERSION = "version";
        private static final String PARAM_CONTENT = "content";
        private static final String PARAM_IMAGES = "images";
        private static final String PARAM_CONTACT = "contact";
        private static final String PARAM_DEVICE_INFO = "deviceInfo";

        public FeedbackForm(String content, String images, String contact, int courseId, String version) {
            addParam(PARAM_COURSE_ID, courseId);
            addParam(PARAM_VERSION, version);
            addParam(PARAM_CONTENT, content);
            // Blank images or contact are left out entirely rather than sent as empty parameters.
            if (!StringUtils.isBlank(images)) {
                addParam(PARAM_IMAGES, images);
            }
            if (!StringUtils.isBlank(contact)) {
                addParam(PARAM_CONTACT, contact);
            }
            // Device details from PhoneInfo.build() are serialized by JsonMapper into one string
            // parameter.
            addParam(PARAM_DEVICE_INFO, JsonMapper.writeValue(PhoneInfo.build()));
        }
    }

    public FeedbackApi(String content, String images, String contact, int courseId, String version) {
        super(ApeUrl.getFeedbackUrl(), new FeedbackForm(content, images, contact, courseId, version));
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        // The reply body is not read; callers get null.
        return null;
    }

    @Override
    protected String apiName() {
        return FeedbackApi.class.getSimpleName();
    }
}

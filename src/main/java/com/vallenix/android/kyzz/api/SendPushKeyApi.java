/*
 * Posts the device id as the deviceId parameter to the push-key URL from CourseSetUrl. The
 * response body is never read.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetStringPostApi;
import unnamed.ParamForm;
import com.vallenix.android.kyzz.constant.CourseSetUrl;

import org.apache.http.HttpResponse;

public class SendPushKeyApi extends AbsGetStringPostApi<SendPushKeyApi.GetPushKeyForm> {

    public SendPushKeyApi(String deviceId) {
        super(CourseSetUrl.sendPushKeyUrl(), new GetPushKeyForm(deviceId));
    }

    @Override
    protected String decodeResponse(HttpResponse response)
            throws DecodeResponseException {
        // The HttpResponse is ignored and the result is always the empty string, so callers get ""
        // rather than null whatever the server returns.
        return "";
    }

    @Override
    protected String apiName() {
        return SendPushKeyApi.class.getSimpleName();
    }

    protected static class GetPushKeyForm extends ParamForm {

        private static final String PARAM_DEVICE_ID= "deviceId";

        public GetPushKeyForm(String deviceId) {
            addParam(PARAM_DEVICE_ID, deviceId);
        }
    }
}

package com.vallenix.android.kyzz.lotterycard;

import com.vallenix.android.common.network.api.AbsPostApi;
import com.vallenix.android.kyzz.constant.CourseUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Tells the server the user gives up the award of the scratch card with this token. */
public class LotteryGiveupApi extends AbsPostApi<ParamForm, Void> {

    public LotteryGiveupApi(int courseId, String token) {
        super(CourseUrl.lotteryGiveupUrl(courseId), new ParamForm());
        form.addParam("token", token);
    }

    @Override
    protected Void decodeResponse(HttpResponse response) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return LotteryGiveupApi.class.getSimpleName();
    }
}

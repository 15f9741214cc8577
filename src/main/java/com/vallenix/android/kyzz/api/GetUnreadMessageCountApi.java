package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;

import org.apache.http.HttpResponse;

public class GetUnreadMessageCountApi extends AbsGetApi<FbEmptyConst.EMPTY_FORM, Integer> {

    public GetUnreadMessageCountApi() {
        super(CourseSetUrl.getUnReadMessageCountUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Integer decodeResponse(HttpResponse response) throws DecodeResponseException {
        try {
            return Integer.valueOf(HttpUtils.responseToString(response));
        } catch (ApiException e) {
            L.e(this, e);
            return null;
        }
    }

    @Override
    protected String apiName() {
        return GetUnreadMessageCountApi.class.getSimpleName();
    }

}

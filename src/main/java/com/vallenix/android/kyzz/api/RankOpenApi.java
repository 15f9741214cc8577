/*
 * Sends a GET with no parameters and reads the plain-text body as a boolean telling whether ranks
 * are open.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetApi;
import com.vallenix.android.common.util.HttpUtils;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.apache.http.HttpResponse;

import unnamed.ParamForm;

/** Whether the ranks are open. */
public class RankOpenApi extends AbsGetApi<ParamForm, Boolean> {

    public RankOpenApi() {
        super(CourseSetUrl.rankOpenUrl(), new ParamForm());
    }

    @Override
    protected Boolean decodeResponse(HttpResponse response) throws DecodeResponseException {
        // Boolean.valueOf ignores case and yields false for anything but "true". After trimming,
        // "TRUE\n" gives true, while an empty body or "1" gives false.
        return Boolean.valueOf(HttpUtils.responseToString(response).trim());
    }

    @Override
    protected String apiName() {
        return RankOpenApi.class.getSimpleName();
    }
}

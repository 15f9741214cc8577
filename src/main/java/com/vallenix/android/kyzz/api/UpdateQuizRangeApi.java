/*
 * Posts an array of Range objects as JSON to CourseSetUrl.updateQuizRangeUrl(). The result type is
 * Void and the response is not read.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsPostJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.uni.data.profile.Range;

import org.apache.http.HttpResponse;

public class UpdateQuizRangeApi extends AbsPostJsonApi<Void> {

    public UpdateQuizRangeApi(Range[] rangeArray) {
        super(
                CourseSetUrl.updateQuizRangeUrl(),
                JsonMapper.arrayToJson(rangeArray));
    }

    @Override
    protected Void decodeResponse(HttpResponse raw) throws DecodeResponseException {
        return null;
    }

    @Override
    protected String apiName() {
        return UpdateQuizRangeApi.class.getSimpleName();
    }
}

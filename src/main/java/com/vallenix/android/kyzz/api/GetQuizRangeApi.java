/*
 * Fetches the quiz range for the course set from a fixed URL with no parameters and decodes the
 * JSON object into QuizRange. It takes no course id and does not implement ICourseApi, so it keeps
 * no per-course state.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.kyzz.data.QuizRange;

import org.json.JSONObject;

public class GetQuizRangeApi extends AbsGetJsonApi<FbEmptyConst.EMPTY_FORM, QuizRange> {
    public GetQuizRangeApi() {
        super(CourseSetUrl.getQuizRangeUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected QuizRange decodeJson(JSONObject json) throws DecodeResponseException {
        return JsonMapper.parseJsonObject(json, QuizRange.class);
    }

    @Override
    protected String apiName() {
        return GetQuizRangeApi.class.getSimpleName();
    }
}

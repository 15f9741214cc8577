/*
 * Loads the quiz list from a fixed course-set URL with no parameters, using the shared empty form,
 * and decodes each JSON object in the reply into a Quiz.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.constant.FbEmptyConst;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.constant.EmptyConst;
import com.vallenix.android.business.common.model.Quiz;

import org.json.JSONObject;

public class ListQuizApi extends AbsGetJsonArrayApi<FbEmptyConst.EMPTY_FORM, Quiz>
{
    public ListQuizApi()
    {
        super(CourseSetUrl.listQuizUrl(), EmptyConst.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Quiz decodeJson(JSONObject jsonObj) throws DecodeResponseException
    {
        // A DecodeResponseException from the mapping is not caught here and passes up to the
        // caller.
        return JsonMapper.parseJsonObject(jsonObj, Quiz.class);
    }

    @Override
    protected String apiName()
    {
        return ListQuizApi.class.getSimpleName();
    }
}

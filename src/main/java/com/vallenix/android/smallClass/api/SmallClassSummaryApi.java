/*
 * Fetches the summary of one class from a URL built with the api prefix and class id, sending an
 * empty form. decodeResponse routes the body through parseResult, which maps the JSON object to
 * ApiResult with its course prefix and student number strings.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.GsonProvider;
import unnamed.ParamForm;
import unnamed.SimpleObjectApi;
import unnamed.SmallClassUrls;

public class SmallClassSummaryApi extends SimpleObjectApi {

    public static class ApiResult extends BaseData {
        public String apeCoursePrefix;
        public String studentNumber;
    }

    public SmallClassSummaryApi(String api, long classId) {
        super(SmallClassUrls.getSummaryUrl(api, classId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonProvider.getGson().fromJson(content, ApiResult.class);
    }
}

/*
 * Sends the query text as the q parameter of a GET and maps each object of the JSON array reply to
 * a School.
 */
package com.vallenix.android.kyzz.api;

import com.vallenix.android.common.network.api.AbsGetJsonArrayApi;
import com.vallenix.android.json.JsonMapper;
import com.vallenix.android.kyzz.constant.ApeUrl;
import com.vallenix.android.kyzz.data.School;
import com.vallenix.android.network.exception.DecodeResponseException;

import org.json.JSONObject;

import unnamed.ParamForm;

/** Schools whose names match the query. */
public class SchoolSuggestApi extends AbsGetJsonArrayApi<ParamForm, School> {

    public SchoolSuggestApi(String query) {
        super(ApeUrl.schoolSuggestUrl(), new ParamForm());
        // The query is added as given, with no trimming or minimum length. An empty string is
        // still sent.
        form.addParam("q", query);
    }

    @Override
    protected School decodeJson(JSONObject jsonObj) throws DecodeResponseException {
        // Called once for each element of the reply array.
        return JsonMapper.parseJsonObject(jsonObj, School.class);
    }

    @Override
    protected String apiName() {
        return SchoolSuggestApi.class.getSimpleName();
    }
}

/*
 * Loads shenlun exercise state for a single episode, and the URL needs only the episode id, with
 * no api prefix. The reply is parsed as a JSON array into a List of ApiResult, the same
 * summary-plus-items shape that ExerciseStateApi uses.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.smallClass.data.ExerciseState;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.JsonUtils;
import unnamed.ParamForm;
import unnamed.SimpleApi;
import unnamed.SmallClassUrls;

public class ShenlunEpisodeStateApi extends SimpleApi {

    public static class ApiResult extends BaseData {

        public ExerciseState summary;
        public List<ExerciseState> items;
    }

    public ShenlunEpisodeStateApi(long episodeId) {
        super(SmallClassUrls.getShenlunEpisodeStateUrl(episodeId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResults(content);
    }

    public List<ApiResult> parseResults(String content) throws DecodeResponseException {
        // TypeToken carries the generic element type to Gson. Without it, ArrayList<ApiResult>
        // would erase to a raw list.
        Type type = new TypeToken<ArrayList<ApiResult>>() {
        }.getType();
        return (List<ApiResult>) JsonUtils.getGson().fromJson(content, type);
    }
}

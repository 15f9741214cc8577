/*
 * Describes a request to the episode assistant address with an empty form. It maps the string
 * reply into ApiResult, whose datas field holds a list of integers. parseResponse deserializes the
 * reply with the shared Gson from JsonUtils, and getApiName reports the fully qualified class name
 * of this API.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public class EpisodeAssistantApi extends BaseStringApi {

    public static class ApiResult extends DataInfo {

        private List<Integer> datas;

        public List<Integer> getDatas() {
            return datas;
        }
    }

    @Override
    protected final Object parseResponse(String response) throws ApiException {
        // Gson fills the private datas field by reflection from the reply. If the reply has no
        // such entry, getDatas returns null instead of an empty list.
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    public EpisodeAssistantApi() {
        super(ApiUrls.getEpisodeAssistantUrl(), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected final String getApiName() {
        return EpisodeAssistantApi.class.getName();
    }

}

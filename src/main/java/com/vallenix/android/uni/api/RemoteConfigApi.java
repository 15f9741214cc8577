/*
 * Requests the base host's /android/configs endpoint with an empty form and maps the whole JSON
 * reply onto ApiResult, whose config field carries the remote configuration.
 */
package com.vallenix.android.uni.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.vallenix.android.uni.data.RemoteConfig;

import unnamed.ApiHosts;
import unnamed.JsonUtils;
import unnamed.ParamForm;
import unnamed.SimpleApi;

/**
 * Fetches the app's remote configuration (the version upgrade rules among it).
 */
public class RemoteConfigApi extends SimpleApi<ParamForm, RemoteConfigApi.ApiResult> {

    public static class ApiResult extends BaseData {
        private RemoteConfig config;

        public RemoteConfig getConfig() {
            return config;
        }
    }

    public RemoteConfigApi() {
        // The URL is built from the base URL when the request is constructed, so a later host
        // change affects only requests created afterwards.
        super(ApiHosts.getBaseUrl() + "/android/configs", ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ApiResult decodeResponse(String response) throws DecodeResponseException {
        // The whole body is mapped to ApiResult, so the configuration must sit under a config key
        // in the reply.
        return JsonUtils.fromJson2(response, ApiResult.class);
    }
}

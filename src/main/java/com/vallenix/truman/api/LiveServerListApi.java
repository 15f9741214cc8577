/*
 * Fetches the live server configuration for an episode. The address is built from the episode id
 * and an int ticket, and an empty form is sent. The string reply goes through the shared Gson into
 * ApiResult, whose data is a ServerConfig exposed through getServerConfig and setServerConfig.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.android.module.video.data.ServerConfig;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public class LiveServerListApi extends BaseStringApi {

    public static class ApiResult extends DataInfo {

        private ServerConfig data;

        public ServerConfig getServerConfig() {
            return data;
        }

        public void setServerConfig(ServerConfig serverConfig) {
            this.data = serverConfig;
        }
    }

    @Override
    protected final Object parseResponse(String response) throws ApiException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    public LiveServerListApi(int episodeId,int ticket) {
        super(ApiUrls.getLiveServerListUrl(episodeId,ticket), ApiForm.EMPTY_FORM_INSTANCE);
    }

}

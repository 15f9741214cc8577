/*
 * Fetches where an episode's metadata can be downloaded, given the episode id and the client
 * version. The JSON object reply is converted with JsonUtils.fromJson into ApiResult, whose data
 * field is a MetaPathInfo holding one url plus a urls list. Among the parsed fields only url has a
 * setter, so callers can replace it after parsing.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.DataInfo;

import java.util.List;

import org.json.JSONObject;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseJsonApi;
import unnamed.JsonUtils;

public final class EpisodeMetaUrlApi extends BaseJsonApi {
    public class MetaPathInfo extends BaseData {
        String url;
        List<String> urls;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    public class ApiResult extends DataInfo {

        private MetaPathInfo data;
        public MetaPathInfo getData() {
            return data;
        }
    }

    @Override
    protected final Object parseResponse(JSONObject response) throws ApiException {
        return JsonUtils.fromJson(response, ApiResult.class);
    }

    public EpisodeMetaUrlApi(int episodeId, int clientVersion) {
        super(ApiUrls.getEpisodeMetaUrl(episodeId, clientVersion), ApiForm.EMPTY_FORM_INSTANCE);
    }

}

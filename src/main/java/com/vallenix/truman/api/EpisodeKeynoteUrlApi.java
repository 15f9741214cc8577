/*
 * Requests the address of a keynote by its id, sending an empty form. The string reply is mapped
 * with the shared Gson into ApiResult, which carries one Url object under data. That Url object
 * holds both a single url and a urls list.
 */
package com.vallenix.truman.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.truman.data.DataInfo;

import java.util.List;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiForm;
import unnamed.ApiUrls;
import unnamed.BaseStringApi;
import unnamed.JsonUtils;

public final class EpisodeKeynoteUrlApi extends BaseStringApi {
    public class Url extends BaseData {
        String url;
        List<String> urls;

        public String getUrl() {
            return url;
        }

        public List<String> getUrls() {
            return urls;
        }
    }

    public class ApiResult extends DataInfo {

        private Url data;
        public Url getData() {
            return data;
        }
    }

    @Override
    protected final Object parseResponse(String response) throws ApiException {
        return JsonUtils.getGson().fromJson(response, ApiResult.class);
    }

    /**
     * The keynote id goes only into the address built by ApiUrls, and the form stays empty.
     */
    public EpisodeKeynoteUrlApi(int keynoteId) {
        super(ApiUrls.getEpisodeKeynoteUrl(keynoteId), ApiForm.EMPTY_FORM_INSTANCE);
    }

}

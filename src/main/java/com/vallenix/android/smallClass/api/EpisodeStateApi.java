/*
 * Fetches episode state for one class. The URL comes from SmallClassUrls with the api prefix and
 * class id, and no form parameters are sent. decodeResponse hands the body to parseResult, which
 * maps the JSON object onto ApiResult's two episode lists: latest living and unwatched.
 */
package com.vallenix.android.smallClass.api;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.GsonProvider;
import unnamed.ParamForm;
import unnamed.SimpleObjectApi;
import unnamed.SmallClassUrls;

public class EpisodeStateApi extends SimpleObjectApi {

    public static class ApiResult extends BaseData {

        public List<Episode> latestLivingEpisodes;
        public List<Episode> unwatchedEpisodes;
    }

    public EpisodeStateApi(String api, long classId) {
        super(SmallClassUrls.getEpisodeStateUrl(api, classId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ApiResult parseResult(String content) throws DecodeResponseException {
        return GsonProvider.getGson().fromJson(content, ApiResult.class);
    }
}

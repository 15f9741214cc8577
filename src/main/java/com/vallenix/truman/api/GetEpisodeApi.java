/*
 * Loads one episode by id and parses the JSON object reply into ApiResult wrapping an Episode. It
 * also keeps a static table that maps source bundle strings to numeric source codes, read through
 * getSourceCode. The table is written only in the static block, once, when the class loads.
 */
package com.vallenix.truman.api;

import com.vallenix.truman.data.DataInfo;
import com.vallenix.truman.data.Episode;

import java.util.HashMap;

import org.json.JSONObject;

import com.vallenix.android.network.exception.ApiException;
import unnamed.ApiUrls;
import unnamed.BaseJsonApi;
import unnamed.JsonUtils;
import unnamed.StringUtils;

public class GetEpisodeApi extends BaseJsonApi {
    private static HashMap<String, Integer> sourceCodes = new HashMap<String, Integer>();
    static {
        sourceCodes.put("from.normal.live", 1);
        sourceCodes.put("from.normal.replay", 2);
        sourceCodes.put("from.interview.live", 3);
        sourceCodes.put("from.interview.replay", 4);
        sourceCodes.put("from.favorite", 5);
    }

    public static class ApiResult extends DataInfo {

        private Episode data;

        public Episode getEpisode() {
            return data;
        }

        public void setEpisode(Episode episode) {
            this.data = episode;
        }
    }

    @Override
    protected final Object parseResponse(JSONObject response) throws ApiException {
        return JsonUtils.fromJson(response, ApiResult.class);
    }

    public GetEpisodeApi(int episodeId) {
        // Unlike most requests here, this one passes null for the form instead of the empty form
        // instance.
        super(ApiUrls.getEpisodeUrl(episodeId), null);
    }

    public static int getSourceCode(String bundle){
        // A null or empty bundle, or one missing from the table, falls back to 2, the same code as
        // from.normal.replay. For example, "from.favorite" gives 5 and an unlisted string gives 2.
        return StringUtils.isEmpty(bundle) || !sourceCodes.containsKey(bundle) ? 2 : sourceCodes.get(bundle);
    }

    @Override
    protected final String getApiName() {
        return GetEpisodeApi.class.getSimpleName();
    }

}

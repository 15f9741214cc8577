/*
 * Asks for the download locations of chosen chunks of one episode and parses the JSON object reply
 * into ApiResult, a list of ChunkData entries. The constructor passes the episode id, client
 * version, suffix and chunk id list to ApiUrls to build the address, and sends an empty form. Each
 * ChunkData pairs a chunk id with a single url and a urls list.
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

public final class EpisodeChunkUrlApi extends BaseJsonApi {

    public class ChunkData extends BaseData {
        private int chunkId;

        private String url;

        private List<String> urls;

        public int getChunkId() {
            return chunkId;
        }

        public String getUrl() {
            return url;
        }

        public List<String> getUrls() {
            return urls;
        }

    }

    public class ApiResult extends DataInfo {

        private List<ChunkData> datas;

        public List<ChunkData> getDatas() {
            return datas;
        }

        public void setDatas(List<ChunkData> datas) {
            this.datas = datas;
        }
    }

    @Override
    protected final Object parseResponse(JSONObject response) throws ApiException {
        return JsonUtils.fromJson(response, ApiResult.class);
    }

    /**
     * All four arguments go only into the address. The form stays empty, so the chunk ids travel
     * in the URL and not in a body.
     */
    public EpisodeChunkUrlApi(int episodeId, int clientVersion, String suffix, List<Integer> chunkIds) {
        super(ApiUrls.getEpisodeChunkUrl(episodeId, clientVersion, suffix, chunkIds), ApiForm.EMPTY_FORM_INSTANCE);
    }

}

package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.truman.data.EpisodeExtractInfo;

/**
 * The older live room's look-up of what the user keeps of an episode (favorited or not): the
 * reply's data as an EpisodeExtractInfo, null when there is none.
 */
public class GetEpisodeExtractInfoApi extends BaseStringApi {

    public GetEpisodeExtractInfoApi(int episodeId) {
        super(ApiUrls.getEpisodeExtractInfoUrl(episodeId), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object parseResponse(String response) throws ApiException {
        JsonObject json = JsonUtils.getGson().fromJson(response, JsonObject.class);
        JsonElement data = json == null ? null : json.get("data");
        return data == null || data.isJsonNull() ? null : JsonUtils.getGson().fromJson(data, EpisodeExtractInfo.class);
    }
}

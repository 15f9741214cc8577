package unnamed;

import com.vallenix.android.network.exception.ApiException;

/**
 * Adds an episode of a lecture to the user's favorites, with the code of where the user came from
 * (GetEpisodeApi.getSourceCode); true when the server took it.
 */
public class FavorEpisodeApi extends BasePostApi {

    public FavorEpisodeApi(int lectureId, int episodeId, int sourceCode) {
        super(ApiUrls.getFavorEpisodeUrl(lectureId, episodeId, sourceCode), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String response) {
        return FavorEpisodeApi.isOk(response);
    }

    protected void onSuccess(Boolean result) {
    }

    /** A reply whose code is 1 (or which carries none). */
    static Boolean isOk(String response) {
        com.google.gson.JsonObject json = JsonUtils.getGson().fromJson(response, com.google.gson.JsonObject.class);
        return json == null || !json.has("code") || json.get("code").getAsInt() == 1;
    }
}

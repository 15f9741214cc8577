package unnamed;

/**
 * Removes an episode from the user's favorites; true when the server took it.
 */
public class DisfavorEpisodeApi extends BasePostApi {

    public DisfavorEpisodeApi(int episodeId) {
        super(ApiUrls.getDisfavorEpisodeUrl(episodeId), ApiForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    protected Object decodeResponse(String response) {
        return FavorEpisodeApi.isOk(response);
    }

    protected void onSuccess(Boolean result) {
    }
}

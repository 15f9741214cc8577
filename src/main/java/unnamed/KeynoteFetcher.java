package unnamed;

import com.vallenix.truman.api.EpisodeKeynoteUrlApi;

import java.io.File;

/**
 * Fetches an episode's keynote for the older live room: asks where keynote keynoteId is
 * (EpisodeKeynoteUrlApi) and downloads it to the episode's keynote path. Gives 1 when the file is
 * there; runs on the caller's (background) thread.
 */
public class KeynoteFetcher {

    public static int download(int episodeId, String kePrefix, int keynoteId,
                               KeynoteDownloader.ProgressListener listener) throws Exception {
        String path = AppUtils.getKeynotePath(episodeId, kePrefix);
        if (new File(path).exists()) {
            return 1;
        }
        EpisodeKeynoteUrlApi.ApiResult result =
                (EpisodeKeynoteUrlApi.ApiResult) new EpisodeKeynoteUrlApi(keynoteId).syncCall(null);
        if (result == null || result.getData() == null || StringUtils.isEmpty(result.getData().getUrl())) {
            return 0;
        }
        return new KeynoteDownloader(result.getData().getUrl(), path, listener).download();
    }
}

package unnamed;

import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.truman.api.EpisodeMetaUrlApi;
import com.vallenix.truman.data.EpisodeMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads an episode's meta for the older live room's playback, on the calling (worker) thread: asks
 * where it is stored, reads the first address that answers and keeps the text as the original meta.
 */
public class EpisodeMetaLoader {

    /** Null when no address gives the meta. */
    public static EpisodeMeta load(int lectureId, int episodeId) throws ApiException, RequestAbortedException {
        EpisodeMetaUrlApi.ApiResult result = (EpisodeMetaUrlApi.ApiResult)
                new EpisodeMetaUrlApi(episodeId, EpisodeMeta.VERSION_NEW_RTP).syncCall(null);
        if (result == null || result.getData() == null) {
            return null;
        }
        List<String> urls = new ArrayList<>();
        if (result.getData().getUrl() != null) {
            urls.add(result.getData().getUrl());
        }
        if (result.getData().getUrls() != null) {
            urls.addAll(result.getData().getUrls());
        }
        for (String url : urls) {
            try (Response response = HttpClientManager.getInstance().getClient()
                    .newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful() || response.body() == null) {
                    continue;
                }
                String text = response.body().string();
                EpisodeMeta meta = JsonUtils.fromJson(text, EpisodeMeta.class);
                if (meta != null) {
                    meta.setOriginalMeta(text);
                    return meta;
                }
            } catch (IOException | RuntimeException e) {
                // next address
            }
        }
        return null;
    }
}

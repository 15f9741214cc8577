/*
 * Requests a range of replay episodes for an interview id, building the URL from base, id, start
 * and len, and decodes the body with Gson into a single Episode through parseEpisode.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public class InterviewReplayEpisodeRequest extends EpisodeRequest {

    @Override
    public Object decodeResponse(String body) {
        return parseEpisode(body);
    }

    @Override
    public Episode parseEpisode(String body) {
        return JsonUtils.getGson().fromJson(body, Episode.class);
    }

    public InterviewReplayEpisodeRequest(String base, long keId, int start, int len) {
        super(InterviewUrls.getReplayEpisodesUrl(base, keId, start, len));
    }
}

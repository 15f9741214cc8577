/*
 * Requests one page of episodes for a lecture, id and tag, and maps each element to an Episode.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public class EpisodeDetailRequest extends EpisodeRequest {
    public EpisodeDetailRequest(String prefix, long lectureId, long id, int tagId, int page, int pageSize) {
        super(
                LectureApiUrls.episodeSetEpisodesUrl(prefix, lectureId, id, tagId, page, pageSize)
        );
    }

    @Override
    public Episode parseEpisode(String json) {
        // The body matches the inherited parseEpisode, so overriding it leaves the parsing
        // unchanged.
        return JsonUtils.getGson().fromJson(json, Episode.class);
    }
}

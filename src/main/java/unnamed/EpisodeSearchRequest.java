package unnamed;

/**
 * Lists a lecture's episodes filtered by tag, category tag and category, over the window from
 * start for len items.
 */
public class EpisodeSearchRequest extends EpisodeRequest {
    public EpisodeSearchRequest(String prefix, long lectureId, int tagId, int catTagId, int cat, int start, int len) {
        super(LectureApiUrls.lectureTagEpisodesUrl(prefix, lectureId, tagId, catTagId, cat, start, len));
    }
}

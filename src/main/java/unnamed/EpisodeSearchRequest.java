package unnamed;

/**
 * Supplies only the URL. Element parsing comes from EpisodeRequest.
 */
public class EpisodeSearchRequest extends EpisodeRequest {
    public EpisodeSearchRequest(String prefix, long j, int i, int i2, int i3, int i4, int i5) {
        super(LectureApiUrls.lectureTagEpisodesUrl(prefix, j, i, i2, i3, i4, i5));
    }
}

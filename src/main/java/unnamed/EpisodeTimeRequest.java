package unnamed;

/**
 * Supplies only the URL. Element parsing comes from EpisodeRequest.
 */
public class EpisodeTimeRequest extends EpisodeRequest {
    public EpisodeTimeRequest(String prefix, long j, int i, int i2, int i3) {
        super(
                LectureApiUrls.myLectureEpisodesUrl(prefix, j, i, i2, i3)
        );
    }
}

package unnamed;

/**
 * Lists a lecture's episodes in one category over the window from start for len items.
 */
public class EpisodeTimeRequest extends EpisodeRequest {
    public EpisodeTimeRequest(String prefix, long lectureId, int cat, int start, int len) {
        super(
                LectureApiUrls.myLectureEpisodesUrl(prefix, lectureId, cat, start, len)
        );
    }
}

package unnamed;

public class EpisodeListRequest extends EpisodeRequest {
    /**
     * The constructors differ only in the URL. Parsing is inherited from EpisodeRequest.
     */
    public EpisodeListRequest(String prefix, int i, int i2, int i3) {
        super(
                LectureApiUrls.favoriteEpisodesByCatUrl(prefix, i, i2, i3)
        );
    }

    public EpisodeListRequest(String prefix, int i, int i2) {
        super(
                LectureApiUrls.favoriteEpisodesUrl(prefix, i, i2)
        );
    }
}

/*
 * Lists favorite episodes as Episode items through the base request's parsing, either within one
 * category or across all of them.
 */
package unnamed;

public class EpisodeListRequest extends EpisodeRequest {
    public EpisodeListRequest(String prefix, int cat, int start, int len) {
        super(
                LectureApiUrls.favoriteEpisodesByCatUrl(prefix, cat, start, len)
        );
    }

    /**
     * This form leaves out the category and uses favoriteEpisodesUrl instead of the by-category
     * address.
     */
    public EpisodeListRequest(String prefix, int start, int len) {
        super(
                LectureApiUrls.favoriteEpisodesUrl(prefix, start, len)
        );
    }
}

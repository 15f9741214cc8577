/*
 * Requests the episodes linked to a set of questions in one course and decodes the reply into
 * nested maps: question id to a map of episode type to episode. The constructors put every
 * parameter into the URL and send the shared empty form. On success the decoded map, or an empty
 * map in place of null, goes to the onEpisodesLoaded hook for subclasses to override. The request
 * also raises its timeout above the base value.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.network.exception.DecodeResponseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class EpisodeListApi extends SimpleObjectApi {
    private final static Map<Integer, String> typeNames = new HashMap<>();

    static {
        typeNames.put(1, "音频读题");
        typeNames.put(2, "示范作答");
    }

    @Override
    public Object decodeResponse(String json) throws DecodeResponseException {
        return parseEpisodes(json);
    }

    public EpisodeListApi(String apiPrefix, int ape_course_id, int[] question_id) {
        // Same request with no callback adapter; null is passed to the base class.
        this(apiPrefix, ape_course_id, question_id, null);
    }

    public EpisodeListApi(String apiPrefix,
                          int ape_course_id,
                          int[] question_id,
                          ApiCallbackAdapter callback) {
        super(KeLectureUrls.episodesWithMultiTypeUrl(apiPrefix, ape_course_id, question_id),
                ParamForm.EMPTY_FORM_INSTANCE,
                callback);
    }


    public Map<Integer, Map<Integer, Episode>> parseEpisodes(String json) throws
            DecodeResponseException {
        // The anonymous TypeToken subclass keeps the full generic type that erasure would
        // otherwise lose, so Gson turns JSON object keys into Integer keys and values into Episode
        // objects rather than generic maps.
        Type type = new TypeToken<HashMap<Integer, Map<Integer, Episode>>>() {
        }.getType();
        return JsonUtils.getGson().fromJson(json, type);
    }

    /** Hands the decoded episodes to {@link #onEpisodesLoaded}. */
    @Override
    @SuppressWarnings("unchecked")
    protected void onSuccess(Object result) {
        super.onSuccess(result);
        // The unchecked cast relies on decodeResponse returning parseEpisodes' map; a null result
        // becomes a new empty map, so subclasses never receive null.
        onEpisodesLoaded(result == null ? new HashMap<>() : (Map<Integer, Map<Integer, Episode>>) result);
    }

    /** The episodes per question id (each a map of episode type to episode); for subclasses. */
    protected void onEpisodesLoaded(Map<Integer, Map<Integer, Episode>> episodes) {
    }

    @Override
    public int getTimeout() {
        // 3 * 60 = 180, in whatever unit SimpleObjectApi reads from getTimeout.
        return 3 * 60;
    }
}

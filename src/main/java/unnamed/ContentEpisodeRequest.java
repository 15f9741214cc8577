/*
 * Fetches one page of watch history and decodes each list element into a ContentEpisode with the
 * shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.ContentEpisode;

public class ContentEpisodeRequest extends ListApi2<ContentEpisode> {
    public ContentEpisodeRequest(int page) {
        // The page size defaults to 20, so new ContentEpisodeRequest(3) asks for
        // watchHistoryUrl(3, 20).
        this(page, 20);
    }

    public ContentEpisodeRequest(int page, int pageSize) {
        super(LectureApiUrls.watchHistoryUrl(page, pageSize), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public ContentEpisode parseListElement(String jsonObj) {
        return parseContentEpisode(jsonObj);
    }

    public ContentEpisode parseContentEpisode(String json) {
        // This uses JsonUtils.getGson, so any deserializer added through registerTypeAdapter2
        // applies here.
        return JsonUtils.getGson().fromJson(json, ContentEpisode.class);
    }
}

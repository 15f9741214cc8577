/*
 * Forms the shared base for episode list requests: subclasses give only the URL, and every list
 * element passes through parseEpisode.
 */
package unnamed;

import com.vallenix.android.business.ke.data.Episode;

public abstract class EpisodeRequest extends ListApi2<Episode> {
    public EpisodeRequest(String url) {
        super(url, ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Episode parseListElement(String jsonObj) {
        // The element is sent through parseEpisode so that a subclass can change how each element
        // is decoded.
        return parseEpisode(jsonObj);
    }

    public Episode parseEpisode(String json) {
        return JsonUtils.getGson().fromJson(json, Episode.class);
    }
}

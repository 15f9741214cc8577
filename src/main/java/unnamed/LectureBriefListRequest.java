/*
 * Fetches the user's lecture briefs from a fixed path under the API root, sending the caller's
 * form, and decodes each element into a LectureBrief.
 */
package unnamed;

import com.vallenix.android.one_to_one.lecture.list.LectureBrief;

public class LectureBriefListRequest extends ListApi2<LectureBrief> {
    public LectureBriefListRequest(ParamForm paramForm) {
        // Unlike the other requests here, the caller supplies the form, so the query parameters
        // come entirely from paramForm.
        super(String.format("%s/one2one/user/lectures", KeUrls.getApiRootUrl()), paramForm);
    }

    @Override
    public LectureBrief parseListElement(String jsonObj) {
        return parseLectureBrief(jsonObj);
    }

    public LectureBrief parseLectureBrief(String json) {
        return JsonUtils.getGson().fromJson(json, LectureBrief.class);
    }
}

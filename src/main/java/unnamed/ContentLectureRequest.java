/*
 * Searches lectures by keyword over the window from start for len items, and decodes each list
 * element into a Goods.ContentLecture with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.Goods;

public class ContentLectureRequest extends ListApi2<Goods.ContentLecture> {
    public ContentLectureRequest(String keyword, int start, int len) {
        super(LectureApiUrls.searchLecturesUrl(keyword, start, len), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Goods.ContentLecture parseListElement(String jsonObj) {
        return parseContentLecture(jsonObj);
    }

    public Goods.ContentLecture parseContentLecture(String json) {
        return JsonUtils.getGson().fromJson(json, Goods.ContentLecture.class);
    }
}

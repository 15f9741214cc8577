/*
 * Fetches the hot word list, which takes no parameters, and decodes each element into a HotWord
 * with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.HotWord;

public class HotWordRequest extends ListApi2<HotWord> {
    public HotWordRequest() {
        super(LectureApiUrls.hotWordsUrl(), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public HotWord parseListElement(String jsonObj) {
        return parseHotWord(jsonObj);
    }

    public HotWord parseHotWord(String json) {
        return JsonUtils.getGson().fromJson(json, HotWord.class);
    }
}

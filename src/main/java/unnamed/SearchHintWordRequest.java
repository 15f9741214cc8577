/*
 * Fetches search hint words of the given type and decodes each list element into a SearchHintWord
 * with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.SearchHintWord;

public class SearchHintWordRequest extends ListApi2<SearchHintWord> {
    public SearchHintWordRequest(int type) {
        super(LectureApiUrls.searchWordsUrl(type), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public SearchHintWord parseListElement(String jsonObj) {
        return parseSearchHintWord(jsonObj);
    }

    public SearchHintWord parseSearchHintWord(String json) {
        return JsonUtils.getGson().fromJson(json, SearchHintWord.class);
    }
}

/*
 * Fetches a window of content goods for a category and province, and decodes each list element
 * into a Goods with the shared reading Gson.
 */
package unnamed;

import com.vallenix.android.ke.data.Goods;

public class GoodsRequest extends ListApi2<Goods> {
    public GoodsRequest(String prefix, int categoryId, int offset, int pageSize, int provinceId) {
        // offset and pageSize go into the URL, and the form sent with the request is empty.
        super(LectureApiUrls.contentListUrl(prefix, categoryId, offset, pageSize, provinceId), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Goods parseListElement(String jsonObj) {
        return parseGoods(jsonObj);
    }

    public Goods parseGoods(String json) {
        return JsonUtils.getGson().fromJson(json, Goods.class);
    }
}

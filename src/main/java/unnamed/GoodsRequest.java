package unnamed;

import com.vallenix.android.ke.data.Goods;

public class GoodsRequest extends ListApi2<Goods> {
    public GoodsRequest(String prefix, int i, int i2, int page, int pageSize) {
        super(LectureApiUrls.contentListUrl(prefix, i, i2, page, pageSize), ParamForm.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Goods parseListElement(String jsonObj) {
        return parseGoods(jsonObj);
    }

    public Goods parseGoods(String json) {
        // Each list element is parsed with the shared Gson, so deserializers registered through
        // JsonUtils apply.
        return JsonUtils.getGson().fromJson(json, Goods.class);
    }
}

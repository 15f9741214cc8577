/*
 * Supplies PagingViewModel with goods pages. Each page is fetched synchronously inside an
 * ApiHelper supplier and observed on the main scheduler; the base class calls loadPage with keys
 * from initialKey or nextKey. When the key is 0, the set's brief is fetched first in the same
 * supplier and posted to navData. A brief call that throws ends that page's fetch before the goods
 * are requested.
 */
package unnamed;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;

import java.util.List;

/**
 * The goods of one lecture set, paged by offset (a key is the number of goods already loaded);
 * the first page also loads the set's brief, its title and banners, into the nav data.
 */
public class GoodsSetViewModel extends PagingViewModel<Goods, Integer> {
    private final String prefix;
    private final long lectureSetId;
    private final MutableLiveData<CourseNav> navData = new MutableLiveData<>();

    public GoodsSetViewModel(String prefix, long lectureSetId) {
        this.prefix = prefix;
        this.lectureSetId = lectureSetId;
    }

    public MutableLiveData<CourseNav> getNavData() {
        return navData;
    }

    /** Asks the next page, as the list reaches its end. */
    public void loadNext(boolean autoRefresh) {
        setAutoRefresh(autoRefresh);
    }

    @Override
    protected void loadPage(Integer key, int limit, ResultCallback<Goods> callback) {
        ApiHelper.fromSupplier(() -> fetchGoods(key, limit))
                .observeOn(MainScheduler.get())
                .subscribe(new ListObserver(callback));
    }

    private List<Goods> fetchGoods(Integer key, int limit) throws Exception {
        if (key == null || key == 0) {
            Pair<Integer, Integer> size = CourseBannerHolder.getNavParams();
            // postValue is used because this runs inside the supplier, which may not be on the
            // main thread.
            navData.postValue(new SimpleObjectApi<CourseNav>(LectureApiUrls.lectureSetBriefUrl(
                    prefix, lectureSetId, size.first, size.second), ParamForm.EMPTY_FORM_INSTANCE) {
                @Override
                public CourseNav decodeResponse(String json) {
                    return JsonUtils.getGson().fromJson(json, CourseNav.class);
                }
            }.syncCall((ClassRegistry) null));
        }
        // A null key is sent as offset 0, the same as initialKey.
        return new ListApi2<Goods>(LectureApiUrls.lectureSetContentsUrl(prefix, lectureSetId,
                key == null ? 0 : key, limit), ParamForm.EMPTY_FORM_INSTANCE) {
            @Override
            public Goods parseListElement(String json) {
                return JsonUtils.getGson().fromJson(json, Goods.class);
            }
        }.syncCall((ClassRegistry) null);
    }

    @Override
    protected Integer nextKey(Integer currentOffset, List<Goods> result) {
        // The offset advances by the number of goods returned, e.g. offset 20 with 15 results
        // gives 35; an empty page keeps the same offset.
        return currentOffset + result.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }
}

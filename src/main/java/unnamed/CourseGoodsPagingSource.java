/*
 * Loads goods in pages keyed by item offset. The first page also requests the course nav and posts
 * it to navData for observers. Each goods request is filtered by the current category id and, when
 * one is set, the location id. The next key is the current offset plus the number of goods
 * returned.
 */
package unnamed;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.MutableLiveData;
import android.util.Pair;

import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.ke.home.location.Location;

import java.util.List;

public class CourseGoodsPagingSource extends PagingViewModel<Goods, Integer> {
    private final String source;
    /**
     * The static default category has id 0 and is shared by every instance.
     */
    private static IdName defaultCategory = new IdName(0, "全部");
    private IdName category = defaultCategory;
    private MutableLiveData<CourseNav> navData = new MutableLiveData<>();
    private Location location;

    public static class GoodsPagingSourceFactory implements ViewModelProvider.Factory {
        private final String source;

        public GoodsPagingSourceFactory(String source) {
            this.source = source;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            // The factory ignores modelClass and always builds this view model with its source.
            return (T) new CourseGoodsPagingSource(source);
        }
    }

    public CourseGoodsPagingSource(String source) {
        this.source = source;
    }

    public MutableLiveData<CourseNav> getNavData() {
        return navData;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    protected void loadPage(Integer key, int limit, ResultCallback<Goods> callback) {
        // fetchGoods runs through ApiHelper, and its result reaches the paging callback on the
        // main scheduler.
        ApiHelper.fromSupplier(() -> fetchGoods(key, limit))
                .observeOn(MainScheduler.get())
                .subscribe(new ListObserver(callback));
    }

    private List<Goods> fetchGoods(Integer key, int limit) throws Exception {
        // A null or zero key marks the first page, so the nav is refreshed only then. postValue
        // can be called off the main thread.
        if (key == null || key == 0) {
            Pair<Integer, Integer> ksb = CourseBannerHolder.getNavParams();
            CourseNavRequest navRequest = new CourseNavRequest(source, ksb.first, ksb.second);
            navData.postValue(navRequest.syncCall((ClassRegistry) null));
        }
        GoodsRequest goodsRequest =
                new GoodsRequest(source, category.getId(), key, limit, location != null ? location.getId() : 0);
        return goodsRequest.syncCall((ClassRegistry) null);
    }

    protected Integer nextKey(Integer currentOffset, List<Goods> result) {
        // For example, offset 20 with 20 results gives 40. An empty result returns the same key.
        return currentOffset + result.size();
    }

    @Override
    protected Integer initialKey() {
        // Starting at 0 makes the first load also fetch the nav.
        return 0;
    }
}

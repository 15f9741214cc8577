/*
 * Loads all of a course's goods grouped by lecture category in one pass and exposes them as
 * LiveData, along with banner nav data and the category list. refresh() starts PagedLoader's
 * initial load, whose fetchPage first fetches the categories on the IO scheduler. Back on the main
 * thread, a supplier-based call fetches nav for the first page, then requests each category's
 * goods page by page until a short page. Each kept category adds a LectureCategoryGoods header
 * item followed by its goods, and categories without goods are dropped. The category sizes
 * recorded here let findCategoryIndex map adapter positions back to categories.
 */
package com.vallenix.android.ke.home;

import android.util.Pair;

import androidx.lifecycle.LiveData;

import com.vallenix.android.ke.api.KaoyanLectureCategoryApi;
import com.vallenix.android.ke.data.CourseNav;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ke.home.location.Location;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ApiHelper;
import unnamed.BaseViewModel;
import unnamed.CollectionUtils2;
import unnamed.CourseBannerHolder;
import unnamed.CourseNavRequest;
import unnamed.GoodsRequest;
import unnamed.IoScheduler;
import unnamed.ListObserver;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import unnamed.PagedLoader;
import unnamed.PagingResult;
import unnamed.ClassRegistry;
import unnamed.ResultCallback;
import unnamed.ValueConsumer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

public class KaoyanGoodsViewModel extends BaseViewModel {

    /**
     * postValue is used on these fields, so they can be updated from whatever thread the loading
     * runs on.
     */
    private MutableLiveData<CourseNav> navLiveData = new MutableLiveData<>();
    private MutableLiveData<LoadState> loadStateLiveData = new MutableLiveData<>();
    private MutableLiveData<PagingResult<Goods>> goodsLiveData = new MutableLiveData<>();
    private MutableLiveData<List<LectureCategory>> categoriesLiveData = new MutableLiveData<>();
    private final String prefix;

    private final PagedLoader<Goods, Integer> pagingHelper;
    /**
     * Read by every goods request; null sends province id 0.
     */
    private Location province;


    /**
     * A list item that carries only a category name, inserted as the header row before that
     * category's goods.
     */
    public static class LectureCategoryGoods extends Goods {

        private final String courseSort;

        LectureCategoryGoods(String courseSort) {
            this.courseSort = courseSort;
        }

        public String getCourseSort() {
            return courseSort;
        }
    }

    public KaoyanGoodsViewModel(String prefix) {
        // Each goods request asks for 20 items unless another page size is given.
        this(prefix, 20);
    }

    public KaoyanGoodsViewModel(String prefix, int pageSize) {
        super();
        this.prefix = prefix;
        // Keys start at 0 and count the items loaded so far.
        pagingHelper = new PagedLoader<Goods, Integer>(0, pageSize) {
            @Override
            protected void fetchPage(Integer key, int pageSize, ResultCallback<Goods> callback) {
                // Categories are fetched again for every page request, and goods loading starts
                // only after they arrive.
                fetchCategories(categories -> loadPage(categories, key, pageSize, callback));
            }

            @Override
            protected Integer computeNextKey(Integer key, List<Goods> items) {
                // The next key adds the page's item count, e.g. key 0 with 37 items gives 37.
                return addCount(key, items);
            }

            @Override
            public void onDataChanged(PagingResult<Goods> result) {
                goodsLiveData.postValue(result);
            }

            @Override
            public void setLoadState(LoadState s) {
                super.setLoadState(s);
                loadStateLiveData.postValue(s);
            }

            @Override
            public boolean isFullPage(List<Goods> oldItems, List<Goods> pageItems, int pageSize) {
                return false;
            }
        };
    }

    // All goods are loaded in one pass, so there is no next page to request.
    public void loadNext(boolean value) {
    }

    public MutableLiveData<List<LectureCategory>> getCategories() {
        return categoriesLiveData;
    }

    public MutableLiveData<CourseNav> getNav() {
        return navLiveData;
    }

    public LiveData<PagingResult<Goods>> getGoods() {
        return goodsLiveData;
    }

    public LiveData<LoadState> getLoadState() {
        return loadStateLiveData;
    }

    /**
     * Walks the cumulative category sizes, starting at 1 when banners exist to skip the header.
     * With banners and sizes [3, 4], positions 0 to 3 give 0, 4 to 7 give 1, and 8 or more give 2,
     * one past the last index.
     */
    public int findCategoryIndex(int adapterPos) {
        List<LectureCategory> categories = categoriesLiveData.getValue();
        if (categories == null || categories.isEmpty()) {
            return 0;
        }
        int adjustment = navLiveData.getValue() != null && CollectionUtils2.isNotEmpty(navLiveData.getValue().getBanners())
                ? 1 : 0;
        int baseIdx = adjustment;
        for (int i = 0; i < categories.size(); i++) {
            baseIdx += categories.get(i).getSize();
            if (adapterPos < baseIdx) {
                return i;
            }
        }
        return categories.size();
    }

    public void setProvince(Location province) {
        this.province = province;
    }

    public void refresh() {
        pagingHelper.loadInitial();
    }

    private Integer addCount(Integer total, List<Goods> pageItems) {
        return total + pageItems.size();
    }

    /**
     * On error an empty list is passed on, so loading continues and ends with no goods instead of
     * stopping.
     */
    private void fetchCategories(ValueConsumer<List<LectureCategory>> next) {
        KaoyanLectureCategoryApi.create()
                .getLectureCatsByCourseId(prefix)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<List<LectureCategory>>>() {
                    @Override
                    public void onData(BaseRsp<List<LectureCategory>> data) {
                        next.accept(data.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        next.accept(new ArrayList<>());
                    }
                });
    }

    /**
     * The built list reaches the paging callback through ListObserver on the main thread.
     */
    private void loadPage(List<LectureCategory> categories, Integer offset, int pageSize, ResultCallback<Goods> next) {
        ApiHelper.fromSupplier(() -> fetchPage(offset, categories, pageSize))
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ListObserver(next));
    }

    private List fetchPage(Integer offset, List categories, int pageSize)
            throws Exception {
        // Nav is fetched only for the first page, with offset null or 0, using the banner size
        // from CourseBannerHolder.
        if (offset == null || offset == 0) {
            Pair<Integer, Integer> pair = CourseBannerHolder.getSize();
            CourseNav nav = new CourseNavRequest(prefix, pair.first, pair.second).syncCall((ClassRegistry) null);
            navLiveData.postValue(nav);
        }
        return buildGoodsList(categories, pageSize);
    }

    /**
     * Requests stop at the first page shorter than pageSize. With page size 20 and 45 goods,
     * offsets 0, 20 and 40 return 20, 20 and 5, so the category size is 46 including its header.
     * With exactly 40 goods, a fourth request at 40 returns 0. Categories with no goods are
     * removed from the passed list itself.
     */
    private List<Goods> buildGoodsList(List<LectureCategory> categories, int pageSize) throws RequestAbortedException, ApiException {
        List<Goods> goodsList = new ArrayList<>();
        for (Iterator<LectureCategory> iter = categories.iterator(); iter.hasNext();) {
            LectureCategory category = iter.next();
            List<Goods> goodsWrapperList = new ArrayList<>();
            goodsWrapperList.add(new LectureCategoryGoods(category.getCategoryName()));
            int offset = 0;
            while (true) {
                List<Goods> data = new GoodsRequest(prefix,
                        category.getCategoryId(),
                        offset,
                        pageSize,
                        province != null ? province.getId() : 0)
                        .syncCall((ClassRegistry) null);
                goodsWrapperList.addAll(data);

                if (data.size() < pageSize) {
                    if (goodsWrapperList.size() == 1) {
                        // 只有sort分类，说明没有goods
                        iter.remove();
                    } else {
                        category.setSize(goodsWrapperList.size());
                        goodsList.addAll(goodsWrapperList);
                    }
                    break;
                } else {
                    offset += pageSize;
                }
            }
        }
        // Removing the first header means the list starts directly with the first category's
        // goods, and that category's size drops by one to match. A non-empty list guarantees at
        // least one category is left to adjust.
        if (CollectionUtils2.isNotEmpty(goodsList)) {
            // 课程列表第一项是占位item
            goodsList.remove(0);
            categories.get(0).setSize(categories.get(0).getSize() - 1);
        }
        // The pruned and sized categories are posted here, before the goods list is returned to
        // the loader.
        categoriesLiveData.postValue(categories);
        return goodsList;
    }


    /**
     * Ignores modelClass and always builds a KaoyanGoodsViewModel for its prefix with the default
     * page size.
     */
    public static class ViewModelFactory implements ViewModelProvider.Factory {
        private final String prefix;

        public ViewModelFactory(String prefix) {
            this.prefix = prefix;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            return (T) new KaoyanGoodsViewModel(prefix);
        }
    }
}

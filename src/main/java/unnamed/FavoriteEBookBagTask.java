/*
 * Pages through the user's favorite e-books for a paging list, using offsets the same way as the
 * purchased bag. The paging base gets offset 0 from initialKey, loads each page through loadPage
 * and requestFavoriteBag, and advances through nextKey and nextOffset. A non-empty first page gets
 * a title item with the server total at its front. The offset arithmetic then excludes that title,
 * so paging resumes after the last real item.
 */
package unnamed;

import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class FavoriteEBookBagTask extends PagingViewModel {
    @Override
    protected Object nextKey(Object currentKey, List items) {
        return nextOffset((Long) currentKey, items);
    }

    @Override
    protected void loadPage(Object key, int loadSize, ResultCallback callback) {
        requestFavoriteBag((Long) key, loadSize, callback);
    }

    @Override
    protected Object initialKey() {
        return initialOffset();
    }


    /**
     * Calls the favorites API with page size and offset, and reports either the list or the error
     * to the callback.
     */
    protected void requestFavoriteBag(Long offset, int pageSize, final ResultCallback<EBookItemBean> callback) {
        VipEBookApis.create().favoriteEbookBag(pageSize, offset).subscribe(new ApiObserver2() {

            @Override
            public void onNext(Object rsp) {
                handleResult((BaseRsp) rsp);
            }

            public void handleResult(BaseRsp<List<EBookItemBean>> rsp) {
                super.onNext(rsp);
                List<EBookItemBean> eBookItemBeans = rsp.getData();
                // the first page starts with a title item showing the total count
                if (offset == 0 && CollectionUtils2.isNotEmpty(eBookItemBeans)) {
                    EBookItemBean eBookItemBean = new EBookItemBean();
                    eBookItemBean.setLocalCategory(10001);
                    // The favorites total is stored in the same buy-count field that the title
                    // holder reads.
                    eBookItemBean.setLocalBuyCount(rsp.getTotal());
                    eBookItemBeans.add(0, eBookItemBean);
                }
                callback.onSuccess(eBookItemBeans);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                callback.onError(e);
            }
        });

    }


    /**
     * The next offset is the current offset plus the number of real items received,
     * not counting the title item put in front of a non-empty first page.
     */
    protected Long nextOffset(Long currentOffset, List<EBookItemBean> eBookItemBeans) {
        // Example: offset 0 with 11 items (title plus 10 favorites) gives 10; any later page adds
        // its full size, so offset 10 with 10 items gives 20.
        if (currentOffset == 0 && CollectionUtils2.isNotEmpty(eBookItemBeans)) {
            return currentOffset + eBookItemBeans.size() - 1;
        }
        return currentOffset + eBookItemBeans.size();
    }


    protected Long initialOffset() {
        return 0L;
    }
}

/*
 * Pages through the user's purchased e-books for a paging list. The paging base asks initialKey
 * for the start offset, loadPage for one page and nextKey for the following key, and each of these
 * hands off to an offset-based helper. requestBuyBag calls the purchased-bag API with page size
 * and offset. On a non-empty first page it puts a synthetic title item carrying the server total
 * at index 0. nextOffset leaves that title out of the count, so the next request resumes right
 * after the last real book.
 */
package unnamed;

import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class BuyEBookBagTask extends PagingViewModel {

    @Override
    protected Object nextKey(Object currentKey, List items) {
        return nextOffset((Long) currentKey, items);
    }

    @Override
    protected void loadPage(Object key, int loadSize, ResultCallback callback) {
        requestBuyBag((Long) key, loadSize, callback);
    }

    @Override
    protected Object initialKey() {
        return initialOffset();
    }


    /**
     * The callback gets either the page list, possibly with the added title in front, or the error
     * from the API call.
     */
    protected void requestBuyBag(Long offset, int pageSize, final ResultCallback<EBookItemBean> callback) {
        VipEBookApis.create().buyEbookBag(pageSize, offset).subscribe(new ApiObserver2() {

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
                    // Category 10001 is the value the bag adapter treats as its full-width title
                    // row.
                    eBookItemBean.setLocalCategory(10001);
                    eBookItemBean.setLocalBuyCount(rsp.getTotal());
                    // Inserts into the list returned by getData, so that list must accept
                    // additions; an empty first page gets no title.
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
     * The next offset is the current offset plus the number of books received, not counting the title item.
     */
    protected Long nextOffset(Long currentOffset, List<EBookItemBean> eBookItemBeans) {
        // Example: offset 0 with 21 items (title plus 20 books) gives 20; offset 20 with 20 items
        // gives 40; an empty first page stays at 0.
        return currentOffset + eBookItemBeans.size() - (currentOffset == 0 && !eBookItemBeans.isEmpty() ? 1 : 0);
    }


    protected Long initialOffset() {
        return 0L;
    }
}

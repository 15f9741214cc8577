/*
 * Pages the e-books of one category by offset. The first cursor is 0. loadPage asks for size items
 * from the cursor, and nextKey adds the count received, so the cursor equals the number of items
 * already loaded. The factory lets ViewModelProvider build a loader bound to a category id.
 */
package unnamed;

import com.vallenix.android.module.vip.VipEBookApis;
import com.vallenix.android.module.vip.ebook.data.EBookItemBean;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public class EBookListLoader extends PagingViewModel<EBookItemBean, Long> {

    private final long categoryId;

    @Override
    protected Long initialKey() {
        return initialCursor();
    }

    public EBookListLoader(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    protected void loadPage(Long cursor, int size, ResultCallback<EBookItemBean> callback) {
        VipEBookApis.create()
                .ebookList(size, cursor, categoryId)
                .subscribe(new ApiObserver2<BaseRsp<List<EBookItemBean>>>() {
                    @Override
                    public void onNext(BaseRsp<List<EBookItemBean>> data) {
                        super.onNext(data);
                        // Passes the payload through as it is, so a null list reaches the callback
                        // unchanged.
                        callback.onSuccess(data.getData());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Long nextKey(Long cursor, List<EBookItemBean> data) {
        // Example: cursor 20 with a page of 20 items gives 40 for the next request.
        return cursor + data.size();
    }

    protected Long initialCursor() {
        return 0L;
    }

    public final static class EBookListLoaderFactory implements ViewModelProvider.Factory {

        private final long categoryId;

        public EBookListLoaderFactory(long categoryId) {
            this.categoryId = categoryId;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> cls) {
            // Unchecked cast. It ignores cls and always builds an EBookListLoader, so request only
            // that class from this factory.
            return (T) new EBookListLoader(categoryId);
        }
    }
}

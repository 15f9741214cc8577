/*
 * Loads message search results page by page for one conversation type. A new keyword resets the
 * pager and, when it is not empty, starts a refresh. The API is then called with an item offset
 * and a page size. The paging key is that offset: it starts at 0 and moves forward by the number
 * of items each page returns.
 */
package unnamed;

import android.text.TextUtils;

import com.vallenix.android.im.IMApis;
import com.vallenix.android.im.data.message.MessageLocatorExt;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.util.List;

public class MessageSearchLoader extends PagingViewModel<MessageLocatorExt, Integer> {

    private String keyword;
    private final int conversationType;

    public MessageSearchLoader(int conversationType) {
        this.conversationType = conversationType;
    }

    public void setKeyword(String keyword) {
        if (TextUtils.equals(this.keyword, keyword)) {
            return;
        }

        this.keyword = keyword;
        // An unchanged keyword returned early above, so this reset only runs on a real change.
        retry();
        // A null or empty keyword resets the state but sends no search.
        if (!TextUtils.isEmpty(keyword)) {
            refresh();
        }
    }

    @Override
    protected void loadPage(Integer key, int pageSize, ResultCallback<MessageLocatorExt> callback) {
        // The current keyword is read when the page loads, so pages belong to the most recent
        // keyword set.
        IMApis.getApi().searchMessage(conversationType, keyword, key, pageSize).subscribe(new ApiObserverNew<BaseRsp<List<MessageLocatorExt>>>() {
            @Override
            public void onData(BaseRsp<List<MessageLocatorExt>> baseRsp) {
                callback.onSuccess(baseRsp.getData());
            }

            @Override
            public void handleError(Throwable e) {
                // The observer's default error handling runs before the pager is told about the
                // failure.
                super.handleError(e);
                callback.onError(e);
            }
        });
    }

    @Override
    protected Integer nextKey(Integer key, List<MessageLocatorExt> items) {
        // Example: a page of 20 items loaded at offset 0 makes the next key 20; an empty page
        // leaves the key where it was.
        return key + items.size();
    }

    @Override

    protected Integer initialKey() {
        return 0;
    }
}

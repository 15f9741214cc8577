/*
 * Pages through a question's repliers with a score-based cursor. loadPage asks the API for the
 * page after the cursor on the IO scheduler and reports the list or an error to the callback on
 * the main thread. The first page uses -1.0, and each later cursor is the score of the last user
 * in historyList.
 */
package unnamed;

import com.vallenix.android.moment.question.QuestionApis;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;

public class ReplierPageLoader extends PagingViewModel<UserInfo, Double> {
    private int questionId;

    public ReplierPageLoader(int questionId) {
        this.questionId = questionId;
    }

    @Override
    protected void loadPage(Double cursor, int limit, final ResultCallback<UserInfo> callback) {
        QuestionApis.create().getReplierList(questionId, cursor, limit)
                .subscribeOn(IoScheduler.io()).observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserver2<BaseRsp<List<UserInfo>>>() {
                    @Override
                    public void onNext(BaseRsp<List<UserInfo>> o) {
                        super.onNext(o);
                        // When isSuccess is false, onError is called for this page.
                        if (o != null && o.isSuccess()) {
                            // The data list is passed on without checks, so a null list can reach
                            // the callback.
                            callback.onSuccess(o.getData());
                        } else {
                            callback.onError(new IllegalStateException("Replier list request failed"));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    @Override
    protected Double initialKey() {
        return defaultCursor();
    }

    @Override
    protected Double nextKey(Double lastKey, List<UserInfo> historyList) {
        // An empty or null historyList gives null; otherwise the last user's score becomes the
        // next cursor. For a last score of 87.5 the next request uses 87.5.
        return CollectionUtils2.isEmpty(historyList) ? null : Double.valueOf(historyList.get(historyList.size() - 1).getScore());
    }

    /**
     * Protected so a subclass can change the starting cursor; initialKey uses it.
     */
    protected Double defaultCursor() {
        return -1.0;
    }
}

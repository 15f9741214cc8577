/*
 * Base for question lists that page with a score cursor. The untyped PagingViewModel hooks cast
 * their key to Long and forward to loadMore, nextScore and initialScore. Subclasses supply only
 * the endpoint path, and they may override the typed methods to send more parameters.
 */
package unnamed;

import com.vallenix.android.moment.question.data.Question;

import java.util.List;

/**
 * 问题列表加载器
 */
public abstract class BaseQuestionListLoader extends PagingViewModel {
    protected long ownerId;

    public BaseQuestionListLoader(long ownerId) {
        this.ownerId = ownerId;
    }

    protected void loadMore(Long score, int count, ResultCallback<Question> callback) {
        ApiHelper.fromSupplier(() -> {
            ParamForm form = new ParamForm();
            form.addParam("ownerId", ownerId);
            form.addParam("num", count);
            // A null score means the first page, so no cursor is sent.
            if (score != null) {
                form.addParam("score", score);
            }
            return ApiHelper.requestList(HeraUrls.buildWebUrl(getApiPath()), form, Question.class);
        }).subscribe(new ListResultSubscriber(callback));
    }

    // PagingViewModel Override
    @Override
    protected Object initialKey() {
        return initialScore();
    }

    // PagingViewModel Override
    @Override
    protected Object nextKey(Object latest, List appended) {
        return nextScore((Long)latest, appended);
    }

    // PagingViewModel Override
    @Override
    protected void loadPage(Object key, int pageSize, ResultCallback callback) {
        loadMore((Long)key, pageSize, callback);
    }

    protected Long nextScore(Long currentScore, List<Question> appended) {
        // The next cursor is the score of the last item appended. An empty page gives null, the
        // same value as the initial key.
        return CollectionUtils2.isEmpty(appended) ?
                null : appended.get(appended.size() - 1).getScore();
    }

    protected Long initialScore() {
        return null;
    }

    /**
     * 当数据为空时，刷新列表
     */
    public void refreshIfEmpty() {
        // Only a present, non-empty item list skips the refresh. A missing LiveData, a missing
        // value or an empty list all lead to refresh().
        if (getResults() != null && getResults().getValue() != null
                && !CollectionUtils2.isEmpty(((PagingResult) getResults().getValue()).items)) {
            return;
        }
        refresh();
    }

    protected abstract String getApiPath();
}

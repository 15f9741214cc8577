/*
 * Pages the article preview list from the server, using an integer offset as the page key. Each
 * next offset is the current offset plus the number of items received. Pages after the first also
 * send the updateTime of the last article in the previous response, kept in a field between calls.
 * Requests run on the IO scheduler, and results reach the paging callback on the main scheduler.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;

import java.util.List;

/**
 * 短文片段列表
 */
public class ArticlePreviewViewModel extends PagingViewModel {
    /**
     * 0 until a non-empty page arrives. It is only sent when offset is above 0, so a first-page
     * load ignores any leftover value.
     */
    private long updateTime;

    protected void loadPage(Integer offset, int pageSize, ResultCallback<Article> callback) {
        ParamForm params = new ParamForm();
        params.addParam("num", pageSize);
        // Trace: the first load at offset 0 sends only num. If it returns 20 items whose last
        // updateTime is T, the next load uses offset 20 and sends num and updateTime=T.
        if (offset > 0 && updateTime > 0) {
            params.addParam("updateTime", updateTime);
        }
        ApiHelper.fromSupplier(() -> requestPreview(params))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2() {
                    @Override
                    public void onNext(Object data) {
                        //noinspection unchecked
                        handleResult((List) data);
                    }

                    // The field is updated before the callback runs, so a load started from the
                    // callback already sees the new value; an empty page keeps the previous one.
                    public void handleResult(List<Article> items) {
                        super.onNext(items);
                        if (!CollectionUtils.isEmpty(items)) {
                            updateTime = items.get(items.size() - 1).getUpdateTime();
                        }
                        callback.onSuccess(items);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private static List requestPreview(ParamForm params) throws Exception {
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/article/preview/list"), params, Article.class);
    }

    @Override
    protected Object nextKey(Object currentKey, List previous) {
        return nextOffset((Integer) currentKey, previous);
    }

    @Override
    protected void loadPage(Object pageKey, int pageSize, ResultCallback resultCallback) {
        loadPage((Integer) pageKey, pageSize, resultCallback);
    }

    @Override
    protected Object initialKey() {
        return initialOffset();
    }

    /**
     * An offset of 20 with 20 items gives 40; an empty page leaves the offset unchanged.
     */
    protected Integer nextOffset(Integer offset, List<Article> data) {
        return offset + data.size();
    }

    protected Integer initialOffset() {
        return 0;
    }
}

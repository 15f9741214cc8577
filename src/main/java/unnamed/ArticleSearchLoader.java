/*
 * Loads article search results page by page for the paging view model. loadPage sends the search
 * key, category, offset and count, then keeps only the returned entries that are articles.
 * receivedCount carries the raw entry count from that callback to nextKey. setSearchKey stores the
 * key and restarts paging.
 */
package unnamed;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages article search results. The offset counts entries the server has returned, and every page
 * is a request to the shared search endpoint.
 */
public class ArticleSearchLoader extends PagingViewModel<Article, Integer>
{
    private String searchKey;

    private int category;

    private String pageId;

    /**
     * Written by each loadPage result and read by nextKey. It is zero after an empty key or a null
     * response.
     */
    private int receivedCount;

    public ArticleSearchLoader(int category, String pageId) {
        this.category = category;
        this.pageId = pageId;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void loadPage(final Integer offset, final int num, final ResultCallback<Article> callback) {
        // With no search key the page succeeds empty and no request is made.
        if (StringUtils2.isEmpty(searchKey)) {
            receivedCount = 0;
            callback.onSuccess(new ArrayList<Article>());
            return;
        }
        final ParamForm params = new ParamForm();
        params.addParam("searchKey", searchKey);
        // searchType 1 pairs with the type 1 entries that are kept as articles below.
        params.addParam("searchType", 1);
        params.addParam("category", category);
        params.addParam("offset", offset);
        params.addParam("num", num);
        params.addParam("pageId", pageId);
        // The fetch runs on the IO scheduler, and its result is delivered on the main scheduler,
        // where receivedCount and the callback are touched.
        ApiHelper.fromSupplier(() -> fetchSearchList(params))
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<List>() {
                    @Override
                    public void onNext(List list) {
                        handleResult((List<RecommendInfo>) list);
                    }

                    public void handleResult(List<RecommendInfo> recommendInfos) {
                        super.onNext(recommendInfos);
                        List<Article> articles = new ArrayList<>();
                        // A null response counts as zero entries, so the next offset does not
                        // move.
                        receivedCount = recommendInfos == null ? 0 : recommendInfos.size();
                        if (!CollectionUtils.isEmpty(recommendInfos)) {
                            for (RecommendInfo info : recommendInfos) {
                                // Entries of other types, or type 1 entries without an article,
                                // are dropped, so a page can hold fewer articles than num.
                                if (info.getType() == 1 && info.getArticle() != null) {
                                    articles.add(info.getArticle());
                                }
                            }
                        }
                        callback.onSuccess(articles);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The error goes to the paging callback after the observer's own handling,
                        // and receivedCount keeps its earlier value.
                        callback.onError(e);
                    }
                });
    }

    private static List fetchSearchList(ParamForm params) throws Exception {
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/explore/search/list/v2"), params, RecommendInfo.class);
    }

    @Override
    protected Integer nextKey(Integer offset, List<Article> articles) {
        // The offset moves by the number of raw entries, not by articles kept. For example, offset
        // 20 with 20 entries received gives 40.
        return offset + receivedCount;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
        refresh();
    }
}

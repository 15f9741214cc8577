/*
 * Pages post search results from the shared search endpoint with searchType 3, keeping only type 3
 * entries that carry a post. The raw entry count of each response is held in receivedCount for
 * nextKey, so the offset advances by what the server returned. setSearchKey stores the key and
 * refreshes. The page id comes from getPageId, which subclasses may override.
 */
package unnamed;

import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.post.data.Post;

import java.util.ArrayList;
import java.util.List;

public class PostSearchLoader extends PagingViewModel<Post, Integer>
{
    private String searchKey;

    private int receivedCount;

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void loadPage(final Integer offset, final int num, final ResultCallback<Post> callback) {
        // An empty key short-circuits to an empty page with no request and zeroes receivedCount.
        if (StringUtils2.isEmpty(searchKey)) {
            receivedCount = 0;
            callback.onSuccess(new ArrayList<Post>());
            return;
        }
        final ParamForm params = new ParamForm();
        params.addParam("searchKey", searchKey);
        params.addParam("searchType", 3);
        params.addParam("offset", offset);
        params.addParam("num", num);
        // The page id is read through the protected method on every request, so an override
        // changes the id that is sent.
        params.addParam("pageId", getPageId());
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
                        List<Post> posts = new ArrayList<>();
                        // A null response counts as zero entries, leaving the next offset where it
                        // was.
                        receivedCount = recommendInfos == null ? 0 : recommendInfos.size();
                        if (!CollectionUtils.isEmpty(recommendInfos)) {
                            for (RecommendInfo info : recommendInfos) {
                                // Other types, and type 3 entries without a post, are skipped, so
                                // a page may hold fewer posts than num.
                                if (info.getType() == 3 && info.getPost() != null) {
                                    posts.add(info.getPost());
                                }
                            }
                        }
                        callback.onSuccess(posts);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the paging callback gets the error, and receivedCount still
                        // holds the previous page's count.
                        callback.onError(e);
                    }
                });
    }

    private static List fetchSearchList(ParamForm params) throws Exception {
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/explore/search/list/v2"), params, RecommendInfo.class);
    }

    @Override
    protected Integer nextKey(Integer offset, List<Post> posts) {
        // Advances by entries received, not by posts kept after filtering. For example, offset 0
        // with 20 entries received gives 20.
        return offset + receivedCount;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    protected String getPageId() {
        return "vallenix.feeds.search.quanzi";
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
        refresh();
    }
}

/*
 * Pages user search results from the shared search endpoint with searchType 7, keeping the user
 * page info of type 7 entries. Each response's raw size is stored in receivedCount and read by
 * nextKey, so the offset moves by the entries returned. setSearchKey replaces the key and
 * refreshes. The page id sent comes from the overridable getPageId.
 */
package unnamed;

import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.post.homepage.UserMainPageInfo;

import java.util.ArrayList;
import java.util.List;

public class UserSearchLoader extends PagingViewModel<UserMainPageInfo, Integer>
{
    private String searchKey;

    private int receivedCount;

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    protected void loadPage(final Integer offset, final int num, final ResultCallback<UserMainPageInfo> callback) {
        // An empty key ends the load at once with an empty list and resets receivedCount, without
        // any request.
        if (StringUtils2.isEmpty(searchKey)) {
            receivedCount = 0;
            callback.onSuccess(new ArrayList<UserMainPageInfo>());
            return;
        }
        final ParamForm params = new ParamForm();
        params.addParam("searchKey", searchKey);
        params.addParam("searchType", 7);
        params.addParam("offset", offset);
        params.addParam("num", num);
        params.addParam("pageId", getPageId());
        // The fetch runs on the IO scheduler, and results come back on the main scheduler before
        // receivedCount or the callback is touched.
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
                        List<UserMainPageInfo> userMainPageInfos = new ArrayList<>();
                        // A null response counts as zero entries.
                        receivedCount = recommendInfos == null ? 0 : recommendInfos.size();
                        if (!CollectionUtils.isEmpty(recommendInfos)) {
                            for (RecommendInfo info : recommendInfos) {
                                // Entries of other types, or type 7 entries without user info, are
                                // dropped, so a page may be shorter than num.
                                if (info.getType() == 7 && info.getUserMainPageInfo() != null) {
                                    userMainPageInfos.add(info.getUserMainPageInfo());
                                }
                            }
                        }
                        callback.onSuccess(userMainPageInfos);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Errors reach the paging callback, and receivedCount is not reset here.
                        callback.onError(e);
                    }
                });
    }

    private static List fetchSearchList(ParamForm params) throws Exception {
        return ApiHelper.requestList(HeraUrls.buildWebUrl("/explore/search/list/v2"), params, RecommendInfo.class);
    }

    @Override
    protected Integer nextKey(Integer offset, List<UserMainPageInfo> users) {
        // The next offset grows by entries received, not by users kept. For example, offset 10
        // with 10 entries received gives 20.
        return offset + receivedCount;
    }

    @Override
    protected Integer initialKey() {
        // The first page is requested at offset 0.
        return 0;
    }

    protected String getPageId() {
        return "vallenix.feeds.search.user";
    }

    public void setSearchKey(String key) {
        this.searchKey = key;
        refresh();
    }
}

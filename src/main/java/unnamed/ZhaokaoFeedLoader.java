/*
 * Pages an article feed from a remote API by offset, filtered by a key and the selected tag
 * groups, with 10 passed to the paging base. loadPage builds a FilterRequest from offset, count
 * and tag args. On the first page, buildFeedResponse appends the server's recommend banner after
 * the hot list. onData then moves that banner to the front as a counselor banner and posts a
 * status message. nextKey advances the offset by the items returned, not counting that banner.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.home.feed.data.RecommendBanner;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.moment.home.zhaokao.ZhaokaoApis;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.data.ZhaokaoAddCounselorBanner;
import com.vallenix.android.moment.home.zhaokao.filter.FilterRequest;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;

public class ZhaokaoFeedLoader extends PagingViewModel<BaseData, Integer> {

    private MutableLiveData<String> messageData = new MutableLiveData<>();
    private MutableLiveData<List<List<ArticleTag>>> tagGroupData = new MutableLiveData<>();

    private String filterKey;

    /**
     * Static raw-typed access to messageData, used from the anonymous observer in loadPage.
     */
    public static MutableLiveData messageOf(ZhaokaoFeedLoader feedLoader) {
        return feedLoader.messageData;
    }

    public ZhaokaoFeedLoader(String filterKey) {
        super(10);
        this.filterKey = filterKey;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageData;
    }

    public void setTagGroups(List<List<ArticleTag>> tags) {
        // postValue is asynchronous, so buildTagArgs, which reads getValue, may still see the old
        // groups if a load starts right after this call.
        tagGroupData.postValue(tags);
    }

    @Override
    protected void loadPage(final Integer offset, int num, final ResultCallback<BaseData> callback) {
        FilterRequest request = new FilterRequest();
        request.setNum(num);
        request.setOffset(offset);
        request.setTags(buildTagArgs());
        requestArticles(request, filterKey).subscribe(new ApiObserver<List<? extends BaseData>>() {
            @Override
            public void onData(List<? extends BaseData> data) {
                List<BaseData> dataList = new ArrayList<>();
                // A message is posted only for the first page.
                if (offset == 0) {
                    // A trailing RecommendBanner is not counted. For example, 11 items with a
                    // banner last report 10 articles.
                    int articleCount = CollectionUtils.isEmpty(data) ? 0
                            : data.size() - (data.get(data.size() - 1) instanceof RecommendBanner ? 1 : 0);
                    if (articleCount == 0) {
                        //第一页且没有内容
                        messageOf(ZhaokaoFeedLoader.this).setValue("新内容被外星人带走了，请稍后再试");
                    } else {
                        messageOf(ZhaokaoFeedLoader.this).setValue(String.format("成功为你推荐%s条新内容", articleCount));
                    }
                    // The trailing banner is removed from the server list and copied into a
                    // ZhaokaoAddCounselorBanner placed first, so the page is the banner followed
                    // by the articles.
                    if (data.size() > 0 && data.get(data.size() - 1) instanceof RecommendBanner) {
                        ZhaokaoAddCounselorBanner banner = new ZhaokaoAddCounselorBanner();
                        RecommendBanner recommendBanner = (RecommendBanner) data.remove(data.size() - 1);
                        banner.setContent(recommendBanner.getContent());
                        banner.setContentHighlights(recommendBanner.getContentHighlights());
                        banner.setJumpUrl(recommendBanner.getJumpUrl());
                        banner.setPicUrl(recommendBanner.getPicUrl());
                        dataList.add(banner);
                    }
                }
                dataList.addAll(data);
                callback.onSuccess(dataList);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The paging callback gets the error after the observer's own handling.
                callback.onError(e);
            }
        });
    }

    /**
     * 向后端获取文章List
     *
     * @return 文章List，每个item的类型不一定相同
     */
    private Observable<List<? extends BaseData>> requestArticles(FilterRequest request, String filterKey) {
        return ApiServiceFactory.getInstance()
                .createService(ZhaokaoApis.getBaseUrl(), ZhaokaoApis.class)
                .getArticleList(request, filterKey)
                .flatMap(result -> buildFeedResponse(request, result));
    }

    /**
     * A null response or missing data yields an empty list rather than an error. A non-empty hot
     * list from the response is changed in place when the banner is appended.
     */
    private static ObservableSource buildFeedResponse(FilterRequest request, BaseRsp<RecommendWrapper> result) throws Exception {
        if (result != null && result.getData() != null) {
            RecommendWrapper recommendWrapper = result.getData();
            List dataList;
            if (CollectionUtils2.isEmpty(recommendWrapper.getHotList())) {
                dataList = new ArrayList<>();
            } else {
                dataList = recommendWrapper.getHotList();
            }
            // The banner is added only when the offset is 0 and is always placed last, which
            // loadPage relies on when it looks at the last item.
            if (request.getOffset() == 0 && recommendWrapper.getRecommendBanner() != null) {
                dataList.add(recommendWrapper.getRecommendBanner());
            }
            return Observable.just(dataList);
        }
        return Observable.just(new ArrayList<>());
    }

    @Override
    protected Integer nextKey(Integer topKey, List<BaseData> list) {
        return computeOffset(topKey, list);
    }

    @Override
    protected Integer initialKey() {
        return initialOffset();
    }

    protected Integer computeOffset(Integer lastOffset, List<BaseData> dataList) {
        int count = 0;
        // Counselor banners are skipped so the offset counts only hot-list items. A first page of
        // banner plus 10 articles gives 0 + 10 = 10.
        for (BaseData item : dataList) {
            if (!(item instanceof ZhaokaoAddCounselorBanner)) {
                count++;
            }
        }
        return lastOffset + count;
    }

    protected Integer initialOffset() {
        return 0;
    }

    /**
     * Builds one tag argument per group, typed by the group's first tag, and keeps only ids above
     * zero. For example, group ids [0, 5, 7] become [5, 7]. A group left with no ids is dropped,
     * and every group must be non-empty because of the get(0).
     */
    private List<FilterRequest.ArticleTagArg> buildTagArgs() {
        List<FilterRequest.ArticleTagArg> args = new ArrayList<>();
        if (CollectionUtils.isEmpty(tagGroupData.getValue())) {
            return args;
        }
        for (List<ArticleTag> tags : tagGroupData.getValue()) {
            FilterRequest.ArticleTagArg tagArg = new FilterRequest.ArticleTagArg();
            tagArg.setType(tags.get(0).getType());
            List<Long> id = new ArrayList<>();
            for (ArticleTag tag : tags) {
                if (tag.getId() > 0) {
                    id.add(tag.getId());
                }
            }
            tagArg.setIds(id);
            if (!CollectionUtils.isEmpty(tagArg.getIds())) {
                args.add(tagArg);
            }
        }
        return args;
    }


}

/*
 * Pages a recommendation feed for one feed type into a mixed list of header rows, pinned items,
 * tab cards, divider markers and recommendations. loadPage sends a request whose map step,
 * buildFeedList, filters the server list by type and, on the first page, adds headers fetched with
 * blocking calls. Offset 0 means a refresh and any other offset means a load-more. The page field
 * is shared by loadPage, onData and logTabEvent. Messages go out through getMessages, and the load
 * state is remapped so that an empty finish looks like a successful next load.
 */
package unnamed;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.data.ExamRecommendInfo;
import com.vallenix.android.moment.home.feed.data.HotSearchBanner;
import com.vallenix.android.moment.home.feed.data.HotSearchBannerWrapper;
import com.vallenix.android.moment.home.feed.data.RecommendBanner;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.data.RecommendWrapper;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.topic.Topic;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import androidx.lifecycle.MutableLiveData;

public class RecommendFeedLoader extends PagingViewModel<BaseData, Integer> {

    /**
     * Page sent with the next request: 1 until a load succeeds and 3 after that; setPage overrides
     * it for the next refresh.
     */
    private int page = 1;
    private int feedType;
    /**
     * Messages such as no-new-posts or updated; they are set with postValue so background threads
     * can post them.
     */
    private MutableLiveData<String> messageData = new MutableLiveData<>();

    public RecommendFeedLoader(int feedType) {
        super(10);
        this.feedType = feedType;
    }

    public MutableLiveData<String> getMessages() {
        return messageData;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    protected void loadPage(Integer offset, int count, ResultCallback<BaseData> callback) {
        // needShow is true only for a refresh while no rows are shown yet.
        boolean isEmpty = getResults().getValue() == null || CollectionUtils2.isEmpty(getResults().getValue().items);
        boolean needShow = offset == 0 && isEmpty;
        // A refresh sends the stored page and a load-more always sends 3. E.g. the first refresh
        // sends page 1 with fromThird 1; after it succeeds, onData sets page to 3, so the next
        // refresh sends 3.
        page = offset == 0 ? page : 3;
        int fromThird = offset == 0 ? 1 : 0;
        // observeOn puts the map step on IoScheduler, which is where buildFeedList's blocking
        // header requests run.
        HeraApis.create().getRecommendInfo(needShow, feedType, count, page, fromThird, System
                .currentTimeMillis(), getFeedChannel())
                .observeOn(IoScheduler.get())
                .map(rsp -> buildFeedList(offset, rsp))
                .subscribe(new ApiObserverNew<List<BaseData>>() {
                    @Override
                    public void onData(List<BaseData> data) {
                        callback.onSuccess(data);
                        // page changes only after onSuccess, so logTabEvent inside buildFeedList
                        // saw the value this request sent.
                        page = 3;
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // A failed load-more posts no message.
                        if (offset != 0) {
                            callback.onError(e);
                            return;
                        }
                        // A failed first page posts the no-new-posts message only when rows are
                        // already shown. The failure is always reported to the pager.
                        if (getResults().getValue() != null && CollectionUtils2.isNotEmpty(getResults().getValue().items)) {
                            messageData.postValue(AppContext.get().getString(R.string.moment_no_new_posts));
                        }
                        callback.onError(e);

                    }
                });
    }

    /**
     * Null data or a null hot list is replaced with an empty one, so an empty response can still
     * give header rows. On the first page the order is header items, pinned items, tab items, then
     * the rest. Later pages get only non-pinned allowed items, with hidden ones removed.
     */
    private List<BaseData> buildFeedList(Integer offset, BaseRsp<RecommendWrapper> rsp) throws Exception {
        RecommendWrapper recommendWrapper = rsp.getData();
        if (recommendWrapper == null) {
            recommendWrapper = new RecommendWrapper();
        }
        if (recommendWrapper.getHotList() == null) {
            recommendWrapper.setHotList(new ArrayList<>());
        }
        List<RecommendInfo> allowedInfo = filterAllowedTypes(recommendWrapper.getHotList());

        if (offset == 0) {
            // The update hint is computed only on a refresh, from the list filtered by type.
            showUpdateHint(allowedInfo);
        }

        List<BaseData> dataList = new ArrayList<>();
        List<RecommendInfo> recommendInfos = selectItems(offset, allowedInfo);
        List<RecommendInfo> topInfos = filterTopItems(recommendInfos);

        if (offset == 0) {
            dataList.addAll(buildHeaderItems(recommendWrapper, feedType));
            dataList.addAll(topInfos);
            dataList.addAll(buildTabItems(recommendWrapper.getExperienceType(), recommendWrapper.getExperienceList()));
        }
        // removeAll stops pinned items from being added a second time on the first page.
        recommendInfos.removeAll(topInfos);
        dataList.addAll(recommendInfos);

        logTabEvent(page);
        return dataList;
    }

    /**
     * Picks pinned rows in list order: type 8 topics with isStickTop, and type 3 posts or type 1
     * articles whose showType is 1. E.g. [post showType 1, article showType 2, stuck topic] gives
     * the post and the topic.
     */
    private List<RecommendInfo> filterTopItems(List<RecommendInfo> recommendInfos) {
        List<RecommendInfo> result = new ArrayList<>();
        for (int i = 0; i < recommendInfos.size(); i++) {
            RecommendInfo info = recommendInfos.get(i);
            if (info.getType() == 8) {
                Topic topicDetail = info.getData(Topic.class);
                if(topicDetail.getIsStickTop()){
                    result.add(info);
                }
            } else if (info.getType() == 3) {
                if (info.getPost().getShowType() == 1) {
                    result.add(info);
                }
            } else if (info.getType() == 1) {
                if(info.getArticle().getShowType()==1 ){
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Only pages 2, 3 and 4 log an event, each with its own id; page 1 logs nothing.
     */
    private void logTabEvent(int page) {
        if (page == 2) {
            EventTracker.logEvent(30040104L);
        } else if (page == 3) {
            EventTracker.logEvent(30040103L);
        } else if (page == 4) {
            EventTracker.logEvent(30040105L);
        }
    }

    /**
     * Posts nothing for an empty list. Otherwise it counts the items FeedFilter does not hide:
     * zero gives the no-new-posts string, and any other count gives the updated text.
     */
    private void showUpdateHint(List<RecommendInfo> allowedRecommends) {
        if (!ListUtils.isEmpty(allowedRecommends)) {
            int count = 0;
            for (RecommendInfo info : allowedRecommends) {
                if (!FeedFilter.isHidden(info)) {
                    count++;
                }
            }
            messageData.postValue(
                    count <= 0 ? AppContext.get().getString(R.string.moment_no_new_posts) : "推荐的内容已更新");
        }
    }

    /**
     * Runs blocking requests on the mapping thread. A failed hot-search fetch leaves that banner
     * out. A failed question-count fetch leaves it at 0, which gives the rules banner.
     */
    protected List<BaseData> buildHeaderItems(RecommendWrapper recommendWrapper,
            int feedType) {
        List<BaseData> headers = new ArrayList<>();
        // Each header goes in at index 0, so the RecommendWrapper, added last, ends up before the
        // hot-search banner.
        if (feedType == 0) {
            List<HotSearchBanner> hotSearchBanners = null;
            try {
                hotSearchBanners = HeraApis.create().syncRecommendHotSearchBanner().
                        execute().body().getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hotSearchBanners != null && hotSearchBanners.size() > 0) {
                HotSearchBannerWrapper hotSearchBannerWrapper = new HotSearchBannerWrapper();
                hotSearchBannerWrapper.banners = hotSearchBanners;
                headers.add(0, hotSearchBannerWrapper);
            }
        }
        if (feedType == 4) {
            int openQuestionNum = 0;
            try {
                BaseRsp<Integer> rsp = HeraApis.create().syncQaTaskMainPage().execute().body();
                // A null count throws when it is unboxed to int and is caught like a failed call,
                // so the value stays 0.
                openQuestionNum = rsp.getData();
            } catch (Exception e) {
                e.printStackTrace();
            }
            recommendWrapper.setRecommendBanner(buildBanner(openQuestionNum));
        }
        if (RecommendWrapper.isValid(recommendWrapper)) {
            headers.add(0, recommendWrapper);
        }
        return headers;
    }


    /**
     * Placeholder rows with no content that are shared by every load; each is its own instance, so
     * list code can tell them apart only by reference.
     */
    static final BaseData HEADER_MARKER = new BaseData();
    static final BaseData TOP_DIVIDER = new BaseData();
    static final BaseData ITEM_DIVIDER = new BaseData();
    static final BaseData BOTTOM_DIVIDER = new BaseData();

    private List<RecommendInfo> selectItems(Integer offset, List<RecommendInfo> allowedRecommends) {
        List<RecommendInfo> selected = new ArrayList<>();
        // A load-more drops hidden items from allowedRecommends in place; a refresh keeps them.
        // The copy into a new list lets removeAll change it later without touching
        // allowedRecommends.
        selected.addAll(offset != 0 ? prepareItems(allowedRecommends) : allowedRecommends);
        return selected;
    }

    private List<BaseData> buildTabItems(int type, List<RecommendInfo> infos) {
        // 仅在首页 feed 中展示
        if (feedType != 0) {
            return new ArrayList<>();
        }
        List<BaseData> list;
        // Experience type 1 gives recommendation cards, 2 gives only a top and bottom divider
        // pair, and any other value gives nothing.
        if (type == 1) {
            list = buildRecommendCards(infos);
        } else if (type == 2) {
            list = new ArrayList<>();
            list.add(TOP_DIVIDER);
            list.add(BOTTOM_DIVIDER);
        } else {
            list = new ArrayList<>();
        }
        return list;
    }


    /**
     * Keeps types 1, 3 and 14, sets articles and posts on the passed-in infos to showType 4, and
     * wraps each one in ExamRecommendInfo. Two kept items give HEADER_MARKER, card, ITEM_DIVIDER,
     * card, BOTTOM_DIVIDER; none gives an empty list.
     */
    private List<BaseData> buildRecommendCards(List<RecommendInfo> infos) {
        List<BaseData> cards = new ArrayList<>();
        if (ListUtils.isNotEmpty(infos)) {
            List<RecommendInfo> filtered = filterQaTypes(infos);
            if (filtered.size() > 0) {
                cards.add(HEADER_MARKER);
            }
            for (int i = 0; i < filtered.size(); i++) {
                RecommendInfo info = filtered.get(i);
                int type = info.getType();
                if (type == 1) {
                    info.getArticle().setShowType(4);
                } else if (type == 3) {
                    info.getPost().setShowType(4);
                }
                cards.add(new ExamRecommendInfo(info));
                if (i == filtered.size() - 1) {
                    cards.add(BOTTOM_DIVIDER);
                } else {
                    cards.add(ITEM_DIVIDER);
                }
            }
        }
        return cards;
    }

    private List<RecommendInfo> prepareItems(List<RecommendInfo> allowedRecommends) {
        FeedFilter.removeHiddenItems(allowedRecommends);
        return allowedRecommends;
    }

    /**
     * Keeps only types 1, 3, 5, 8, 9, 10 and 14, in their original order.
     */
    private List<RecommendInfo> filterAllowedTypes(List<RecommendInfo> infos) {
        List<RecommendInfo> allowedInfos = new ArrayList<>();
        for (RecommendInfo info : infos) {
            int type = info.getType();
            if (type == 1 || type == 3
                    || type == 8 || type == 5
                    || type == 9 || type == 10
                    || type == 14) {
                allowedInfos.add(info);
            }
        }
        return allowedInfos;
    }

    private List<RecommendInfo> filterQaTypes(List<RecommendInfo> info) {
        List<RecommendInfo> filtered = new ArrayList<>();
        for (RecommendInfo recommend : info) {
            int type = recommend.getType();
            if (type == 1 || type == 3
                    || type == 14) {
                filtered.add(recommend);
            }
        }
        return filtered;
    }

    @Override
    protected Integer nextKey(Integer offset, List<BaseData> loaded) {
        // Counts every row returned, headers and dividers included: e.g. 1 header, 2 pinned and 8
        // items from offset 0 give 11. loadPage only checks whether the key is 0, so this sum
        // never reaches the server.
        return offset + loaded.size();
    }

    @Override
    protected Integer initialKey() {
        return initialOffset();
    }

    /**
     * A nonzero value here makes the first load behave as a load-more.
     */
    protected Integer initialOffset() {
        return 0;
    }

    private LiveData<LoadState> loadStateLiveData;

    @Override
    public LiveData<LoadState> getLoadState() {
        // Built once and cached, so every caller observes the same mapped LiveData instead of a
        // new one each call.
        if (loadStateLiveData == null) {
            loadStateLiveData = Transformations.map(super.getLoadState(), state -> mapLoadState(state));
        }
        return loadStateLiveData;
    }

    private static LoadState mapLoadState(LoadState loadState) {
        // A finish with no content is reported as a successful next load to observers of this
        // getter.
        return loadState == LoadState.LOAD_FINISHED_WITHOUT_CONTENT ? LoadState.LOAD_NEXT_SUCCESS :
                loadState;
    }

    /**
     * Inserts the post as a new RecommendInfo just before the first RecommendInfo row that
     * FeedFilter does not hide, skipping headers and dividers, and returns that index. It returns
     * -1 when there are no results, no items, or no such row. The list is changed in place and
     * nothing is posted to getResults.
     */
    public int insertPost(Post post) {
        PagingResult<BaseData> result = getResults().getValue();

        if (result == null) {
            return -1;
        }

        if (result.items == null) {
            return -1;
        }

        RecommendInfo recommendInfo = new RecommendInfo();
        recommendInfo.setPost(post);

        for (int i = 0; i < result.items.size(); i++) {
            BaseData data = result.items.get(i);
            if (data instanceof RecommendInfo) {
                RecommendInfo info = (RecommendInfo) data;
                if (!FeedFilter.isHidden(info)) {
                    result.items.add(i, recommendInfo);
                    return i;
                }
            }
        }
        return -1;
    }

    protected RecommendBanner buildBanner(int openQuestionNum) {
        RecommendBanner recommendBanner = new RecommendBanner();
        // E.g. 3 gives banner type 1 with the text 你有3个待回答的提问，点击处理 >>>, links to the user's home
        // and logs an event; 0 or less gives the type 2 rules banner.
        if (openQuestionNum > 0) {
            recommendBanner.setBannerType(1);
            recommendBanner.setContent(String.format("你有%s个待回答的提问，点击处理 >>>", openQuestionNum));
            recommendBanner.setJumpUrl(String.format("/moment/home/%s", UserSession.getInstance().getUserId()));
            EventTracker.logEvent(30060003L);
        } else {
            recommendBanner.setBannerType(2);
            recommendBanner.setContent("青禾问答规则说明 >>>");
            recommendBanner.setJumpUrl(ApiHosts.getHost() + "/vallenix-qa-center/index.html?type=wdqagzsm");
        }
        return recommendBanner;
    }

    /**
     * Channel name sent with each request; feed types other than 0, 1, 2 and 4 keep the initial
     * value.
     */
    private String getFeedChannel() {
        String feedChannel="";
        switch (feedType) {
            case 0:
                feedChannel = "vallenix.feeds.main";
                break;
            case 1:
                feedChannel = "vallenix.feeds.zixun";
                break;
            case 2:
                feedChannel = "vallenix.feeds.quanzi";
                break;
            case 4:
                feedChannel = "vallenix.feeds.qa";
                break;
            default:
        }
        return feedChannel;
    }
}

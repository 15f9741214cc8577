/*
 * Shows a pull-to-refresh feed list from a ZhaokaoFeedLoader, filtered by tag groups picked in a
 * banner view, with a line of counts fetched from ZhaokaoApis above it. onActivityCreated wires
 * everything in a fixed order: presenter, then adapter, then pageLoader binding, then banner
 * listener, count request, filter tip and exposure tracking. Tag changes from the banner and from
 * the region-select screen both end in scrollToTop, which reloads the feed from the top. The four
 * article actions (like, follow source, open detail, open column) go through ArticleActions to
 * handlers that log events and update the Article in place once a LiveData result arrives.
 */
package com.vallenix.android.moment.home.zhaokao;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.moment.utils.PostImageUtil;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.RecommendInfo;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoBannerView;
import com.vallenix.android.moment.home.feed.viewholder.ZhaokaoView;
import com.vallenix.android.moment.home.zhaokao.data.ArticleNumInfo;
import com.vallenix.android.moment.home.zhaokao.data.ArticleTag;
import com.vallenix.android.moment.home.zhaokao.region.TagSelectResult;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;
import java.util.Locale;

import unnamed.AccountManager;
import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.CollectionUtils2;
import unnamed.ColumnInterestViewModel;
import unnamed.DensityUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.RecommendFeedAdapter;
import unnamed.JsonUtils3;
import unnamed.LoadListController;
import unnamed.PagingResult;
import unnamed.PreferenceUtils;
import unnamed.PullRefreshable;
import unnamed.RecommendExposureTracker;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.TextSlideAnimator;
import unnamed.ZhaokaoFeedLoader;

public class ZhaokaoFragment extends FbFragment implements PullRefreshable {

    /**
     * Created with the fragment, started on the list in onActivityCreated and flushed in
     * onDestroy.
     */
    private RecommendExposureTracker exposureTracker = new RecommendExposureTracker();
    @BindView(R.id.root_container)
    ViewGroup rootContainer;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.banner_view)
    ZhaokaoBannerView bannerView;
    @BindView(R.id.num_info)
    TextView numInfo;
    @BindView(R.id.filter_tip_mask)
    View filterTipMask;
    @BindView(R.id.filter_tip_group)
    View filterTipGroup;
    private TextSlideAnimator refreshTip;
    /**
     * Inflates the root layout in createContentView and only later, in onActivityCreated, is bound
     * to the presenter and adapter, so createView must run first.
     */
    private LoadListController<BaseData, Integer, RecyclerView.ViewHolder> pageLoader = new LoadListController<>();
    private RecommendFeedAdapter feedAdapter;
    /**
     * Null until initPresenter runs in onActivityCreated; the adapter, the banner callbacks and
     * trackRecruitDetail all read it.
     */
    private ZhaokaoFeedLoader zhaokaoPresenter;
    /**
     * One instance is shared by every like toggle, and each toggle replaces this fragment's
     * observers on it.
     */
    private ExploreLikeViewModel likeHelper = new ExploreLikeViewModel();

    @Override
    public View createContentView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        // The layout is inflated through pageLoader rather than directly with inflater, so the
        // loader owns the list's container view.
        View rootView = pageLoader.createView(inflater, container, R.layout.moment_zhaokao_fragment);
        TextView refreshTipView = rootView.findViewById(R.id.home_pull_refresh_tip);
        // Animates messages pushed by the presenter's message LiveData; see showRefreshTip.
        refreshTip = new TextSlideAnimator(refreshTipView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must precede the adapter: zhaokaoPresenter::setAutoRefresh binds its receiver when
        // evaluated, so a null presenter would throw there.
        initPresenter();
        feedAdapter = new RecommendFeedAdapter(5, zhaokaoPresenter::setAutoRefresh, createListConfig(), null, null, null, null, null);
        pageLoader.bindData(this, zhaokaoPresenter, feedAdapter, false);
        bannerView.setup(getFbActivity(), rootContainer, new ZhaokaoBannerView.TagListener() {
            @Override
            public void onTagsChanged(List<List<ArticleTag>> selectedTags) {
                // Saved changes go through scrollToTop, which also starts
                // pageLoader.autoRefresh; the first load refreshes the loader in place without
                // scrolling.
                zhaokaoPresenter.setTagGroups(selectedTags);
                scrollToTop();
            }

            @Override
            public void onRegionSelect(List<List<ArticleTag>> originalRegionTags) {
                // The current region tags go to the select screen, and its result returns through
                // onActivityResult under the same request code 4001.
                RouteRequest request = new RouteRequest.RouteRequestBuilder()
                        .setUrl("/moment/region/select")
                        .putParam("originalRegions", originalRegionTags)
                        .setRequestCode(4001)
                        .build();

                Router.getInstance().open(ZhaokaoFragment.this, request);
            }

            @Override
            public void onTagsLoaded(List<List<ArticleTag>> selectedTags) {
                // Sets the groups and refreshes the presenter directly, without scrolling or
                // re-enabling pull refresh.
                zhaokaoPresenter.setTagGroups(selectedTags);
                zhaokaoPresenter.refresh();
            }
        });
        loadArticleNumInfo();
        showFilterTipIfNeeded();
        exposureTracker.start(recyclerView, getFeedsTag());
    }

    /**
     * The observer is tied to this fragment; only the count line is updated, and nothing else
     * depends on the result.
     */
    private void loadArticleNumInfo() {
        ZhaokaoApis.create()
                .getArticleNumInfo()
                .subscribe(new ApiObserverNew<BaseRsp<ArticleNumInfo>>(this) {

                    @Override
                    public void onData(BaseRsp<ArticleNumInfo> rsp) {
                        ArticleNumInfo data = rsp.getData();

                        // Null data leaves numInfo with whatever text the layout gave it.
                        if (data != null) {
                            int color1 = Color.parseColor("#80FF5C00");
                            int color2 = Color.parseColor("#80FF7A00");
                            // Labels use color1 and the three counts use color2, with 2dp gaps
                            // between segments; counts 3, 10 and 2 give "今日新增 3 条，正在报名 10 条，即将截止 2
                            // 条".
                            CharSequence text = new SpanUtils()
                                    .append("今日新增").setForegroundColor(color1).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append(String.valueOf(data.todayIssueNum)).setForegroundColor(color2).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append("条，正在报名").setForegroundColor(color1).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append(String.valueOf(data.onGoingNum)).setForegroundColor(color2).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append("条，即将截止").setForegroundColor(color1).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append(String.valueOf(data.aboutToEndNum)).setForegroundColor(color2).appendSpace(DensityUtils2.dp2px(2.0F))
                                    .append("条").setForegroundColor(color1)
                                    .create();

                            numInfo.setText(text);
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Guards the flush so destruction still reaches super.onDestroy.
        if (exposureTracker != null) {
            exposureTracker.flush();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the region-select result (code 4001) is handled, and resultCode is not checked, so
        // any returned Intent is applied.
        if (requestCode == 4001 && data != null) {
            String json = data.getStringExtra(TagSelectResult.class.getName());
            TagSelectResult result = JsonUtils3.fromJson(json, TagSelectResult.class);
            bannerView.applyFollowTags(result.data);
            // After the banner takes the new tags, the list jumps to the top and auto-refreshes.
            scrollToTop();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only tablets redraw the list on a configuration change; feedAdapter is null before
        // onActivityCreated.
        if (PostImageUtil.isTablet(getContext()) && feedAdapter != null) {
            feedAdapter.notifyDataSetChanged();
        }
    }

    private void initPresenter() {
        zhaokaoPresenter = new ZhaokaoFeedLoader(getFeedsTag());
        // The fragment is the lifecycle owner, so tip messages are delivered only while it is
        // active.
        zhaokaoPresenter.getMessageLiveData().observe(this, this::showRefreshTip);
    }

    private void showRefreshTip(String content) {
        refreshTip.setTextAndAnimate(content);
    }

    private ArticleActions createListConfig() {
        // The comment action is wired to onInterestClick, which follows or unfollows the article's
        // source.
        return new ArticleActions.Builder()
                .setOnLike(this::onLikeClick)
                .setOnComment(this::onInterestClick)
                .setOnDetail(this::onArticleClick)
                .setOnColumnList(this::onColumnClick)
                .buildForFragment(this);
    }

    /**
     * The like state is not changed here; the flip happens in onLikeResult once the request
     * reports back.
     */
    private Boolean onLikeClick(Article article) {
        // 资讯点赞
        EventTracker.logEvent(30050010L, new Object[0]);
        toggleLike(article, feedAdapter);
        return null;
    }

    private Boolean onInterestClick(Article article) {
        // 资讯关注
        EventTracker.logEvent(30050005L, new Object[0]);
        toggleSourceInterest(article);
        return true;
    }

    /**
     * Logs and opens the detail page through getHostFragment, then tracks the detail event
     * whatever open returned.
     */
    private Boolean onArticleClick(Article article) {
        // 进入文章详情
        EventTracker.logEvent(30050012L, new Object[]{"type", "资讯文章"});
        ArticleActionLogger.logClick(article,
                1,
                getFeedsTag());
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .putParam("articleExtendInfo", article.getExtendInfo())
                .setRequestCode(1991)
                .build();
        boolean result = Router.getInstance().open(getHostFragment(), request);
        trackRecruitDetail(article);
        return result;
    }

    private Boolean onColumnClick(Article article) {
        EventTracker.logEvent(30050008L, new Object[0]);
        // sourceId is formatted with %d, and getSourceInfo() must be non-null for this to work.
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.CHINA,
                        "/android/column/article_list/page?sourceId=%d",
                        article.getSourceInfo().getId()))
                .setRequestCode(2001)
                .build();
        return Router.getInstance().open(this, request);
    }

    private void trackRecruitDetail(Article article) {
        // The current results are cast to PagingResult; their items must be non-null for the loop
        // below.
        List<BaseData> list = ((PagingResult) zhaokaoPresenter.getResults().getValue()).items;
        int position = -1;
        for (int i = 0; i < list.size(); i++) {
            BaseData item = list.get(i);
            if (item instanceof RecommendInfo) {
                Article targetArticle = ((RecommendInfo) item).getArticle();
                // Matches by reference, not equals, so only the same Article instance held by a
                // RecommendInfo counts; if it is the third item, position is 2, otherwise it stays
                // -1.
                if (targetArticle == article) {
                    position = i;
                    break;
                }
            }
        }
        // first feeds recruit_province and second feeds recruit_type below.
        Pair<String, String> tagNames = ZhaokaoView.findTagNames(article);
        // Filter selections come from the banner at click time, so the event records the filters
        // the list was showing.
        EventPropertyBuilder.obtain()
                .putList("select_city", bannerView.getSelectRegion())
                .putList("select_recruit_type", bannerView.getSelectCourse())
                .put("recruit_education", bannerView.getSelectDegree())
                .put("recruit_major", bannerView.getSelectMajor())
                .put("recruit_province", tagNames.first)
                .put("recruit_type", tagNames.second)
                .put("recruit_status", ZhaokaoView.getStatusText(article.getEnrollStatus()))
                .put("recruit_title", article.getTitle())
                .put("recruit_id", article.getId())
                .put("publisher", article.getSourceInfo() != null
                        ? article.getSourceInfo().getName()
                        : article.getSource())
                .put("recruit_content_lisid", position)
                .track("fb_recruit_detail");
    }

    private void toggleLike(Article article, RecommendFeedAdapter feedAdapter) {
        // Drops this fragment's observers from the like-state LiveData before attaching one that
        // captures this article, so a result is applied only to the article last toggled.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this,
                (ApiResult rr) -> {
                    onLikeResult(article, feedAdapter, rr);
                });
        // -1 is passed as reqId when the article has no extend info.
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        // The current isLike state is sent, so the request acts on the state shown before the
        // toggle.
        likeHelper.like(article.isLike(), article.getId(), 1, reqId, getFeedsTag());
    }

    private void onLikeResult(Article article, RecommendFeedAdapter feedAdapter, ApiResult rr) {
        // Any state other than 1 or 2 is ignored and the observer stays attached for a later
        // update.
        switch (rr.getState()) {
            case 1:
                article.setLike(!article.isLike());
                // The count moves in the direction of the new state: isLike false with likeNum 7
                // becomes true with 8.
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? +1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                String msg = rr.getMessage();
                // An empty server message falls back to the fixed failure text.
                ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "点赞失败" : msg);
                // refreshItem redraws the item so the UI drops any optimistic like state and
                // matches the unchanged Article.
                feedAdapter.refreshItem(article);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private boolean toggleSourceInterest(Article article) {
        // Tourists get the item redrawn and the login screen, and no request is sent.
        if (AccountManager.getInstance().isTourist()) {
            feedAdapter.refreshItem(article);
            AccountManager.startLogin(getFbActivity());
            return false;
        }
        // A fresh view model is created for every toggle, and its observer captures this article.
        ColumnInterestViewModel viewModel = new ColumnInterestViewModel();
        viewModel.loadInterest(false).removeObservers(this);
        viewModel.loadInterest(true).observe(this,
                (ApiResult rr) -> {
                    onSourceInterestResult(article, viewModel, rr);
                });
        // Sends the current interest state, which the view model uses to choose follow or
        // unfollow.
        viewModel.toggleInterest(article.getSourceInfo().getId(), article.getSourceInfo().isInterest());
        return true;
    }

    private void onSourceInterestResult(Article article, ColumnInterestViewModel viewModel, ApiResult rr) {
        switch (rr.getState()) {
            case 1:
                article.getSourceInfo().setInterest(!article.getSourceInfo().isInterest());
                article.getSourceInfo()
                        .setInterestNum(article.getSourceInfo().getInterestNum() + (article.getSourceInfo().isInterest()
                                ? +1 : -1));
                // Redraws the whole list, since other items may show the same source.
                feedAdapter.notifyDataSetChanged();
                viewModel.loadInterest(false).removeObservers(this);
                break;
            case 2:
                // The state has not been flipped on failure, so a source still marked as followed
                // means the unfollow attempt failed.
                String msg = article.getSourceInfo().isInterest() ? "取消关注失败" : "关注失败";
                ToastUtils.showShort(msg);
                viewModel.loadInterest(false).removeObservers(this);
                break;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // ptrFrameLayout is null before binding and after unbind, so calls at those times do
        // nothing.
        if (ptrFrameLayout == null) {
            return;
        }
        // A request to disable is overridden whenever ptrFrameLayout.isRefreshing() returns true.
        enabled = enabled || ptrFrameLayout.isRefreshing();
        ptrFrameLayout.setEnabled(enabled);
    }

    public void scrollToTop() {
        // Does nothing until the views are bound.
        if (recyclerView == null || ptrFrameLayout == null) {
            return;
        }
        recyclerView.scrollToPosition(0);
        // Re-enabled first because setRefreshEnabled(false) may have turned pull refresh off, and
        // autoRefresh relies on it.
        ptrFrameLayout.setEnabled(true);
        pageLoader.autoRefresh(true);
    }

    private Fragment getHostFragment() {
        // Uses the parent fragment when this one is nested, otherwise this fragment.
        Fragment fragment = getParentFragment();
        if (fragment == null) {
            fragment = this;
        }
        return fragment;
    }

    private void showFilterTipIfNeeded() {
        // Stored in the module.feed.pref store and shared with any code reading the same key.
        Boolean notifyShowed = PreferenceUtils.getValue("module.feed.pref", "KEY_NOTIFY_WELCOME_SHOWED", false);
        if (notifyShowed) {
            filterTipGroup.setVisibility(View.GONE);
        } else {
            filterTipGroup.setVisibility(View.VISIBLE);
            filterTipMask.setOnClickListener(v -> {
                filterTipGroup.setVisibility(View.GONE);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // The flag is written as soon as the tip is shown, not when it is dismissed, so the
            // tip appears on only one creation.
            PreferenceUtils.putValue("module.feed.pref", "KEY_NOTIFY_WELCOME_SHOWED", true);
        }
    }

    @Override
    public boolean isIgnored() {
        return true;
    }

    /**
     * One tag is shared by the presenter, exposure tracker, like requests and click logs;
     * subclasses can override it to report under another feed.
     */
    protected String getFeedsTag() {
        return "vallenix.feeds.zhaokao";
    }
}

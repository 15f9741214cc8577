/*
 * Search-results fragment listing articles for a keyword, with like, follow, detail and column
 * actions on each row. `onActivityCreated` builds the loader and like model once, wires a fresh
 * adapter to them through `listHelper`, and starts exposure tracking. `search` forwards keywords
 * to the loader, so it needs `onActivityCreated` to have run first. Like and follow results arrive
 * through LiveData observers tied to this fragment, which update the `Article` object in place and
 * redraw the row. `getPageType` and `getFeedsTag` are overridable and feed the loader, the
 * trackers and the like request.
 */
package com.vallenix.android.moment.search.article;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.AccountManager;
import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.ArticleExposureTracker;
import unnamed.SearchArticlesAdapter;
import unnamed.ArticleSearchLoader;
import unnamed.CollectionUtils2;
import unnamed.ColumnInterestViewModel;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.LoadListController;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;

// 搜索下的资讯
public class SearchArticlesFragment extends FbFragment {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView listView;
    /**
     * Created with the fragment; started against `listView` in `onActivityCreated` and flushed in
     * `onDestroy`.
     */
    private ArticleExposureTracker impressionTracker = new ArticleExposureTracker();

    /**
     * Last keyword sent to the loader; null until the first `search` call, so that first call
     * always goes through.
     */
    private String keyword;
    private LoadListController<Article, Integer, RecyclerView.ViewHolder> listHelper = new LoadListController<>();
    private ArticleSearchLoader articleLoader;
    private ExploreLikeViewModel likeRequest;
    private SearchArticlesAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, @Nullable ViewGroup containerView, @Nullable Bundle savedInstanceState) {
        // Layout inflation is left to `listHelper`, which uses the shared load-list layout.
        return listHelper.createView(inflater, containerView, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The helpers are kept if the fragment instance survives a view rebuild, so the loader
        // keeps its state; the adapter below is still rebuilt every time.
        if (articleLoader == null || likeRequest == null) {
            initHelpers();
        }

        ArticleActions actions = new ArticleActions.Builder()
                .setOnLike(this::onLikeClicked)
                .setOnComment(this::onFollowClicked)
                .setOnDetail(this::onArticleClicked)
                .setOnColumnList(this::onColumnClicked)
                .build();

        // The adapter gets the loader's `setAutoRefresh` as a callback, so rows can switch the
        // loader's auto-refresh.
        adapter = new SearchArticlesAdapter(articleLoader::setAutoRefresh, actions);
        listHelper.bindData(this, articleLoader, adapter);
        impressionTracker.start(listView, getFeedsTag());
    }

    private Boolean onLikeClicked(Article article) {
        requestLike(article);
        // Returns null rather than a result; the outcome is shown later by `onLikeResult`.
        return null;
    }

    private Boolean onFollowClicked(Article article) {
        return toggleFollow(article);
    }

    private Boolean onArticleClicked(Article article) {
        EventTracker.logEvent(30050003, "type", "资讯文章");
        ArticleActionLogger.logClick(article, 1, getFeedsTag());

        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/moment/article/detail/%s", article.getId()))
                .putParam("articleExtendInfo", article.getExtendInfo())
                .build();
        return Router.getInstance().open(getActivity(), request);
    }

    private Boolean onColumnClicked(Article article) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.CHINA, "/android/column/article_list/page?sourceId=%d", article.getSourceInfo().getId()))
                .build();
        return Router.getInstance().open(getActivity(), request);
    }

    private void initHelpers() {
        // Both values come from the overridable getters, so subclasses change page type and feed
        // tag here.
        articleLoader = new ArticleSearchLoader(getPageType(), getFeedsTag());
        likeRequest = new ExploreLikeViewModel();
    }

    @Override
    public void onDestroy() {
        if (impressionTracker != null) {
            impressionTracker.flush();
        }
        super.onDestroy();
    }

    private void requestLike(Article article) {
        // drop observers left from an earlier request before observing the new one
        likeRequest.getLikeState(false).removeObservers(this);
        likeRequest.getLikeState(true).observe(this, result -> onLikeResult(article, result));
        // Uses the request id from the extend info when present, or -1 when the article has none.
        long sug = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        likeRequest.like(article.isLike(), article.getId(), 1, sug, getFeedsTag());
    }

    private void onLikeResult(Article article, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // The flag is flipped first, so the count step below reads the new value: unliked
                // with 10 likes becomes liked with 11; liked with 11 becomes unliked with 10.
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                // Only states 1 and 2 detach observers; any other state leaves the observer
                // waiting for a later result.
                likeRequest.getLikeState(false).removeObservers(this);
                break;
            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                // Redraws the row from the unchanged article.
                adapter.updateArticle(article);
                likeRequest.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private boolean toggleFollow(Article article) {
        // Guests are sent to log in instead. The row is redrawn, and false tells the adapter
        // nothing was toggled.
        if (AccountManager.getInstance().isGuest()) {
            adapter.updateArticle(article);
            AccountManager.login(getFbActivity());
            return false;
        }

        // A new view model is made on every tap, and each tap's observer captures its own article
        // and model.
        ColumnInterestViewModel interestModel = new ColumnInterestViewModel();
        interestModel.loadInterest(false).removeObservers(this);
        interestModel.loadInterest(true).observe(this, result -> onFollowResult(article, interestModel, result));
        // Passes the current interest flag so the model knows which direction to toggle.
        interestModel.toggleInterest(article.getSourceInfo().getId(), article.getSourceInfo().isInterest());
        return true;
    }

    private void onFollowResult(Article article, ColumnInterestViewModel interestModel, ApiResult result) {
        switch (result.getState()) {
            case 1:
                article.getSourceInfo().setInterest(!article.getSourceInfo().isInterest());
                article.getSourceInfo().setInterestNum(article.getSourceInfo().getInterestNum()
                        + (article.getSourceInfo().isInterest() ? 1 : -1));
                // Redraws every row, not just this one, after the interest flag and count have
                // been flipped.
                adapter.notifyDataSetChanged();
                interestModel.loadInterest(false).removeObservers(this);
                break;
            case 2:
                // The flag is still unchanged here, so a currently followed source means the
                // unfollow failed.
                ToastUtils.showShort(article.getSourceInfo().isInterest() ? "取消关注失败" : "关注失败");
                interestModel.loadInterest(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    public void search(String keyword, boolean force) {
        // Calls with the same keyword are ignored unless `force` is set. A null keyword throws
        // here.
        if (!keyword.equals(this.keyword) || force) {
            articleLoader.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    protected int getPageType() {
        return 0;
    }

    protected String getFeedsTag() {
        return "vallenix.feeds.search.zixun";
    }
}

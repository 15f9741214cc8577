/*
 * Shows a column's article list in a pull-to-refresh recycler. onActivityCreated reads the column
 * id from the arguments and gets a list view model scoped to the hosting activity. It hands that
 * view model and an adapter to a LoadListController, which creates the view and binds the data.
 * Item callbacks come back here. A like goes through ExploreLikeViewModel and flips the article's
 * local like state on success. A detail tap opens the article at once, or for member articles only
 * after the member states show a valid membership. A source tap routes to that source's article
 * list.
 */
package com.vallenix.android.moment.article.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.viewholder.ArticleViewHolder;
import com.vallenix.android.retrofit.observer.ApiObserverNew;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collection;
import java.util.Locale;

import unnamed.ArticleActions;
import unnamed.ArticleListAdapter;
import unnamed.ColumnArticlesViewModel;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.LoadListController;
import unnamed.MemberArticleHelper;
import unnamed.MemberRepository;
import unnamed.OffsetItemDecoration;
import unnamed.PullRefreshable;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class ColumnArticlesFragment extends FbFragment implements PullRefreshable {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    /**
     * createContentView and onActivityCreated both use this one instance, first to create the view
     * and then to bind the data into it.
     */
    private LoadListController<Article, Long, ArticleViewHolder> listHelper
            = new LoadListController<>();
    private ExploreLikeViewModel likeHelper = new ExploreLikeViewModel();

    private ArticleListAdapter adapter;
    private ColumnArticlesViewModel viewModel;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listHelper.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        recyclerView.addItemDecoration(new OffsetItemDecoration(getContext()));

        Bundle arguments = getArguments();
        // getArguments must be non-null here, and a missing key yields 0 as the column id.
        int columnId = arguments.getInt("column.id");
        // The key is the string "false". If an instance of this class is already stored under that
        // key for the activity, it is returned as it is, whatever columnId this factory was given.
        viewModel = ViewModelProviders.of(getActivity(), new ColumnArticlesViewModel.ColumnArticlesFactory(columnId))
                .get(Boolean.FALSE.toString(), ColumnArticlesViewModel.class);
        ArticleActions articleActions = new ArticleActions.Builder()
                .setOnLike(this::onLikeClick)
                .setOnDetail(this::onArticleClick)
                .setOnColumnList(this::onSourceClick)
                .build();
        // The adapter passes auto-refresh changes straight to the view model and routes item
        // clicks through articleActions.
        adapter = new ArticleListAdapter(viewModel::setAutoRefresh, articleActions);

        listHelper.bindData(this, viewModel, adapter, false);
        viewModel.loadIfEmpty();
    }

    /**
     * Returns null; the like itself finishes asynchronously in onLikeResult.
     */
    private Boolean onLikeClick(Article article) {
        likeArticle(article, adapter);
        EventTracker.logEvent(30040523L, new Object[0]);

        return null;
    }

    private Boolean onSourceClick(Article article) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.CHINA, "/android/column/article_list/page?sourceId=%d", article.getSourceInfo().getId()))
                .build();
        return Router.getInstance().open(getActivity(), request);
    }

    private Boolean onArticleClick(Article article) {
        EventTracker.logEvent(30040522L, new Object[0]);
        // Member articles need a membership check first. The loading dialog shown here is hidden
        // on both the data path and the error path.
        if (article.isMemberArticle()) {
            getDialogManager().showLoading(getActivity(), "");
            MemberRepository.getInstance().getAllMemberStates()
                    .subscribe(new ApiObserverNew<Collection<UserMemberState>>(this) {
                        @Override
                        public void onData(Collection<UserMemberState> memberStates) {
                            ColumnArticlesFragment.this.getDialogManager().hideLoading();
                            // With a valid membership the detail opens; otherwise the purchase
                            // dialog is shown.
                            if (MemberArticleHelper.hasValidMember(memberStates)) {
                                MemberArticleHelper.openArticleDetail(ColumnArticlesFragment.this.getContext(), article);
                            } else {
                                MemberArticleHelper.showBuyDialog(ColumnArticlesFragment.this.getFbActivity());
                            }
                        }

                        @Override
                        public void handleError(Throwable e) {
                            super.handleError(e);
                            ColumnArticlesFragment.this.getDialogManager().hideLoading();
                        }
                    });
        } else {
            MemberArticleHelper.openArticleDetail(getContext(), article);
        }

        return null;
    }

    private void likeArticle(Article article, ArticleListAdapter adapter) {
        // Observers on getLikeState(false) are removed before a new one is attached to
        // getLikeState(true), which captures this article for the callback. onLikeResult removes
        // them again once state 1 or 2 arrives.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, (it) -> {
            onLikeResult(article, it);
        });
        long reqId;
        // Without extend info, the like request is sent with reqId -1.
        if (article.getExtendInfo() != null) {
            reqId = article.getExtendInfo().getReqId();
        } else {
            reqId = -1;
        }
        likeHelper.like(article.isLike(), article.getId(), 1, reqId, getFeedSource());
    }

    /**
     * State 1 inverts the like flag and moves the count with it: an unliked article with 10 likes
     * becomes liked with 11, and a liked one with 10 becomes unliked with 9. State 2 shows the
     * server message, or a fixed fallback text when the message is empty. Any other state leaves
     * the observer attached, so a later state still arrives.
     */
    private void onLikeResult(Article article, ApiResult requestResult) {
        switch (requestResult.getState()) {
            case 1:
                // 成功
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                return;
            case 2:
                // 失败
                String message = requestResult.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                likeHelper.getLikeState(false).removeObservers(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    private String getFeedSource() {
        return "vallenix.feeds.zixun.column";
    }
}

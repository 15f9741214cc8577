/*
 * Lists favorited articles, posts and questions in one paged FavoriteListAdapter.
 * onActivityCreated shares a FavoriteListViewModel with the activity, builds action objects whose
 * callbacks route back into this fragment, and binds everything through a LoadListController. Like
 * and favorite toggles go through ExploreLikeViewModel, whose result state is observed with this
 * fragment as the lifecycle owner. When a favorite is cancelled here, or a detail screen reports
 * one cancelled, the row is removed and a CancelCollectionBean is handed to a UserHomeActivity
 * host.
 */
package com.vallenix.android.moment.post.homepage.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.post.data.CancelCollectionBean;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.UserHomeActivity;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Collection;

import unnamed.ArticleActionLogger;
import unnamed.ArticleActions;
import unnamed.BottomSheet;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.FavoriteListAdapter;
import unnamed.FavoriteListViewModel;
import unnamed.LoadListController;
import unnamed.LoginHelper;
import unnamed.MemberArticleHelper;
import unnamed.MemberRepository;
import unnamed.OffsetItemDecoration;
import unnamed.PostActionFilters;
import unnamed.PullRefreshable;
import unnamed.QuestionActions;
import unnamed.ApiResult;
import unnamed.UserFollowHelper;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class UserFavoritesFragment extends FbFragment implements PullRefreshable {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    private FavoriteListAdapter adapter;

    /**
     * Supplies the list view in createContentView, and later binds the view model and adapter to
     * it.
     */
    private LoadListController<Favorite, Long, RecyclerView.ViewHolder> delegate3 = new LoadListController<>();
    private UserFollowHelper relationHelper = new UserFollowHelper();
    /**
     * One helper serves every like and favorite request; each toggle registers a new observer that
     * captures the item just tapped.
     */
    private ExploreLikeViewModel interactionHelper = new ExploreLikeViewModel();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return delegate3.createView(inflater, parent);
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Taken from the activity's provider, so it lives as long as the host activity rather than
        // this fragment.
        FavoriteListViewModel viewModel = ViewModelProviders.of(getActivity()).get(FavoriteListViewModel.class);
        ArticleActions articleActions = new ArticleActions.Builder()
                .setOnLike(this::onArticleLikeClick)
                .setOnShare(this::showArticleMenu)
                .setOnDetail(this::openArticle)
                .buildForFragment(this);
        PostActionFilters postFilters = new PostActionFilters.PostActionFiltersBuilder()
                .setPrimaryFilter(this::showPostOptions)
                .setSecondaryFilter(this::onPostLikeClick)
                .setTertiaryFilter(this::checkPostRelation)
                .forFragment(this);
        QuestionActions questionActions = new QuestionActions.Builder()
                .setActionListener(this::onQuestionLikeClick).build(this);
        // The adapter gets setAutoRefresh as its load-more callback plus the three action sets;
        // reloadIfEmpty runs only after the adapter is bound.
        adapter = new FavoriteListAdapter(viewModel::setAutoRefresh, articleActions, postFilters, questionActions);
        delegate3.bindData(this, viewModel, adapter, false);
        viewModel.reloadIfEmpty();
        recyclerView.addItemDecoration(new OffsetItemDecoration(getContext()));
    }

    private Boolean onArticleLikeClick(Article article) {
        toggleArticleLike(article, adapter);
        return true;
    }

    private Boolean showArticleMenu(Article article) {
        showArticleOptions(article, adapter);
        return true;
    }

    private Boolean openArticle(Article article) {
        return handleArticleTap(article);
    }

    private Boolean showPostOptions(Post post) {
        showPostOptions(post, adapter);
        return true;
    }

    private Boolean onPostLikeClick(Post post) {
        togglePostLike(post, adapter);
        return true;
    }

    private Boolean onQuestionLikeClick(Question question) {
        toggleQuestionLike(question, adapter);
        return true;
    }

    /**
     * Member articles first fetch all member states under a loading dialog: a valid membership
     * opens the detail, otherwise a purchase dialog is shown. Other articles open directly, and
     * the dialog is hidden on both success and error.
     */
    private Boolean handleArticleTap(Article article) {
        if (article.isMemberArticle()) {
            getDialogManager().showLoading(getActivity(), "");
            MemberRepository.getInstance().getAllMemberStates().subscribe(new ApiObserverNew<Collection<UserMemberState>>(this) {
                @Override
                public void onData(Collection<UserMemberState> states) {
                    getDialogManager().hideLoading();
                    if (MemberArticleHelper.hasValidMember(states)) {
                        MemberArticleHelper.openArticleDetail(getContext(), article);
                    } else {
                        MemberArticleHelper.showBuyDialog(getFbActivity());
                    }
                }

                @Override
                public void handleError(Throwable throwable) {
                    super.handleError(throwable);
                    getDialogManager().hideLoading();
                }
            });
        } else {
            MemberArticleHelper.openArticleDetail(getContext(), article);
        }
        return null;
    }

    /**
     * Detail screens return an Attribute in the result Intent under its class name; a missing
     * Intent or extra leaves it null, and then nothing is removed.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        Attribute attribute;
        if (data == null) {
            attribute = null;
        } else {
            attribute = data.getParcelableExtra(Attribute.class.getName());
        }

        switch (requestCode) {
            // Request 1991 cancels with bean type 2, the code sent for articles below, and 1992
            // with type 1, the post code; a row is removed only when the returned Attribute is no
            // longer a favorite.
            case 1991:
                if (adapter == null || attribute == null || attribute.isFavorite()) {
                    break;
                }
                adapter.removeItem(attribute);
                sendCancelCollection(new CancelCollectionBean(2, attribute.getId()));
                break;
            case 1992:
                if (adapter == null || attribute == null || attribute.isFavorite()) {
                    break;
                }
                adapter.removeItem(attribute);
                sendCancelCollection(new CancelCollectionBean(1, attribute.getId()));
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void showPostOptions(Post post, FavoriteListAdapter adapter) {
        // Tourist sessions are sent to login instead of seeing the menu.
        if (UserSession.getInstance().isTourist()) {
            LoginHelper.login(getFbActivity(), false);
            return;
        }

        // The sheet has a single cancel-favorite item, so any selection toggles the post's
        // favorite.
        new BottomSheet().setCancelText(getString(R.string.cancel))
                .addItem("取消收藏")
                .setItemClickListener((index, item) -> onPostOptionSelected(post, adapter, index, item))
                .setOnClickListener(UserFavoritesFragment::trackCancelPostClick)
                .show(ptrFrameLayout);
    }

    /**
     * Index and item are ignored because the menu has only one entry.
     */
    private void onPostOptionSelected(Post post, FavoriteListAdapter adapter, int index, BottomSheet.BottomSheetItem item) {
        togglePostFavor(post, adapter);
    }

    private static void trackCancelPostClick(View v) {
        EventTracker.logEvent(30040112L, "state", "取消");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void toggleArticleLike(Article article, FavoriteListAdapter adapter) {
        // Observers this fragment holds on getLikeState(false) are removed before a new one for
        // this article is registered on getLikeState(true); the handler removes them again on
        // state 1 or 2.
        interactionHelper.getLikeState(false).removeObservers(this);
        interactionHelper.getLikeState(true).observe(this, result -> handleArticleLikeResult(article, result));

        // reqId is -1 when the article has no extend info; 1 is the article type code, as in
        // Favorite.getScore.
        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        interactionHelper.like(article.isLike(), article.getId(), 1, reqId, getFeedsSource());
    }

    private void handleArticleLikeResult(Article article, ApiResult result) {
        // State 2 shows the server message, or a default failure text when it is empty, and leaves
        // the article unchanged. State 1 flips the like flag. Any other state does nothing and
        // keeps the observer.
        switch (result.getState()) {
            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
            case 1:
                article.setLike(!article.isLike());
                // The count follows the new flag: an unliked article with 10 likes becomes liked
                // with 11, and a liked one with 11 becomes unliked with 10.
                article.setLikeNum(article.getLikeNum() + (!article.isLike() ? -1 : 1));
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private void togglePostLike(Post post, FavoriteListAdapter adapter) {
        interactionHelper.getLikeState(false).removeObservers(this);
        interactionHelper.getLikeState(true).observe(this, result -> handlePostLikeResult(post, adapter, result));

        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        interactionHelper.like(post.getLiked(), post.getId(), 3, reqId, getFeedsSource());
    }

    private void handlePostLikeResult(Post post, FavoriteListAdapter adapter, ApiResult result) {
        switch (result.getState()) {
            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                // Unlike the article and question paths, a failed post like also redraws the
                // post's row through updatePost.
                adapter.updatePost(post);
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (!post.getLiked() ? -1 : 1));
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private void toggleQuestionLike(Question question, FavoriteListAdapter adapter) {
        interactionHelper.getLikeState(false).removeObservers(this);
        interactionHelper.getLikeState(true).observe(this, result -> handleQuestionLikeResult(question, result));

        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        interactionHelper.like(question.getIsLiked(), question.getId(), 5, reqId, getFeedsSource());
    }

    private void handleQuestionLikeResult(Question question, ApiResult result) {
        switch (result.getState()) {
            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
            case 1:
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (!question.getIsLiked() ? -1 : 1));
                interactionHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    /**
     * Uses the same observer pattern as the like toggles, on the favorite state; 3 is the post
     * type code.
     */
    private void togglePostFavor(Post post, FavoriteListAdapter adapter) {
        interactionHelper.getFavoriteState(false).removeObservers(this);
        interactionHelper.getFavoriteState(true).observe(this, result -> handlePostFavorResult(post, adapter, result));

        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        interactionHelper.favorite(post.getFavored(), post.getId(), 3, reqId, getFeedsSource());
    }

    private void handlePostFavorResult(Post post, FavoriteListAdapter adapter, ApiResult result) {
        switch (result.getState()) {
            case 2:
                // getFavored still holds the value from before the request, so a post that is
                // still favored gets the cancel-failed text.
                if (post.getFavored()) {
                    ToastUtils.showShort("取消收藏失败");
                } else {
                    ToastUtils.showShort("收藏失败");
                }
                interactionHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 1:
                // On success the flag flips; a post that is no longer favored leaves the list and
                // is reported to the host with bean type 1.
                post.setFavored(!post.getFavored());
                if (!post.getFavored()) {
                    adapter.removeItem(post);
                    sendCancelCollection(new CancelCollectionBean(1, post.getId()));
                }
                interactionHelper.getFavoriteState(false).removeObservers(this);
                break;
        }
    }

    private boolean checkPostRelation(Post post) {
        // Always returns true; the callback later says whether only the relation changed, in which
        // case every row is redrawn, otherwise only this post's row.
        relationHelper.toggleFollow(this, post.getUserRelation(), b -> refreshPostRelation(post, b));
        return true;
    }

    private Boolean refreshPostRelation(Post post, Boolean isRelationOnly) {
        if (isRelationOnly) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.updatePost(post);
        }
        return true;
    }


    /**
     * The single item reads as cancel or add depending on isFavor; index 0 toggles the favorite,
     * and any other index logs a dislike.
     */
    private boolean showArticleOptions(Article article, FavoriteListAdapter adapter) {
        new BottomSheet().setCancelText(getString(R.string.cancel))
                .addItem(article.isFavor() ? "取消收藏" : "收藏本条内容")
                .setItemClickListener((index, item) -> onArticleOptionSelected(article, adapter, index, item))
                .setOnClickListener(UserFavoritesFragment::trackCancelArticleClick)
                .show(ptrFrameLayout);
        return true;
    }

    private void onArticleOptionSelected(Article article, FavoriteListAdapter adapter, int index, BottomSheet.BottomSheetItem item) {
        if (index == 0) {
            toggleArticleFavor(article, adapter);
        } else {
            ArticleActionLogger.logDislike(article, 2);
        }
    }

    private static void trackCancelArticleClick(View v) {
        EventTracker.logEvent(30040112L, "state", "取消");

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void toggleArticleFavor(Article article, FavoriteListAdapter adapter) {
        interactionHelper.getFavoriteState(false).removeObservers(this);
        interactionHelper.getFavoriteState(true).observe(this, result -> handleArticleFavorResult(article, adapter, result));

        long reqId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        // 1 is the article type code; reqId falls back to -1 as in the like requests.
        interactionHelper.favorite(article.isFavor(), article.getId(), 1, reqId, null);
    }

    /**
     * On failure isFavor still holds the old value, so it picks the cancel or add fallback text
     * when the server message is empty.
     */
    private void handleArticleFavorResult(Article article, FavoriteListAdapter adapter, ApiResult result) {
        switch (result.getState()) {
            case 2:
                String message = result.getMessage();
                if (article.isFavor()) {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "取消收藏失败" : message);
                } else {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "收藏失败" : message);
                }
                interactionHelper.getFavoriteState(false).removeObservers(this);
                break;
            case 1:
                // After the flag flips, the row is redrawn first; a newly favored article gets a
                // success toast, and an unfavored one is removed and reported with bean type 2.
                article.setFavor(!article.isFavor());
                adapter.updateArticle(article);
                interactionHelper.getFavoriteState(false).removeObservers(this);
                if (article.isFavor()) {
                    ToastUtils.showShort("收藏成功");
                } else {
                    adapter.removeItem(article);
                    sendCancelCollection(new CancelCollectionBean(2, article.getId()));
                }

                break;
        }
    }

    /**
     * Only a UserHomeActivity host collects cancelled favorites; in any other activity the bean is
     * dropped.
     */
    public void sendCancelCollection(CancelCollectionBean bean) {
        FragmentActivity activity = getActivity();
        if (activity instanceof UserHomeActivity) {
            ((UserHomeActivity) activity).addCancelCollection(bean);
        }
    }

    /**
     * Feed source sent with like requests and post favorite requests.
     */
    private String getFeedsSource() {
        return "vallenix.feeds.fav";
    }
}

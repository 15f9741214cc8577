/*
 * Shows a paged feed together with a panel of suggested follows that the user can tick and submit
 * in one batch request. onActivityCreated sets up the suggestion list and obtains
 * DefaultFollowLoader. It then builds the FeedAdapter, whose like, favorite, menu, follow,
 * forward, detail and image callbacks route back into this fragment. Finally it binds paging,
 * observes the follow LiveData and starts the first refresh. Pages opened through Router carry
 * request codes that onActivityResult maps back to adapter updates. All like and favorite calls
 * share one ExploreLikeViewModel, whose observers are swapped on each request.
 */
package com.vallenix.android.moment.home.collects;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.business.moment.utils.PostImageUtil;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.home.collects.data.BatchFollowReqData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowItemData;
import com.vallenix.android.moment.home.collects.data.DefaultFollowResp;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.post.data.CancelCollectionBean;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;

import unnamed.ArticleActions;
import unnamed.ArticleActionLogger;
import unnamed.BottomSheet;
import unnamed.CollectionUtils2;
import unnamed.DefaultFollowAdapter;
import unnamed.DefaultFollowLoader;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.FeedAdapter;
import unnamed.FeedListBinder;
import unnamed.JsonUtils3;
import unnamed.PagingViewModel;
import unnamed.PostActionFilters;
import unnamed.PostActionViewModel;
import unnamed.PostStatLogger;
import unnamed.PostViewTimer;
import unnamed.PullRefreshable;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserFollowHelper;
import androidx.lifecycle.ViewModelProviders;

public class CollectFragment extends FbFragment implements PullRefreshable
{
    @BindView(R.id.pull_refresh_container)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.default_follow_list)
    RecyclerView defaultFollowList;
    @BindView(R.id.default_follow_bottom_submit)
    TextView defaultFollowBottomSubmit;
    @BindView(R.id.default_follow_bottom_submit_panel)
    View defaultFollowBottomSubmitPanel;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.loading)
    View loading;

    /**
     * Created only in initAdapter, so it stays null until onActivityCreated runs; onActivityResult
     * and onConfigurationChanged check for null before using it.
     */
    private FeedAdapter adapter;
    /**
     * Assigned in onActivityCreated; onClickRetryButton and the adapter's auto-refresh callback
     * depend on it being set first.
     */
    private DefaultFollowLoader viewModel;

    private FeedListBinder<BaseData, Long, RecyclerView.ViewHolder> pagingHelper = new FeedListBinder<>();

    /**
     * Built during field initialisation with the user follow source string and handed to
     * buildPostMenu for each post menu.
     */
    private PostActionViewModel followDialog = new PostActionViewModel(getUserFollowSource());
    /**
     * Shared by every like and favorite request. Each request removes the observers on the state
     * LiveData before observing it again, so that only the item from the latest request receives
     * the result.
     */
    private ExploreLikeViewModel reactionHelper = new ExploreLikeViewModel();
    /**
     * Started when the image viewer is opened and stopped when a result with request code 1902
     * comes back.
     */
    private PostViewTimer postTracker = new PostViewTimer();
    private UserFollowHelper followHelper = new UserFollowHelper();

    /**
     * Each tap on an item recounts the checked items, so the submit button's enabled flag,
     * background and count label stay in step. For example, 3 checked gives an enabled button
     * showing 3, and 0 checked disables it with the disabled background.
     */
    private DefaultFollowAdapter defaultFollowAdapter = new DefaultFollowAdapter(new DefaultFollowAdapter.ItemClickListener()
    {
        @Override
        public void onClickItem(int pos)
        {
            int num = defaultFollowAdapter.countChecked();
            defaultFollowBottomSubmit.setEnabled(num > 0);
            defaultFollowBottomSubmit.setBackgroundResource(num > 0 ?
                    R.drawable.moment_collect_fragment_default_follow_bottom_submit_enable :
                    R.drawable.moment_collect_fragment_default_follow_bottom_submit_disable);
            defaultFollowBottomSubmit.setText("（已选 " + num + " ）关注");
        }
    });

    @Override
    public View createContentView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = pagingHelper.createView(inflater, container, R.layout.moment_collect_fragment);
        return view;
    }


    /**
     * Order matters here: the adapter must exist before bindWithLoad receives it, and the follow
     * observer is registered before refresh so the first response is rendered.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        defaultFollowList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        defaultFollowList.setAdapter(defaultFollowAdapter);
        viewModel = ViewModelProviders.of(this).get(DefaultFollowLoader.class);
        initAdapter(viewModel);
        pagingHelper.bindWithLoad(this, viewModel, adapter, false);
        viewModel.getFollowLiveData().observe(this, resp -> renderDefaultFollows(resp));
        viewModel.refresh();
    }

    /**
     * Hides the loading view and the feed container in every case. The suggestion list and submit
     * panel are shown when the response is flagged hidden or has items, and the empty hint is
     * shown only when neither holds. The items are passed to the adapter in both branches.
     */
    private void renderDefaultFollows(DefaultFollowResp<List<DefaultFollowItemData>> resp)
    {
        boolean empty = CollectionUtils2.isEmpty(resp.getData());
        loading.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.GONE);
        if (resp.isHide() || !empty)
        {
            defaultFollowList.setVisibility(View.VISIBLE);
            defaultFollowBottomSubmitPanel.setVisibility(View.VISIBLE);
            showEmptyHint(hint, false);
        }
        else
        {
            defaultFollowList.setVisibility(View.GONE);
            defaultFollowBottomSubmitPanel.setVisibility(View.GONE);
            showEmptyHint(hint, true);
        }
        defaultFollowAdapter.setItems(resp.getData());
    }

    /**
     * Also used after a successful batch follow. It hides everything except the loading view and
     * reloads, and renderDefaultFollows restores the right views when the LiveData fires.
     */
    @OnClick(R.id.hint)
    protected void onClickRetryButton()
    {
        defaultFollowList.setVisibility(View.GONE);
        defaultFollowBottomSubmitPanel.setVisibility(View.GONE);
        hint.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        viewModel.refresh();
    }

    /**
     * Shows a blocking loading dialog and sends the checked items in a BatchFollowReqData. A true
     * response reloads the suggestions through onClickRetryButton, while a false response only
     * dismisses the dialog.
     */
    @OnClick(R.id.default_follow_bottom_submit)
    protected void onClickFollow()
    {
        getDialogManager().show(getActivity(), getActivity().getString(R.string.loading));
        BatchFollowReqData req = new BatchFollowReqData();
        req.setFollowList(defaultFollowAdapter.collectCheckedFollows());
        HeraApis.create().batchFollow(req).subscribe(new ApiObserver<BaseRsp<Boolean>>(this)
        {
            @Override
            public void onData(BaseRsp<Boolean> rsp)
            {
                getDialogManager().dismiss();
                if (rsp.getData())
                {
                    onClickRetryButton();
                }
            }

            @Override
            public void onError(Throwable e)
            {
                super.onError(e);
                getDialogManager().dismiss();
                // Only ApiFailException carries a server message; any other error, or an empty
                // message, falls back to the fixed toast text.
                String err = e instanceof ApiFailException ? ((ApiFailException) e).getMsg() : null;
                ToastUtils.showShort(CollectionUtils2.isEmpty(err) ? "加载失败" : err);
            }
        });
    }

    /**
     * The request codes match those set when routing from this fragment: 1902 is the image viewer,
     * 1992 the post detail, 6001 the report page and 1970 the forward page. Whichever branch runs,
     * including the default one, the whole adapter is rebound at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // image viewer closed
            case 1902:
            {
                if (postTracker != null)
                {
                    postTracker.stop();
                }
                break;
            }
            case 1991:
            case 1992:
            {
                // The returned Attribute carries the post id and its current favorite state, which
                // are applied to the matching adapter entry.
                if (null != data && null != adapter)
                {
                    Attribute attribute = data.getParcelableExtra(Attribute.class.getName());
                    if (attribute != null)
                    {
                        updateFavorite(attribute.getId(), attribute.isFavorite());
                    }
                }
                break;
            }
            // report page; a reported post is removed, then falls through to the cancelled collections
            case 6001:
            {
                if (resultCode == Activity.RESULT_OK)
                {
                    Post post = new Post();
                    post.setId(data.getLongExtra("postId", -1));
                    adapter.removePost(post);
                }
            }
            case 2002:
            {
                // Each listed id is marked as not favorited; a missing list or null entries are
                // skipped.
                List<CancelCollectionBean> cancelCollectionList = data == null ? null : data.getParcelableArrayListExtra("cancelCollectionList");
                for (int i = 0; cancelCollectionList != null && i < cancelCollectionList.size(); i++)
                {
                    CancelCollectionBean cancelCollectionBean = cancelCollectionList.get(i);
                    if (cancelCollectionBean != null)
                    {
                        updateFavorite(cancelCollectionBean.id, false);
                    }
                }
            }
            break;
            // forward page
            case 1970:
            {
                if (resultCode == Activity.RESULT_OK && null != data && null != adapter)
                {
                    // The forward page returns the updated post as JSON, which replaces the
                    // matching entry in the adapter.
                    Post post = JsonUtils3.fromJson(data.getStringExtra("FORWARD_TARGET_POST"),
                            Post.class);
                    adapter.replacePost(post);
                }
                break;
            }
            default:
            {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Only on tablets is the list rebound after a configuration change; on other devices
        // nothing more happens here.
        if (PostImageUtil.isTablet(getContext()) && adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    private void updateFavorite(long id, boolean isFavorite)
    {
        adapter.updateFavorState(id, isFavorite);
    }


    @Override
    public boolean isRefreshable()
    {
        return true;
    }

    // pull-to-refresh stays enabled while a refresh is still running
    @Override
    public void setRefreshEnabled(boolean b)
    {
        // Can be called before the views are bound or after they are unbound, so a missing layout
        // is ignored.
        if (refreshLayout == null)
        {
            return;
        }
        boolean enabled = b;
        if (!enabled)
        {
            enabled = refreshLayout.isRefreshing();
        }
        refreshLayout.setEnabled(enabled);
    }

    /**
     * Maps each article and post action to a method reference in this fragment. The adapter's
     * first argument lets it toggle auto refresh on the paging view model.
     */
    private void initAdapter(PagingViewModel viewModel)
    {
        ArticleActions articleActions = new ArticleActions.Builder()
                .setOnLike(this::likeArticle)
                .setOnShare(this::showArticleMenu)
                .buildForFragment(this);

        PostActionFilters postActionFilters = new PostActionFilters.PostActionFiltersBuilder()
                .setSecondaryFilter(this::likePost)
                .setPrimaryFilter(this::showPostMenu)
                .setTertiaryFilter(this::followPostAuthor)
                .setForwardFilter(this::forwardPost)
                .setDetailFilter(this::openPostDetail)
                .setImageViewFilter(this::viewPostImages)
                .forFragment(this);

        adapter = new FeedAdapter(viewModel::setAutoRefresh, articleActions, postActionFilters);
    }

    /**
     * Always reports the click as handled; the like result arrives later through
     * onArticleLikeResult.
     */
    private Boolean likeArticle(Article article)
    {
        requestArticleLike(article, adapter);
        return true;
    }

    private Boolean showArticleMenu(Article article)
    {
        buildArticleMenu(article, adapter);
        return true;
    }

    private Boolean likePost(Post post)
    {
        return requestPostLike(post, adapter);
    }

    private Boolean showPostMenu(Post post)
    {
        return buildPostMenu(post, followDialog, adapter);
    }

    /**
     * Opens the forward page with request code 1970; its OK result, carrying the updated post as
     * JSON, is handled in onActivityResult.
     */
    private Boolean forwardPost(Post post)
    {
        EventTracker.logEvent(30030009L);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", post).build();
        return Router.getInstance().open(this, request);
    }

    /**
     * Opens the detail page with request code 1992; the Attribute it returns updates the post's
     * favorite state.
     */
    private Boolean openPostDetail(Post post)
    {
        EventTracker.logEvent(30030006L);
        EventTracker.logEvent(30030007L);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/detail")
                .setRequestCode(1992)
                .putParam("postId", post.getId())
                .build();
        return Router.getInstance().open(CollectFragment.this, request);
    }

    /**
     * Scrolls to the top and re-enables pull-to-refresh on both the layout and the paging helper.
     */
    public void refresh()
    {
        recyclerView.scrollToPosition(0);
        refreshLayout.setEnabled(true);
        pagingHelper.setRefreshEnabled(true);
    }

    /**
     * Swaps the like observer so that the result updates this article. The request id comes from
     * the extend info, or is -1 when that is absent. Articles pass 1 as the type argument and the
     * article follow source, while posts pass 3 and the user source.
     */
    private void requestArticleLike(Article article, FeedAdapter adapter)
    {
        reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
        reactionHelper.getLikeState(true)
                .observe(CollectFragment.this, (result) -> onArticleLikeResult(article, adapter, result));

        long articleRequestId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        reactionHelper.like(article.isLike(), article.getId(), 1, articleRequestId,
                getFollowSource());
    }

    /**
     * State 1 flips the local like flag and then adjusts the count by the new flag, so an article
     * liked with 10 likes becomes unliked with 9. State 2 shows the server message or a fallback
     * and redraws the article. Both states remove the observer; any other state leaves it
     * listening.
     */
    private void onArticleLikeResult(Article article, FeedAdapter adapter, ApiResult result)
    {
        switch (result.getState())
        {
            case 1:
                article.setLike(!article.isLike());
                article.setLikeNum(article.getLikeNum() + (article.isLike() ? 1 : -1));
                reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
                break;

            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                adapter.replaceArticle(article);
                reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
                break;
        }
    }

    /**
     * The click event is logged only when the post was not yet liked, that is, when the request
     * adds a like rather than removing one.
     */
    private boolean requestPostLike(Post post, FeedAdapter adapter)
    {
        reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
        reactionHelper.getLikeState(true)
                .observe(CollectFragment.this, (result) -> onPostLikeResult(post, adapter, result));

        long postRequestId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;

        reactionHelper.like(post.getLiked(), post.getId(), 3, postRequestId, getUserFollowSource());
        if (!post.getLiked())
        {
            EventTracker.logEvent(30030008L);
        }
        return true;
    }

    /**
     * Works like onArticleLikeResult but for posts: success flips liked and shifts likeNum by one,
     * and failure shows a toast and redraws the post through the adapter.
     */
    private void onPostLikeResult(Post post, FeedAdapter adapter, ApiResult result)
    {
        switch (result.getState())
        {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
                break;

            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                adapter.replacePost(post);
                reactionHelper.getLikeState(false).removeObservers(CollectFragment.this);
                break;
        }
    }

    /**
     * toggleFollow receives the post author's relation and reports the new follow state to
     * onFollowStateChanged.
     */
    private boolean followPostAuthor(Post post)
    {
        followHelper.toggleFollow(CollectFragment.this, post.getUserRelation(),
                (followState) -> onFollowStateChanged(post, followState));
        return true;
    }

    /**
     * Returns true whether or not the adapter exists. A follow rebinds the whole list, while an
     * unfollow replaces only this post's entry.
     */
    private Boolean onFollowStateChanged(Post post, Boolean isFollowed)
    {
        if (adapter == null)
        {
            return true;
        }

        if (isFollowed)
        {
            adapter.notifyDataSetChanged();
        }
        else
        {
            adapter.replacePost(post);
        }
        return true;
    }

    /**
     * The menu has a single item, whose label depends on whether the article is already favorited.
     */
    private boolean buildArticleMenu(final Article article, final FeedAdapter adapter)
    {
        String collectText = article.isFavor() ? "取消收藏" : "收藏本条内容";
        new BottomSheet()
                .setCancelText(getString(R.string.cancel))
                .addItem(collectText)
                .setItemClickListener((index, item) -> onArticleMenuClick(article, adapter, index, item))
                .setOnClickListener(CollectFragment::trackArticleMenuClick)
                .show(refreshLayout);
        return true;
    }

    private void onArticleMenuClick(
            Article article,
            FeedAdapter adapter,
            int index,
            BottomSheet.BottomSheetItem item)
    {
        // Index 0 is the favorite item; any other index logs a dislike with the value 2 and does
        // nothing else.
        if (index != 0)
        {
            ArticleActionLogger.logDislike(article, 2);
            return;
        }
        requestArticleFavor(article, adapter);
    }

    /**
     * Runs for the cancel click: it logs the cancel event and then forwards the view to the
     * analytics click tracking.
     */
    private static void trackArticleMenuClick(View v)
    {
        EventTracker.logEvent(30040112L, "state", "取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Follows the same observer swap as requestArticleLike, but on the favorite state.
     */
    protected void requestArticleFavor(Article article, FeedAdapter adapter)
    {
        reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
        reactionHelper.getFavoriteState(true)
                .observe(CollectFragment.this, (result) -> onArticleFavorResult(article, adapter, result));

        long articleRequestId = article.getExtendInfo() != null ? article.getExtendInfo().getReqId() : -1;
        reactionHelper.favorite(article.isFavor(), article.getId(), 1, articleRequestId,
                getFollowSource());
    }

    /**
     * On success the flag is flipped and the article redrawn, and a toast appears only when it is
     * now favorited. On failure the unchanged flag picks the toast: an article that is still
     * favorited means the un-favoring failed.
     */
    private void onArticleFavorResult(Article article, FeedAdapter adapter, ApiResult result)
    {
        switch (result.getState())
        {
            case 1:
                article.setFavor(!article.isFavor());
                adapter.replaceArticle(article);
                reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
                if (article.isFavor())
                {
                    ToastUtils.showShort("收藏成功");
                }
                break;

            case 2:
                String message = result.getMessage();
                if (article.isFavor())
                {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "取消收藏失败" : message);
                }
                else
                {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "收藏失败" : message);
                }
                reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
                break;
        }
    }

    /**
     * The menu has two items: index 0 toggles the favorite and index 1 reports the post.
     */
    private boolean buildPostMenu(final Post post, PostActionViewModel viewModel, final FeedAdapter adapter)
    {
        String collectText = post.getFavored() ? "取消收藏" : "收藏本条内容";
        new BottomSheet()
                .setCancelText(getString(R.string.cancel))
                .addItem(collectText)
                .addItem("举报垃圾内容")
                .setItemClickListener((index, item) -> onPostMenuClick(post, adapter, index, item))
                .setOnClickListener(CollectFragment::trackPostMenuClick)
                .show(refreshLayout);
        return true;
    }

    private void onPostMenuClick(Post post, FeedAdapter adapter, int index, BottomSheet.BottomSheetItem item)
    {
        // Opens the report page with request code 6001; an OK result removes the post from the
        // adapter and then also applies any cancelled collections.
        if (index != 0)
        {
            Router.getInstance().open(this,
                    new RouteRequest.Builder()
                            .setUrl("/moment/home/feed/report")
                            .putParam("postId", post.getId())
                            .setRequestCode(6001)
                            .build());
        }
        else
        {
            requestPostFavor(post, adapter);
        }
    }

    private static void trackPostMenuClick(View v)
    {
        EventTracker.logEvent(30040112L, "state", "取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void requestPostFavor(Post post, FeedAdapter adapter)
    {
        reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
        reactionHelper.getFavoriteState(true)
                .observe(CollectFragment.this, (result) -> onPostFavorResult(post, adapter, result));

        long postRequestId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        reactionHelper.favorite(post.getFavored(), post.getId(), 3, postRequestId,
                getUserFollowSource());
    }

    /**
     * Same as onArticleFavorResult for posts, except that failure also redraws the post through
     * the adapter.
     */
    private void onPostFavorResult(Post post, FeedAdapter adapter, ApiResult result)
    {
        switch (result.getState())
        {
            case 1:
                post.setFavored(!post.getFavored());
                adapter.replacePost(post);
                reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
                if (post.getFavored())
                {
                    ToastUtils.showShort("收藏成功");
                }
                break;

            case 2:
                String message = result.getMessage();
                if (post.getFavored())
                {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "取消收藏失败" : message);
                }
                else
                {
                    ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "收藏失败" : message);
                }
                adapter.replacePost(post);
                reactionHelper.getFavoriteState(false).removeObservers(CollectFragment.this);
                break;
        }
    }

    /**
     * Turns each picture's large URL into an Image in order and opens the viewer at idx. The view
     * timer starts before the route opens and is stopped when the 1902 result returns.
     */
    private Boolean viewPostImages(Post post, Integer idx)
    {
        PostStatLogger.logPostClick(post, 2, getUserFollowSource());

        List<Image> imgs = new LinkedList<>();
        for (Post.PicRet pic : post.getPics())
        {
            Image img = new Image();
            img.setPath(pic.getLargeUrl());
            imgs.add(img);
        }

        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", idx)
                .putParam("images", imgs)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        postTracker.start(post, getUserFollowSource());
        return Router.getInstance().open(CollectFragment.this, request);

    }


    /**
     * Handles only TextViews: it sets the fixed text and a top icon, keeps the existing left,
     * right and bottom drawables, and then toggles visibility.
     */
    private static void showEmptyHint(View view, boolean show)
    {
        if (!(view instanceof TextView))
        {
            return;
        }
        final TextView tv = (TextView) view;
        final int iconResId = com.vallenix.android.paging.R.drawable.list_empty;
        tv.setText("没有内容");
        // A zero resource id means no icon, so the top drawable is cleared.
        Drawable drawable = iconResId == 0 ? null : view.getResources().getDrawable(iconResId);
        Drawable[] drawables = tv.getCompoundDrawables();
        tv.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawable, drawables[2], drawables[3]);
        tv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Used for article like and favorite requests; post requests use getUserFollowSource.
     */
    private String getFollowSource()
    {
        return "vallenix.feeds.follow.source.dongtai";
    }

    private String getUserFollowSource()
    {
        return "vallenix.feeds.follow.user.dongtai";
    }

}

/*
 * Shows post search results in a pull-to-refresh list and handles what the user does with each
 * post. onActivityCreated creates the loader and like helper if needed. It builds action filters
 * that send like, forward, detail, image and follow taps to private handlers, then binds loader
 * and adapter through the paging controller. setKeyword feeds new queries to the loader. Like and
 * follow results come back through callbacks that update the post and redraw its card or the list.
 * Exposure tracking runs from binding until onDestroy, and image viewing is timed from opening the
 * viewer until its result returns.
 */
package com.vallenix.android.moment.search.post;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.viewholder.PostViewHolder;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.AccountManager;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.LoadListController;
import unnamed.PagingAdapter;
import unnamed.PostActionFilters;
import unnamed.PostExposureTracker;
import unnamed.PostSearchLoader;
import unnamed.PostStatLogger;
import unnamed.PostViewTimer;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SearchPostAdapter;
import unnamed.UserFollowHelper;

public class SearchPostsFragment extends FbFragment {
    @BindView(R.id.list_view)
    RecyclerView listView;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;

    /**
     * Both helpers are created in onActivityCreated only while either is still null, so a second
     * onActivityCreated on the same instance reuses them.
     */
    private PostSearchLoader postSearcher;
    private ExploreLikeViewModel likeHelper;
    private String keyword;

    private PostExposureTracker exposureHelper = new PostExposureTracker();
    private LoadListController<Post, Integer, PostViewHolder> pagingHelper = new LoadListController<>();
    private PostViewTimer imageTracker = new PostViewTimer();
    private UserFollowHelper followHelper = new UserFollowHelper();
    private SearchPostAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        return pagingHelper.createView(inflater, parent, R.layout.load_list_view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (postSearcher == null || likeHelper == null) {
            initHelpers();
        }

        // Each filter sends one kind of tap on a post card to a handler in this class.
        PostActionFilters filters = new PostActionFilters.PostActionFiltersBuilder()
                .setSecondaryFilter(post -> onLikeClick(post))
                .setForwardFilter(post -> forward(post))
                .setDetailFilter(post -> openDetail(post))
                .setImageViewFilter((post, position) -> viewImages(post, position))
                .setTertiaryFilter(post -> onFollowClick(post))
                .forFragment(this);

        // The adapter pages through postSearcher::setAutoRefresh, so this must run after initHelpers.
        adapter = createAdapter(postSearcher::setAutoRefresh, filters);
        pagingHelper.bindData(this, postSearcher, adapter);

        // Tracking starts only once the list is bound; what it gathers is reported in onDestroy.
        exposureHelper.startTracking(listView, getPageId3());
    }

    /**
     * Always returns true once the like request is sent; the outcome arrives later in
     * onLikeResult.
     */
    private Boolean onLikeClick(Post post) {
        toggleLike(post);
        return true;
    }

    private Boolean forward(Post post) {
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", post)
                .build();
        return Router.getInstance().open(this, request);
    }

    private Boolean openDetail(Post post) {
        EventTracker.logEvent(
                30050003L, "type", "动态"
        );
        PostStatLogger.logPostClick(post, 1, getPageId3());

        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/post/detail/%d", post.getId()))
                .setRequestCode(1992)
                .build();
        return Router.getInstance().open(getContext(), request);
    }

    private void initHelpers() {
        postSearcher = new PostSearchLoader();
        likeHelper = new ExploreLikeViewModel();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Returning from the image viewer
            case 1902:
                // Stops the timer started in viewImages, which opened the viewer with this same
                // request code.
                if (imageTracker != null) {
                    imageTracker.stop();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Exposures are reported before super.onDestroy is called.
        if (exposureHelper != null)
            exposureHelper.reportExposures();
        super.onDestroy();
    }

    private Boolean viewImages(Post post, Integer itemPosition) {
        PostStatLogger.logPostClick(post, 2, getPageId3());

        // Each picture becomes an Image with its large URL, in the same order, so itemPosition
        // indexes the tapped picture in this list.
        List<Image> images = new LinkedList<>();
        for (Post.PicRet pic : post.getPics()) {
            Image image = new Image();
            image.setPath(pic.getLargeUrl());
            images.add(image);
        }

        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", itemPosition)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        // The timer starts before the viewer opens and is stopped in onActivityResult when the
        // viewer returns.
        imageTracker.start(post, getPageId3());
        return Router.getInstance().open(this, request);
    }

    private boolean onFollowClick(Post post) {
        // Guests cannot follow here: the card is redrawn from the unchanged post, the login flow
        // starts, and false is returned.
        if (AccountManager.getInstance().isTourist()) {
            adapter.updatePost(post);
            AccountManager.login(getFbActivity());
            return false;
        }

        followHelper.toggleFollow(this, post.getUserRelation(), ifSucc -> onFollowResult(post, ifSucc));

        // Logged only when a relation exists and reads as not followed at the moment it is
        // checked, after toggleFollow was called.
        if (post.getUserRelation() != null && !post.getUserRelation().isFollow()) {
            EventTracker.logEvent(30040114L);
        }

        return true;
    }

    private Boolean onFollowResult(Post post, Boolean ifSucc) {
        if (adapter != null) {
            // On success the whole list is redrawn; on failure only this post's card is reset.
            if (ifSucc) {
                adapter.notifyDataSetChanged();
            } else {
                adapter.updatePost(post);
            }
        }
        return true;
    }

    private void toggleLike(Post post) {
        // The observer is attached before like() is sent, so the result reaches onLikeResult bound
        // to this post.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> onLikeResult(post, result));

        // reqId falls back to -1 when the post has no extend info.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        likeHelper.like(post.getLiked(), post.getId(), 3, reqId, getPageId3());
    }

    private void onLikeResult(Post post, ApiResult result) {
        switch (result.getState()) {
            // State 1 flips liked and moves the count with it, e.g. liked false with 5 likes
            // becomes liked true with 6. States other than 1 and 2 leave the observer in place.
            case 1: {
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            }

            case 2: {
                String msg = result.getMessage();
                // The fallback text is used when the result has no message; the card is then
                // redrawn so it shows the unchanged like state.
                if (CollectionUtils2.isEmpty(msg)) {
                    msg = "点赞失败";
                }
                ToastUtils.showShort(msg);
                adapter.updatePost(post);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            }
        }
    }

    public void setKeyword(String keyword, boolean force) {
        // keyword must be non-null, since equals is called on it. The search key is passed on only
        // when the keyword changed or force is set, so repeating the same query with force false
        // does nothing.
        if (!keyword.equals(this.keyword) || force) {
            postSearcher.setSearchKey(keyword);
            this.keyword = keyword;
        }
    }

    /**
     * Protected so a subclass can supply its own adapter; config is the loader's setAutoRefresh
     * reference.
     */
    protected SearchPostAdapter createAdapter(PagingAdapter.AdapterConfig config, PostActionFilters filters) {
        return new SearchPostAdapter(config, filters);
    }

    /**
     * Page id passed to exposure tracking, click stats, the image timer and like requests.
     */
    protected String getPageId3() {
        return "vallenix.feeds.search.quanzi";
    }
}

/*
 * Shows one page of a camp community's posts. newInstance stores the community info and flowType
 * as string arguments, and the router injects them back in onActivityCreated. loadPosts builds a
 * loader for that community id and flow type, plus an adapter whose item actions call this
 * fragment's handlers, and hands both to listController. Like and follow results update posts in
 * the adapter, while forward, detail and image taps open routes. The hosting activity calls
 * addPost and setRefreshEnabled on it.
 */
package com.vallenix.android.moment.community.camp;

import android.app.Activity;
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
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.AccountManager;
import unnamed.CampCommunityLogger;
import unnamed.CollectionUtils2;
import unnamed.CommunityPostsLoader;
import unnamed.ExploreLikeViewModel;
import unnamed.FeedListBinder;
import unnamed.JsonUtils3;
import unnamed.PostActionFilters;
import unnamed.PostListAdapter;
import unnamed.PullRefreshable;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserFollowHelper;

public class CampCommunityPostFragment extends FbFragment implements PullRefreshable {

    /**
     * Injected from the arguments, where newInstance stored it as a JSON string.
     */
    @RequestParam
    private CampCommunityInfo campCommunityInfo;

    /**
     * Passed through to CommunityPostsLoader. newInstance stores it as a string, for example 0
     * becomes "0".
     */
    @RequestParam
    private int flowType;

    @BindView(R.id.pull_refresh_container)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;

    private PostListAdapter listAdapter;

    private CommunityPostsLoader postLoader;
    private ExploreLikeViewModel likeHelper = new ExploreLikeViewModel();
    private UserFollowHelper followHelper = new UserFollowHelper();
    private FeedListBinder<Post, Long, RecyclerView.ViewHolder> listController = new FeedListBinder<>();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return listController.createView(inflater, container, R.layout.moment_collect_fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection must come first, because loadPosts reads both injected fields.
        Router.getInstance().injectBundle(getArguments(), this);
        loadPosts(campCommunityInfo);
    }

    void loadPosts(CampCommunityInfo info) {
        // Returns without loading when the view is not bound yet or no info arrived.
        if (recyclerView == null || info == null) {
            return;
        }

        // The detail action captures info so that the click can be logged against this community.
        PostActionFilters filters = new PostActionFilters.PostActionFiltersBuilder()
                .setSecondaryFilter(this::onLikeClick)
                .setForwardFilter(this::onForwardClick)
                .setDetailFilter(post -> onPostClick(info, post))
                .setImageViewFilter(this::onImageClick)
                .setTertiaryFilter(this::onFollowClick)
                .forFragment(this);

        postLoader = new CommunityPostsLoader(info.getId(), flowType);
        listAdapter = new PostListAdapter(postLoader::setAutoRefresh, filters);
        listController.bind(this, postLoader, listAdapter);
    }

    /**
     * Always reports the tap as handled. The outcome arrives later through onLikeResult.
     */
    private Boolean onLikeClick(Post post) {
        likePost(post);
        return true;
    }

    private Boolean onForwardClick(Post post) {
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", post)
                .build();
        // Request code 1970 is not handled in this fragment's onActivityResult, so that result
        // goes to super.
        return Router.getInstance().open(this, request);
    }

    private Boolean onPostClick(CampCommunityInfo info, Post post) {
        // The click is logged before navigation, whether or not the route opens.
        CampCommunityLogger.logClick(info, 1, "vallenix.camp.quanzi");
        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl(String.format(Locale.US, "/moment/post/detail/%d", post.getId()))
                .setRequestCode(1992)
                .build();
        return Router.getInstance().open(getContext(), request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles 1982 only with RESULT_OK. The post is prepended without the scroll that addPost
        // does.
        if (requestCode != 1982) {
            super.onActivityResult(requestCode, resultCode, data);
        } else if (resultCode == Activity.RESULT_OK) {
            Post post = JsonUtils3.fromJson(data.getStringExtra(Post.class.getName()), Post.class);
            if (listAdapter != null) {
                listAdapter.prependPost(post);
            }
        }
    }

    private Boolean onImageClick(Post post, Integer position) {
        // Builds the list in pic order, so position indexes the same image. A post with no pics
        // gives an empty list.
        List<Image> images = new LinkedList<>();
        for (Post.PicRet ret : post.getPics()) {
            Image img = new Image();
            img.setPath(ret.getLargeUrl());
            images.add(img);
        }

        RouteRequest request = new RouteRequest.RouteRequestBuilder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", position)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        return Router.getInstance().open(this, request);
    }

    private boolean onFollowClick(Post post) {
        // Guests get the post rebound and a login prompt, and false is returned.
        if (AccountManager.getInstance().isTourist()) {
            listAdapter.updatePost(post);
            AccountManager.login(getFbActivity());
            return false;
        }
        followHelper.toggleFollow(this, post.getUserRelation(), follow -> onFollowResult(post, follow));
        return true;
    }

    private Boolean onFollowResult(Post post, Boolean follow) {
        if (listAdapter != null) {
            // A follow triggers a full list refresh, and an unfollow rebinds only this post.
            if (follow) {
                listAdapter.notifyDataSetChanged();
            } else {
                listAdapter.updatePost(post);
            }
        }
        return true;
    }

    private void likePost(Post post) {
        // Drops this fragment's observers on the state returned for false, then observes the one
        // returned for true.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result -> onLikeResult(post, result));

        // Uses -1 when the post carries no extend info.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        likeHelper.like(post.getLiked(), post.getId(), 3, reqId, getClass().getName());
    }

    private void onLikeResult(Post post, ApiResult result) {
        // State 1 flips liked and adjusts the count, so unliked with 5 becomes liked with 6, and
        // liked with 5 becomes 4. State 2 shows the message or a fallback and rebinds the
        // unchanged post. Any other state does nothing.
        switch (result.getState()) {
            case 1:
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                likeHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                String message = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(message) ? "点赞失败" : message);
                listAdapter.updatePost(post);
                likeHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    void addPost(Post post) {
        // Does nothing before loadPosts has built the adapter or while the view is unbound.
        if (listAdapter == null || recyclerView == null) {
            return;
        }
        listAdapter.prependPost(post);
        // Scrolls to the top so the prepended post is visible.
        recyclerView.smoothScrollToPosition(0);
    }

    static CampCommunityPostFragment newInstance(CampCommunityInfo info, int flowType) {
        CampCommunityPostFragment fragment = new CampCommunityPostFragment();
        Bundle arguments = new Bundle();
        // Both arguments are stored as strings for the router to inject in onActivityCreated.
        arguments.putString("campCommunityInfo", JsonUtils3.toJson(info));
        arguments.putString("flowType", String.valueOf(flowType));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Null until the view is bound, in which case the request is dropped.
        if (refreshLayout == null) {
            return;
        }
        // A request to disable is ignored while refreshLayout.isRefreshing() returns true.
        enabled = enabled || refreshLayout.isRefreshing();
        refreshLayout.setEnabled(enabled);
    }
}

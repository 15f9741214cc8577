/*
 * Shows one user's post list with pull-to-refresh and handles the actions on each post: menu,
 * like, favorite, forward, pin, unpin, delete, report and block. A loader view model owns the
 * list. It is scoped to the activity and keyed by the "user.id" argument. The adapter renders the
 * list, and insertPost keeps the two in step by inserting into the model first and then notifying
 * the adapter. Row callbacks arrive through a PostActionFilters built in onActivityCreated. Delete
 * progress comes back as observed states from the loader; like and favorite outcomes come from a
 * separate action view model.
 */
package com.vallenix.android.moment.post.homepage.post;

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
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.RecommendFragment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.data.PostContentFrag;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

import unnamed.AccountManager;
import unnamed.BottomSheet;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.JsonUtils3;
import unnamed.LoadListController;
import unnamed.PostActionFilters;
import unnamed.PullRefreshable;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserPostListLoader;
import unnamed.UserPostsAdapter;
import unnamed.UserSession;
import androidx.lifecycle.ViewModelProviders;

public class UserPostsFragment extends FbFragment
        implements PullRefreshable {

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    /**
     * This is the list controller, not the UserPostsAdapter held in adapter. It creates the
     * content view and, in bindData, joins this fragment, the loader and the adapter.
     */
    private LoadListController<Post, Long, UserPostsViewHolder> postAdapter
            = new LoadListController<>();
    /**
     * Sends like and favorite requests and exposes their result states for observing.
     */
    private ExploreLikeViewModel actionHelper = new ExploreLikeViewModel();
    private UserPostListLoader viewModel;
    private UserPostsAdapter adapter;

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return postAdapter.createView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs arguments containing "user.id". A null arguments bundle throws here, and a missing
        // key reads as 0.
        long userId = getArguments().getLong("user.id");
        // The loader is scoped to the activity, so other fragments of the same activity get the
        // same instance. The factory's user id is used only when the loader is first created.
        viewModel = ViewModelProviders.of(getActivity(),
                new UserPostListLoader.Factory(userId)).get(UserPostListLoader.class);
        // Primary opens the post menu, secondary toggles the like, and forward opens the forward
        // screen.
        PostActionFilters filter = new PostActionFilters.PostActionFiltersBuilder()
                .setPrimaryFilter(post -> showPostMenu(post))
                .setSecondaryFilter(post -> onLikeClick(post))
                .setForwardFilter(post -> forwardPost(post))
                .forFragment(this);
        // The adapter can switch the loader's auto-refresh through this method reference.
        adapter = new UserPostsAdapter(viewModel::setAutoRefresh, filter);
        postAdapter.bindData(this, viewModel, adapter, false);
        viewModel.refreshIfEmpty();
        // Outcomes of sendFollow, which the own-post delete item triggers, are handled here as
        // delete progress.
        viewModel.getFollowResults().observe(this, requestResult -> handleDeleteResult(
                requestResult));
    }

    private Boolean onLikeClick(Post post) {
        // Always reports the click as handled; the request's outcome arrives later in
        // onLikeResult.
        likePost(post, adapter);
        return true;
    }

    private Boolean forwardPost(Post post) {
        EventTracker.logEvent(30040506);
        // Request code 1970 sends this screen's result to onPostCreate in onActivityResult.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", post)
                .build();
        return Router.getInstance().open(this, request);
    }

    // result codes: 0 loading, 1 success, 2 error
    private void handleDeleteResult(ApiResult result) {
        switch (result.getState()) {
            case 0:
                getDialogManager().show(getActivity(), "正在删除");
                break;
            case 1:
                getDialogManager().dismiss();
                // On success the result data is the deleted post. Removing it can shift where the
                // pinned block ends, so the top index is recomputed.
                adapter.removePost((Post) result.getData());
                adapter.updateTopIndex();
                break;
            case 2:
                getDialogManager().dismiss();
                ToastUtils.showShort("删除失败");
                break;
            default:
                break;
        }
    }

    private Boolean showPostMenu(final Post post) {
        // A guest is sent to login, and the click is reported as unhandled.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getFbActivity(), false);
            return false;
        }
        if (post.getUserInfo().getUserId() == UserSession.getInstance().getUserId()) {
            // own post
            BottomSheet bottomSheet = new BottomSheet();

            // The pin item is offered only to authors with role 3 or the one-by-one teacher flag.
            // Its label follows the post's current pin state.
            if (post.getUserInfo().getUserRole() == 3
                    || post.getUserInfo().isOneByOneTeacher()) {
                // The second argument comes back as item.textColor in the click handlers, so it
                // serves as the item id: 1 toggles pinning and 2 deletes.
                bottomSheet.addItemWithColor(post.isTop() ? "取消置顶" : "置顶本帖",
                        1);
            }

            bottomSheet
                    .addItemWithColor("删除本条动态", 2)
                    .setCancelText(getString(R.string.cancel))
                    .setItemClickListener((position, bottomSheetItem) -> onOwnMenuSelected(post,
                            position, bottomSheetItem))
                    .setOnClickListener(v -> onOwnMenuCancelClick(v))
                    .show(ptrFrameLayout);
        } else {
            // other's post

            boolean hasSelfContent = hasSelfContent(post);
            BottomSheet bottomSheet = new BottomSheet();
            // Menu ids for another user's post: 0 toggles favorite, 1 reports and 2 blocks. Block
            // is added only when hasSelfContent finds a fragment naming the current user.
            bottomSheet
                    .setCancelText(getString(R.string.cancel))
                    .addItemWithColor(post.getFavored() ? "取消收藏" : "收藏本条内容",
                            0)
                    .addItemWithColor("举报垃圾内容", 1);

            if (hasSelfContent) {
                bottomSheet.addItemWithColor("拉黑该用户", 2);
            }

            bottomSheet
                    .setItemClickListener((position, bottomSheetItem) -> onOtherMenuSelected(post,
                            position, bottomSheetItem))
                    .setOnClickListener(v -> onOtherMenuCancelClick(v))
                    .show(ptrFrameLayout);
        }
        return true;
    }

    private void onOwnMenuSelected(final Post p, int position, BottomSheet.BottomSheetItem item) {
        // Branches on the id given when the item was added, not on its position.
        if (item.textColor == 1) {
            if (p.isTop()) { //取消置顶
                EventTracker.logEvent(30040526);
                // The local list changes only after the server confirms: the post is moved and the
                // pinned block is recomputed.
                HeraApis.create().postCancelTop(p.getId())
                        .subscribe(new ApiObserverNew<BaseRsp>(this) {
                            @Override
                            public void onData(BaseRsp rsp) {
                                ToastUtils.showShort("取消置顶成功");
                                unpinPost(p);
                                adapter.updateTopIndex();
                            }
                        });
            } else {//置顶
                EventTracker.logEvent(30040519);
                HeraApis.create().postTop(p.getId())
                        .subscribe(new ApiObserverNew<BaseRsp>(this) {
                            @Override
                            public void onData(BaseRsp rsp) {
                                ToastUtils.showShort("置顶成功");
                                pinPost(p);
                                adapter.updateTopIndex();
                            }
                        });
            }
        } else if (item.textColor == 2) {
            // Delete goes through the loader; its progress and outcome return through
            // handleDeleteResult.
            viewModel.sendFollow(p);
        }
    }

    private static void onOwnMenuCancelClick(View v) {
        EventTracker.logEvent(30040112, "state", "取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onOtherMenuSelected(final Post p, int position, BottomSheet.BottomSheetItem item) {
        if (item.textColor == 0) {
            favorPost(p, adapter);
        } else if (item.textColor == 1) {
            // Request code 6001 is not matched in onActivityResult, so its result goes to the
            // superclass.
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl("/moment/home/feed/report")
                    .putParam("postId", Long.valueOf(p.getId()))
                    .setRequestCode(6001)
                    .build());
        } else if (item.textColor == 2) {
            // 拉黑
            HeraApis.create().addBlackList(p.getUserInfo().getUserId())
                    .subscribe(new ApiObserver<BaseRsp<Boolean>>(this) {
                        @Override
                        public void onData(BaseRsp<Boolean> rsp) {
                            // Success needs both code 1 and true data. Otherwise the server
                            // message is shown, or a default text when the message is empty.
                            if (rsp.getCode() == 1 && rsp.getData()) {
                                RecommendFragment.showToast("已为您拉黑该用户");
                            } else {
                                String msg = rsp.getMessage();
                                if (CollectionUtils2.isEmpty(msg)) {
                                    msg = "拉黑失败";
                                }
                                RecommendFragment.showToast(msg);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // An ApiFailException carries a server message to show; any other
                            // error gets the generic block-failed text.
                            if (e instanceof ApiFailException) {
                                ToastUtils.showShort(((ApiFailException) e).getMsg());
                            } else {
                                ToastUtils.showShort("拉黑失败");
                            }
                        }
                    });
        }
    }

    private static void onOtherMenuCancelClick(View v) {
        EventTracker.logEvent(30040112, "state", "取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Removing the post first keeps it from appearing twice once it is inserted at index 0.
     */
    private void pinPost(Post p) {
        adapter.removePost(p);
        p.setTop(true);
        insertPost(0, p);
    }

    /**
     * Reinserts the post after the pinned block, before the first post created earlier than it,
     * or at the end when none is older.
     * Example: for [T, T, A(90), B(50)] and p created at 70, the first loop ends at 1, which
     * becomes 2. B is older, so p goes to index 3, giving [T, T, A, p, B].
     */
    private void unpinPost(Post p) {
        adapter.removePost(p);
        // Starting at -1 means that with no pinned posts the increment below gives index 0.
        int topIndex = -1;
        for (int i = 0; i < adapter.getPosts().size(); i++) {
            Post base = adapter.getItem(i);
            if (base.isTop()) {
                topIndex = i;
            } else {
                break;
            }
        }
        topIndex++;
        for (int i = topIndex; i <= adapter.getPosts().size(); i++) {
            if (i == adapter.getPosts().size()
                    || p.getCreatedTime() > adapter.getItem(i).getCreatedTime()) {
                topIndex = i;
                break;
            }
        }
        p.setTop(false);
        insertPost(topIndex, p);
    }

    /**
     * True when any content fragment has type 4 and carries the signed-in user's id. A null post,
     * a null list or null fragments count as no match.
     */
    private boolean hasSelfContent(Post post) {
        if (post == null) {
            return false;
        }
        List<PostContentFrag> contentFrags = post.getContentFrags();
        for (int i = 0; contentFrags != null && i < contentFrags.size(); ++i) {
            PostContentFrag frag = contentFrags.get(i);
            if (frag != null && frag.getType() == 4
                    && frag.getUserId() == UserSession.getInstance().getUserId()) {
                return true;
            }
        }
        return false;
    }

    private boolean likePost(Post post, UserPostsAdapter adapter) {
        // Removes this fragment's observers from getLikeState(false) before observing
        // getLikeState(true) for this post. onLikeResult removes them again once a result settles.
        actionHelper.getLikeState(false).removeObservers(this);
        actionHelper.getLikeState(true).observe(this, result -> onLikeResult(post, adapter,
                result));
        // The request id comes from the extend info, or is -1 when there is none. It is sent with
        // content type 3 and the feed tag.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        actionHelper.like(post.getLiked(), post.getId(), 3, reqId,
                getFeedsTag());
        return true;
    }

    private void onLikeResult(Post post, UserPostsAdapter adapter, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // State 1 flips liked and moves the count to match: going from unliked to liked
                // with 10 likes gives 11.
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            case 2:
                String msg = result.getMessage();
                if (CollectionUtils2.isEmpty(msg)) {
                    msg = "点赞失败";
                }
                ToastUtils.showShort(msg);
                // On failure the post is unchanged, so the row is redrawn from its existing state.
                adapter.updatePost(post);
                actionHelper.getLikeState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    private void favorPost(Post p, UserPostsAdapter adapter) {
        actionHelper.getFavoriteState(false).removeObservers(this);
        actionHelper.getFavoriteState(true).observe(this, result -> onFavorResult(p, adapter,
                result));
        long reqId = p.getExtendInfo() != null ? p.getExtendInfo().getReqId() : -1;
        actionHelper.favorite(p.getFavored(), p.getId(), 3, reqId,
                getFeedsTag());
    }

    private void onFavorResult(Post post, UserPostsAdapter adapter, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // After a successful toggle the row is redrawn. Only the change to favored gets a
                // success toast.
                post.setFavored(!post.getFavored());
                adapter.updatePost(post);
                actionHelper.getFavoriteState(false).removeObservers(this);
                if (post.getFavored()) {
                    ToastUtils.showShort("收藏成功");
                }
                break;
            case 2:
                String msg = result.getMessage();
                // The post is not flipped on failure, so a favored value of true means the failed
                // request was an unfavorite.
                if (post.getFavored()) {
                    if (CollectionUtils2.isEmpty(msg)) {
                        msg = "取消收藏失败";
                    }
                    ToastUtils.showShort(msg);
                } else {
                    if (CollectionUtils2.isEmpty(msg)) {
                        msg = "收藏失败";
                    }
                    ToastUtils.showShort(msg);
                }
                actionHelper.getFavoriteState(false).removeObservers(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 1970 is the request code set in forwardPost; 1992 goes to onPostFroward.
            case 1970:
                onPostCreate(resultCode, data);
                break;
            case 1992:
                onPostFroward(resultCode, data);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void onPostFroward(int resultCode, Intent data) {
        // Unlike onPostCreate, this does not check the result code; only a missing intent or
        // adapter stops the update.
        if (data == null || adapter == null) {
            return;
        }
        String json = data.getStringExtra(Post.class.getName());
        Post p = JsonUtils3.fromJson(json, Post.class);
        adapter.updatePost(p);
    }

    private void onPostCreate(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        String json = data.getStringExtra(Post.class.getName());
        Post p = JsonUtils3.fromJson(json, Post.class);
        if (p == null) {
            return;
        }
        // The new post is prepended only when this list belongs to the signed-in user. The forward
        // target post is refreshed in either case.
        if (viewModel != null
                && viewModel.getOwnerId() == UserSession.getInstance().getUserId()) {
            addPostAtTop(p);
        }
        json = data.getStringExtra("FORWARD_TARGET_POST");
        p = JsonUtils3.fromJson(json, Post.class);
        if (adapter != null && p != null) {
            adapter.updatePost(p);
        }
    }

    @Override
    public void setRefreshEnabled(boolean enabled) {
        ptrFrameLayout.setEnabled(enabled);
    }

    public void insertPost(int index, Post post) {
        if (viewModel == null || adapter == null) {
            return;
        }

        // A negative offset from the loader means nothing was inserted, so the adapter is not
        // notified.
        int offset = viewModel.insertPost(index, post);
        if (offset >= 0) {
            adapter.notifyItemInserted(index);
        }
    }

    public void addPostAtTop(Post post) {
        insertPost(0, post);
        // Scrolls so the post just added at the top is visible, when a list view is bound.
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    private String getFeedsTag() {
        // A fixed tag sent with every like and favorite request from this screen.
        return "vallenix.feeds.personal.dongtai";
    }
}

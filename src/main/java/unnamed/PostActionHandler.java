/*
 * Turns taps on a post card into actions. createActions binds like, home-feed, image-view, follow,
 * forward, detail and optional more-menu callbacks into PostActionFilters for the hosting
 * activity. All likes share one view model and change the post only on a success state. All
 * follows go through one UserFollowHelper, whose Boolean result is mapped to listener calls. The
 * more menu depends on whether the viewer wrote the post and on the poster's role, and its choices
 * hide, report, block or delete.
 */
package unnamed;

import unnamed.ApiResult;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.moment.HeraApis;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.home.feed.RecommendFragment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class PostActionHandler {

    public interface PostActionListener {
        void onFollowChanged();

        void onPostChanged(Post post);

        void onUserBlocked(long posterId);

        void onPostDeleted(Post post);

        void onImagesViewed(Post post);

        void onPostOpened(Post post);
    }

    private final String source;
    /**
     * Shared by all follow taps. Results come back through the callback passed to toggleFollow.
     */
    private final UserFollowHelper followController = new UserFollowHelper();
    /**
     * Shared by all like taps; toggleLike swaps its observers before each request.
     */
    private final ExploreLikeViewModel likeController = new ExploreLikeViewModel();

    private FbActivity activity;

    public PostActionHandler(FbActivity activity, String source) {
        this.activity = activity;
        this.source = source;
    }

    /**
     * `more` is the view the bottom sheet is shown from. The primary (more-menu) filter is wired
     * only when isShareEnable is true.
     */
    public PostActionFilters createActions(PostActionListener listener, View more, boolean isShareEnable) {
        // Like always returns true. The image filter passes the tapped index through. The home
        // filter receives a Long id rather than the post.
        PostActionFilters.PostActionFiltersBuilder builder = new PostActionFilters.PostActionFiltersBuilder()
                .setSecondaryFilter(item -> {
                    onLikeClick(listener, item);
                    return true;
                })
                .setHomeFilter(item -> openHomeFeed(item))
                .setImageViewFilter((item, index) ->
                        onImageClick(listener, item, index))
                .setTertiaryFilter(item -> onFollowClick(listener, item))
                .setForwardFilter(item -> forwardPost(item))
                .setDetailFilter(item -> openDetail(listener, item));
        if (isShareEnable) {
            builder.setPrimaryFilter(item -> onMoreClick(more, listener, item));
        }
        return builder.forActivity(activity);
    }

    private Boolean onLikeClick(PostActionListener listener, Post item) {
        EventTracker.logEvent(30050011L, new Object[0]);
        toggleLike(item, listener);
        return true;
    }

    /**
     * The id is appended directly to the path, so 15 gives /moment/home/15.
     */
    private Boolean openHomeFeed(Long item) {
        EventTracker.logEvent(30050008L, new Object[0]);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/home/" + item)
                .setRequestCode(2002)
                .build();
        return Router.getInstance().open(activity, request);
    }

    /**
     * Only delegates to openImageViewer.
     */
    private Boolean onImageClick(PostActionListener listener, Post item, Integer index) throws Exception {
        return openImageViewer(item, index, listener);
    }

    private Boolean onFollowClick(PostActionListener listener, Post item) {
        EventTracker.logEvent(30050006L, new Object[0]);
        toggleFollow(item, listener);
        return true;
    }

    private Boolean forwardPost(Post item) {
        EventTracker.logEvent(30040113L, new Object[0]);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(1970)
                .putParam("post", item)
                .build();
        return Router.getInstance().open(activity, request);
    }

    private Boolean openDetail(PostActionListener listener, Post item) {
        // The listener hears onPostOpened before the route opens, so it runs even if Router.open
        // returns false.
        PostStatLogger.logPostClick(item, 1, source);
        if (listener != null) {
            listener.onPostOpened(item);
        }
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/moment/post/detail/%d", item.getId()))
                .setRequestCode(1992)
                .build();
        return Router.getInstance().open(activity, request);
    }

    private Boolean onMoreClick(View view, PostActionListener listener, Post item) {
        EventTracker.logEvent(30050007L, new Object[0]);
        showMoreMenu(item, view, listener);
        return true;
    }

    private void showMoreMenu(Post item, View view, PostActionListener listener) {
        if (UserSession.getInstance().isGuest()) {
            AccountManager.login(activity, false);
            return;
        }
        UserInfo userInfo = item.getUserInfo();
        // Own posts get only the delete entry. Other posts always get the hide entry, and get the
        // hide-user, report and block entries only when the poster's role is neither 2 nor 3.
        boolean self = UserSession.getInstance().getUserId() == userInfo.getUserId();
        // 角色 2、3 为管理员
        boolean isAdmin = userInfo.getUserRole() == 2
                || userInfo.getUserRole() == 3;
        BottomSheet sheet = new BottomSheet();
        sheet.setCancelText(activity.getString(R.string.cancel));
        // 菜单项的数值在点击时回传,用于区分动作
        if (self) {
            sheet.addItemWithColor("删除", 4);
        } else {
            sheet.addItemWithColor("不看此动态", 0);
            if (!isAdmin) {
                sheet.addItemWithColor("不看此人",
                        1);
                sheet.addItemWithColor("举报垃圾内容",
                        2);
                sheet.addItemWithColor("拉黑该用户", 3);
            }
        }
        // Each click makes a new PostActionViewModel and attaches the delete-result observer
        // before acting, whatever the choice. Dispatch reads the code stored in textColor: 0
        // hides, 1 hides the user, 2 reports, 3 blocks and 4 deletes.
        sheet.setItemClickListener((index, bottomSheetItem) -> {
                    PostActionViewModel viewModel = new PostActionViewModel(source);
                    viewModel.getRemoveState(false)
                            .observe(activity, (result) -> handleDeleteResult(listener, result));
                    if (bottomSheetItem.textColor == 0) {
                        trackEvent("不想看到本条动态");
                        // The listener drops the post first, then the post is reported with type
                        // 3.
                        if (listener != null) {
                            listener.onPostDeleted(item);
                        }
                        viewModel.reportPost(item, 3);
                    } else if (bottomSheetItem.textColor == 1) {
                        trackEvent("不想看到该用户的动态");
                        showToast("将不再为您推荐该用户动态");
                        // Reports with type 5, then passes the poster's id to onUserBlocked.
                        viewModel.reportPost(item, 5);
                        if (listener != null) {
                            listener.onUserBlocked(userInfo.getUserId());
                        }
                    } else if (bottomSheetItem.textColor == 2) {
                        trackEvent("举报");
                        // Opens the report page with the post id; nothing else changes here.
                        RouteRequest request = new RouteRequest.Builder()
                                .setUrl("/moment/home/feed/report")
                                .putParam("postId", item.getId())
                                .setRequestCode(6001)
                                .build();
                        Router.getInstance().open(activity, request);
                    } else if (bottomSheetItem.textColor == 3) {
                        HeraApis.create().addBlackList(item.getUserInfo().getUserId())
                                .subscribe(new ApiObserver<BaseRsp<Boolean>>(activity) {
                                    @Override
                                    public void onData(BaseRsp<Boolean> booleanBaseRsp) {
                                        // Success requires code 1 and a true data flag. Otherwise
                                        // the server message is shown, or a block-failed text when
                                        // that message is empty.
                                        if (booleanBaseRsp.getCode() == 1 && booleanBaseRsp.getData()) {
                                            PostActionHandler.showToast("已为您拉黑该用户");
                                            if (listener != null) {
                                                listener.onUserBlocked(userInfo.getUserId());
                                            }
                                            EventTracker.logEvent(30080015L, new Object[0]);
                                        } else {
                                            if (CollectionUtils2.isNotEmpty(booleanBaseRsp.getMsg())) {
                                                RecommendFragment.showToast(booleanBaseRsp.getMsg());
                                            } else {
                                                RecommendFragment.showToast("拉黑失败");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // super.onError runs first. An ApiFailException then shows
                                        // its own message, and any other error shows a
                                        // block-failed text.
                                        super.onError(e);
                                        if (e instanceof ApiFailException) {
                                            ToastUtils.showShort(((ApiFailException) e).getMsg());
                                        } else {
                                            ToastUtils.showShort("拉黑失败");
                                        }
                                    }
                                });
                    } else if (bottomSheetItem.textColor == 4) {
                        // Deletion progress comes back through the observer attached above, into
                        // handleDeleteResult.
                        viewModel.removePost(item);
                    }
                })
                .setOnClickListener(this::trackCancel)
                .show(view);
    }

    /**
     * State 0 opens the loading dialog, and states 1 and 2 close it. On success the result data is
     * cast to Post and passed to onPostDeleted; on failure the result message is toasted.
     */
    private void handleDeleteResult(PostActionListener listener, ApiResult result) {
        // 0: 开始, 1: 成功, 2: 失败
        switch (result.getState()) {
            case 0:
                activity.getDialogManager().showLoading(activity, "正在删除");
                break;
            case 1:
                activity.getDialogManager().dismissLoading();
                if (listener != null) {
                    listener.onPostDeleted((Post) result.getData());
                }
                break;
            case 2:
                activity.getDialogManager().dismissLoading();
                ToastUtils.showShort(result.getMessage());
                break;
        }
    }

    /**
     * Logs the cancel state under the same event as menu choices, then forwards the view to the
     * analytics click tracker.
     */
    private void trackCancel(View view) {
        trackEvent("取消");
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void trackEvent(String eventName) {
        EventTracker.logEvent(30040112L, new Object[]{"state", eventName});
    }

    private void toggleLike(Post item, PostActionListener listener) {
        // Removing observers first matters because likeController is shared. Without this, a
        // handler for an earlier post would also apply this result and flip that post.
        likeController.getLikeState(false).removeObservers(activity);
        likeController.getLikeState(true).observe(activity, result ->
                handleLikeResult(item, listener, result));
        // Sends the current liked flag. reqId comes from the extend info, or is -1 when there is
        // none.
        likeController.like(item.getLiked(), item.getId(), 3,
                item.getExtendInfo() != null ? item.getExtendInfo().getReqId() : -1, source);
    }

    private void handleLikeResult(Post item, PostActionListener listener, ApiResult result) {
        switch (result.getState()) {
            case 1:
                // Flip, then count by the new state: liked with 20 becomes unliked with 19.
                item.setLiked(!item.getLiked());
                item.setLikeNum(item.getLikeNum() + (item.getLiked() ? 1 : -1));
                likeController.getLikeState(false).removeObservers(activity);
                break;

            case 2:

                String msg = result.getMessage();
                ToastUtils.showShort(CollectionUtils2.isEmpty(msg) ? "点赞失败" : msg);

                if (listener != null) {
                    // On failure the post is unchanged, and onPostChanged lets the caller redraw
                    // it.
                    listener.onPostChanged(item);
                }
                likeController.getLikeState(false).removeObservers(activity);
                break;
        }
    }

    private boolean toggleFollow(Post item, PostActionListener listener) {
        // Tourists send no request. They get a redraw through onPostChanged, a login screen, and
        // false.
        if (AccountManager.getInstance().isTourist()) {
            if (listener != null) {
                listener.onPostChanged(item);
            }
            AccountManager.login(activity);
            return false;
        }
        followController.toggleFollow(activity, item.getUserRelation(), result ->
                handleFollowResult(listener, item, result));
        // The event is logged only when a relation exists and reads as not followed right after
        // toggleFollow is called.
        if (item.getUserRelation() != null && !item.getUserRelation().isFollow()) {
            EventTracker.logEvent(30040114L, new Object[0]);
        }

        return true;
    }

    /**
     * A true result from the follow helper means onFollowChanged, and false means onPostChanged.
     * The method always returns true.
     */
    private static Boolean handleFollowResult(PostActionListener listener, Post item, Boolean result) {
        if (listener != null) {
            if (result) {
                listener.onFollowChanged();
            } else {
                listener.onPostChanged(item);
            }
        }
        return true;
    }

    private Boolean openImageViewer(Post item, Integer index, PostActionListener listener) {
        // Logs the click with type 2, then maps each picture to an Image with its large URL. Order
        // is kept so initIndex points at the tapped picture: index 1 of three pictures opens on
        // the second.
        PostStatLogger.logPostClick(item, 2, source);

        List<Image> images = new LinkedList<>();
        for (Post.PicRet e : item.getPics()) {
            Image image = new Image();
            image.setPath(e.getLargeUrl());
            images.add(image);
        }

        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/images/view")
                .putParam("initIndex", index)
                .putParam("images", images)
                .putParam("action", "save")
                .setRequestCode(1902)
                .build();
        // The listener hears onImagesViewed before the viewer opens.
        if (listener != null) {
            listener.onImagesViewed(item);
        }
        return Router.getInstance().open(activity, request);
    }

    /**
     * Built from the application context, centered with zero offsets, so it can show without a
     * live activity.
     */
    public static void showToast(String text) {
        Toast toast = Toast.makeText(AppRuntime.getInstance().getApplication(),
                text,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}

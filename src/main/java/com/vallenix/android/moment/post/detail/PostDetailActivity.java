/*
 * Shows one post with its paged comment list, and lets the user reply, like, favorite, share and
 * forward the post, follow its author, and delete, like or block the senders of comments. On a
 * fresh start the nested PostLoader fetches the post and then the author relation off the main
 * thread and publishes the result through LiveData. Only a successful load reaches setupContent,
 * which builds the comment request, adapter, list controller and bottom action bar, so those
 * fields stay null until then. Each network action clears earlier observers on a view model's
 * LiveData, attaches a fresh observer, then fires the request; the observer updates the post or
 * comment in place and rebinds the bar. Reply drafts travel to and from a separate comment editor
 * through activity results, and finish() hands the post's final like, favorite and count state
 * back to the caller.
 */
package com.vallenix.android.moment.post.detail;

import androidx.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentActionsView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.likedusers.LikedUsersView;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.user.data.UserRelation;
import com.vallenix.android.network.api2.data.ListResponse;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.google.gson.reflect.TypeToken;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.ApiHelper;
import io.reactivex.Observable;
import unnamed.BaseViewModel;
import unnamed.CollectionUtils2;
import unnamed.CommentSendViewModel;
import unnamed.CommentListAdapter;
import unnamed.CommentListData;
import unnamed.Callback2;
import unnamed.EventTracker;
import unnamed.ExploreLikeViewModel;
import unnamed.ForwardPostShareDialog;
import unnamed.ForwardingShareCallback;
import unnamed.HeraUrls;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.LoadListController;
import unnamed.MomentRouter;
import androidx.lifecycle.MutableLiveData;
import unnamed.PagingAdapter;
import unnamed.ParamForm;
import unnamed.PostActionFilters;
import unnamed.PostContents;
import unnamed.PostStatLogger;
import unnamed.ApiResult;
import unnamed.ResultSubscriber;
import unnamed.Router;
import unnamed.RouteRequest;
import unnamed.ShareChannel;
import unnamed.StringUtils2;
import unnamed.UserFollowHelper;
import unnamed.UserSession;
import unnamed.ViewAttachChecker;

public class PostDetailActivity extends BaseActivity {
    /**
     * Request code for the small comment editor; onActivityResult either inserts the returned
     * comment or restores a returned draft.
     */
    private static final int REQUEST_CODE_SMALL_MODE_COMMENT = 1995;
    /**
     * Request code for the forward screen, whose result carries the updated post as JSON.
     */
    private static final int REQ_CODE_FORWARD_POST = 1970;

    /**
     * Post to load, filled from the route path or from an id parameter and passed to PostLoader in
     * loadPost.
     */
    @PathVariable
    @RequestParam(alternate = "id")
    private long postId;
    /**
     * Optional comment to reveal: when it is above zero, the list scrolls past the post once
     * layout shows at least two children. It is also passed to both the comment request and the
     * adapter.
     */
    @RequestParam
    private long commentId;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.comment_actions_view)
    CommentActionsView commentActionsView;

    /**
     * Built in setupContent after the post loads, so it is null before that; the handlers below
     * dereference it without checks.
     */
    private CommentListAdapter adapter;
    private Post post;
    private CommentSendViewModel commentApi;
    private CommentListData commentRequest;

    /**
     * Serves post likes, post favorites and comment likes alike, so every caller clears earlier
     * observers on its stream before observing.
     */
    private ExploreLikeViewModel likeRequest = new ExploreLikeViewModel();
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listHelper = new LoadListController<>();
    private UserFollowHelper followHelper = new UserFollowHelper();
    /**
     * Current reply target of the bar; null means the post itself, which decides in
     * onActivityResult whether the comment count is bumped.
     */
    private Comment selectedComment;

    /**
     * Draft attachments and text kept across trips to the reply editor; applyReplyResult restores
     * them and clearReplyInput resets them after each launch.
     */
    private List<Image> images;
    private String inputContent;

    /**
     * Elapsed-realtime mark taken in onCreate; onDestroy logs the difference as the viewing
     * duration.
     */
    private long startTime;
    /**
     * Makes the jump to the comment section in setupContent's layout listener happen only once.
     */
    private boolean commentScrolled = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventTracker.logEvent(30040106L, new Object[0]);
        startTime = SystemClock.elapsedRealtime();
        // When saved state exists, loadPost is not called from here, and setupContent only ever
        // runs after a successful load.
        if (savedInstanceState == null) {
            loadPost();
        }
    }

    @Override
    public void onDestroy() {
        // post is null here if the load failed or never finished; it is passed to the logger as it
        // is.
        PostStatLogger.logPostDuration(post, SystemClock.elapsedRealtime() - startTime, 1, getTrackName());
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_SMALL_MODE_COMMENT:
                // A missing Intent ends handling both for RESULT_OK and for result code 10001.
                if (data == null) {
                    return;
                }
                if (resultCode == RESULT_OK) {
                    Comment comment = (Comment) data.getSerializableExtra(Comment.class.getName());
                    // Only a comment on the post itself bumps the post's count here; a reply to a
                    // comment leaves the number shown unchanged.
                    if (selectedComment == null) {
                        post.setCommentNum(post.getCommentNum() + 1);
                        bindCommentCount(commentActionsView, post);
                    }
                    // The returned position is used to scroll the new comment into view.
                    int position = adapter.insertReply(selectedComment, comment);
                    recyclerView.scrollToPosition(position);
                    // Points the bar back at the post, which also clears selectedComment for the
                    // next reply.
                    bindReplyAction(commentActionsView, post, null);
                } else if (resultCode == 10001) {
                    // Result code 10001 brings back an unsent draft, which is put back into the
                    // bar.
                    applyReplyResult(data);
                }
                break;
            case REQ_CODE_FORWARD_POST: {
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                String postStr = data.getStringExtra("FORWARD_TARGET_POST");
                // If parsing yields null, the current post and its row stay as they are.
                Post targetPost = JsonUtils3.fromJson(postStr, Post.class);

                if (adapter != null && targetPost != null) {
                    // Replaces the held post, so later actions and finish() work with the copy
                    // that came back; row 0 holds the post.
                    this.post = targetPost;
                    adapter.refreshItem(targetPost);
                    adapter.notifyItemChanged(0);
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // While the adapter reports isPostDetailReady, the back press is consumed and the screen
        // stays open.
        if (adapter != null && adapter.isPostDetailReady()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void finish() {
        // Only once a load has set post does the caller get an Attribute with type 3, id, favorite
        // and like flags, and counts; otherwise no result is set here.
        if (post != null) {
            Attribute attribute = new Attribute();
            attribute.setType(3);
            attribute.setId(post.getId());
            attribute.setFavorite(post.getFavored());
            attribute.setLike(post.getLiked());
            attribute.setLikeNum(post.getLikeNum());
            attribute.setCommentNum(post.getCommentNum());

            Intent data = new Intent();
            data.putExtra(Attribute.class.getName(), attribute);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    /**
     * Runs once post is available. The request must exist before the adapter, which takes its
     * setAutoRefresh, and the list controller needs both.
     */
    private void setupContent() {
        listHelper.initViews(findViewById(R.id.container));
        // Type 3 is the same target type used for post likes, favorites and replies elsewhere in
        // this class.
        commentRequest = new CommentListData(post, post.getId(), 3, commentId);
        commentApi = new CommentSendViewModel(getTrackName());
        adapter = createAdapter(commentRequest::setAutoRefresh,
                createAdapterConfig(),
                createCommentListener(post),
                commentId);
        listHelper.bindData(this, commentRequest, adapter);
        ptrFrameLayout.setEnabled(false);

        bindActions(commentActionsView, post);
        // Fires on every layout pass until scrollToTarget removes it; recyclerView.post defers the
        // scroll so it does not run inside the layout callback. Passes that come before the posted
        // scroll runs can each queue one more scroll, and all of them go to the same position.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Once the post and at least one comment are laid out, jump to the comments a single time
                if (commentId > 0 && recyclerView.getChildCount() >= 2 && !commentScrolled) {
                    recyclerView.post(this::scrollToTarget);
                }
            }

            private void scrollToTarget() {
                // Position 1 is the first row after the post.
                recyclerView.scrollToPosition(1);
                commentScrolled = true;
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void loadPost() {
        // A new PostLoader is made on each call and observed with this activity as lifecycle
        // owner, so results stop arriving once it is destroyed.
        new PostLoader(postId).load()
                .observe(this, this::handleLoadResult);
    }

    private void handleLoadResult(ApiResult result) {
        // States other than 1 and 2, such as the 0 that load emits first, are ignored.
        switch (result.getState()) {
            case 2:
                // Falls back to the network error string when the result has no message, then
                // closes the screen.
                ToastUtils.showShort(StringUtils2.isEmpty(result.getMessage())
                        ? getResources().getString(R.string.network_error) : result.getMessage());
                finish();
                break;
            case 1:
                post = (Post) result.getData();
                setupContent();
                break;
        }
    }

    private PostActionFilters createAdapterConfig() {
        // Sends the adapter's follow and forward actions back into this activity.
        return new PostActionFilters.PostActionFiltersBuilder()
                .setTertiaryFilter(this::requestFollow)
                .setForwardFilter(this::forwardPost)
                .forActivity(this);
    }

    /**
     * Opens the forward screen for a result under REQ_CODE_FORWARD_POST and returns whatever the
     * router's open call returns.
     */
    private Boolean forwardPost(Post post) {
        EventTracker.logEvent(30040308L, new Object[0]);
        RouteRequest request = new RouteRequest.Builder()
                .setUrl("/moment/post/forward")
                .setRequestCode(REQ_CODE_FORWARD_POST)
                .putParam("post", post)
                .build();

        return Router.getInstance().open(this, request);
    }

    /**
     * The follow event is logged only when the relation reads as not following after toggleFollow
     * has been started; the method always returns true.
     */
    private boolean requestFollow(Post post) {
        followHelper.toggleFollow(this,
                                  post.getUserRelation(),
                                  (s) -> onFollowResult(post, s));
        if (post.getUserRelation() != null && !post.getUserRelation().isFollow()) {
            EventTracker.logEvent(30040309L, new Object[0]);
        }
        return true;
    }

    /**
     * Rebinds the post row whatever the outcome, since success is not checked.
     */
    private Boolean onFollowResult(Post post, Boolean success) {
        if (adapter != null) {
            adapter.refreshItem(post);
            adapter.notifyItemChanged(0);
        }

        return true;
    }

    /**
     * Like and unlike both go to toggleCommentLike, which reads the comment's current flag itself.
     */
    private CommentViewHolder.CommentActionListener createCommentListener(Post post) {
        return new CommentViewHolder.CommentActionListener() {
            @Override
            public void onDeleteClick(Comment comment, int position) {
                deleteComment(comment);
            }

            @Override
            public void onLike(Comment comment, int position) {
                toggleCommentLike(comment);
            }

            @Override
            public void onUnlike(Comment comment, int position) {
                toggleCommentLike(comment);
            }

            @Override
            public void onReply(Comment comment, int position) {
                // Guests are sent to login instead of opening the editor.
                if (UserSession.getInstance().isTourist()) {
                    AccountManager.login(getSelf(), false);
                    return;
                }
                // Points the bar at this comment before the editor opens, so the reply that comes
                // back is handled as a comment reply.
                bindReplyAction(commentActionsView, post, comment);
                openReplyEditor(post, comment);
            }

            @Override
            public void onSecondaryCommentClick(Comment comment, int position) {
                // Request code 1994 has no case in onActivityResult, so its result falls through
                // to the superclass.
                Router.getInstance()
                        .open(getSelf(), new RouteRequest.Builder()
                                .setUrl("/moment/comment/detail")
                                .putParam("primaryComment", comment)
                                .putParam("reqId", post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1L)
                                .setRequestCode(1994)
                                .build());
            }

            @Override
            public void onAvatarClick(Comment comment, int position) {
                // Requires the comment to have a sender; opens that user's home page by id.
                Router.getInstance()
                        .open(getSelf(),
                                "/moment/home/" + comment.getSenderUser().getUserId());
            }

            @Override
            public void onBlockUser(Comment comment, int position) {
                fetchCommentSender(comment);
            }
        };
    }

    /**
     * Blocks the comment's sender. Old observers on the block state are cleared, and a one-shot
     * observer detaches itself on state 1 or 2, then blockUser sends the request.
     */
    private void fetchCommentSender(Comment comment) {
        long userId = comment.getSenderUser().getUserId();

        commentApi.observeBlockState(false)
                .removeObservers(this);
        commentApi.observeBlockState(true)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        handleResult((ApiResult) result);
                    }

                    public void handleResult(ApiResult result) {
                        switch (result.getState()) {
                            case 2:
                            case 1:
                                // The UI does not change after a block; the observer only
                                // detaches.
                                commentApi.observeBlockState(false)
                                        .removeObserver(this);
                                break;
                        }
                    }
                });

        commentApi.blockUser(userId);
    }

    /**
     * Binds the five bar actions for the post; for guests, like and favorite open login instead of
     * setting listeners.
     */
    private void bindActions(CommentActionsView actionsView, Post post) {
        bindReplyAction(actionsView, post, null);
        bindCommentCount(actionsView, post);
        bindLikeAction(actionsView, post);
        bindFavoriteAction(actionsView, post);
        bindShareAction(actionsView, post);
    }

    private void bindReplyAction(CommentActionsView actionsView, Post post, Comment comment) {
        // Kept so that onActivityResult can tell a reply to the post from a reply to a comment.
        selectedComment = comment;
        actionsView.setInputAction(buildReplyHint(comment),
                () -> onReplyClick(post, comment));
        // Logged on every bind, including each reset after a reply returns.
        EventTracker.logEvent(30040305L, new Object[0]);
    }

    private void onReplyClick(Post post, Comment comment) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        openReplyEditor(post, comment);
    }

    private void openReplyEditor(Post post, Comment comment) {
        // reqId is -1 when the post has no extend info; likes, favorites and deletes use the same
        // fallback.
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        long targetId;
        int targetType;
        // A reply to the post targets the post id with type 3; a reply to a comment targets the
        // comment id with type 2, matching the types used for likes.
        if (comment == null) {
            targetId = post.getId();
            targetType = 3;
        } else {
            targetId = comment.getId();
            targetType = 2;
        }
        // The current draft images and text go to the editor, and a draft it returns comes back
        // under result code 10001.
        MomentRouter.postSmallModeComment(this,
                targetId,
                targetType,
                reqId,
                buildReplyHint(comment),
                getTrackName(),
                images,
                inputContent,
                REQUEST_CODE_SMALL_MODE_COMMENT);
        // The draft is cleared right after launch; applyReplyResult restores it if the editor
        // sends it back.
        clearReplyInput();
    }

    private void applyReplyResult(Intent data) {
        // Images are taken as returned, even null, while the text box is only refilled when the
        // returned text is non-empty.
        images = (List<Image>) data.getSerializableExtra(Image.class.getName());
        inputContent = data.getStringExtra("content");
        if (!TextUtils.isEmpty(inputContent)) {
            commentActionsView.setInputContent(inputContent);
        }
    }

    private void clearReplyInput() {
        images = new ArrayList<>();
        inputContent = null;
        commentActionsView.setInputContent("");
    }

    private String buildReplyHint(Comment comment) {
        // The generic hint is used for replies to the post or to comments with no sender;
        // otherwise a reply prefix with the sender's display name.
        return comment == null || comment.getSenderUser() == null ? getString(
                R.string.comment_add_hint) : String.format("回复：%s",
                comment.getSenderUser().getDisplayName());
    }

    private void scrollToTop(View v) {
        // Bound to the comment count: jumps to the first row after the post and reports the click
        // to analytics.
        recyclerView.scrollToPosition(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindCommentCount(CommentActionsView actionsView, Post post) {
        actionsView.setCommentCount(post.getCommentNum(),
                this::scrollToTop);
    }

    private void bindLikeAction(CommentActionsView actionsView, Post post) {
        // Guests get the login screen and no like listener is set; this check also runs on each
        // rebind after a like.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        // The listener captures this post object, so toggling changes the same instance that
        // finish() reads.
        actionsView.setLikeState(post.getLiked(), v -> onLikeClick(post, actionsView, v));
    }

    private void onLikeClick(Post post, CommentActionsView actionsView, View v) {
        // Drops observers left by earlier clicks or comment likes, so only the latest click
        // handles the result.
        likeRequest.getLikeState(false)
                .removeObservers(this);
        likeRequest.getLikeState(true)
                .observe(this, (result) -> handleLikeResult(post, actionsView, result));
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        // The liked flag is read before any change, because it is only flipped in handleLikeResult
        // on success.
        likeRequest.like(post.getLiked(), post.getId(), 3, reqId, getTrackName());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleLikeResult(Post post, CommentActionsView actionsView, ApiResult result) {
        switch (result.getState()) {
            case 2:
                // The toast is picked by the unchanged flag: a failed unlike when liked, a failed
                // like otherwise.
                ToastUtils.showShort(post.getLiked() ? "取消点赞失败" : "点赞失败");
                likeRequest.getLikeState(false)
                        .removeObservers(this);
                break;
            case 1:
                // Logged only for a new like, checked before the flag flips.
                if (!post.getLiked()) {
                    EventTracker.logEvent(30040304L, new Object[0]);
                }
                // oldState goes to loadLikedUsers. The count moves by one in the new direction:
                // not liked with 10 likes becomes liked with 11.
                boolean oldState = post.getLiked();
                post.setLiked(!post.getLiked());
                post.setLikeNum(post.getLikeNum() + (post.getLiked() ? 1 : -1));
                LikedUsersView.loadLikedUsers(post.getLikedUsers(),
                        oldState,
                        ($) -> updateLikedUsers(post, $));
                // Rebinding shows the new state and sets a fresh listener.
                bindLikeAction(actionsView, post);
                likeRequest.getLikeState(false)
                        .removeObservers(this);
                break;
        }
    }

    private void updateLikedUsers(Post post, List userList) {
        // Skips the update when the activity is no longer attached, since this callback can run
        // after the like completed.
        if (!ViewAttachChecker.isAttached(this)) {
            return;
        }
        post.setLikedUsers(userList);
        // Redraws every row so the liked-users list in the post row shows the change.
        adapter.notifyDataSetChanged();
    }

    private void bindFavoriteAction(CommentActionsView actionsView, Post post) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        actionsView.setFavoriteState(post.getFavored(), v -> onFavoriteClick(post, actionsView, v));
        // Logged whenever the post is not favored at bind time, which also covers each rebind
        // after an unfavorite succeeds.
        if (!post.getFavored()) {
            EventTracker.logEvent(30040306L, new Object[0]);
        }
    }

    private void onFavoriteClick(Post post, CommentActionsView actionsView, View v) {
        // Same one-shot pattern as likes, on the favorite-state stream.
        likeRequest.getFavoriteState(false)
                .removeObservers(this);
        likeRequest.getFavoriteState(true)
                .observe(this, (result) -> handleFavoriteResult(post, actionsView, result));
        long reqId = post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1;
        likeRequest.favorite(post.getFavored(), post.getId(), 3, reqId, getTrackName());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void handleFavoriteResult(Post post, CommentActionsView actionsView, ApiResult result) {
        switch (result.getState()) {
            case 2:
                ToastUtils.showShort("收藏失败");
                likeRequest.getFavoriteState(false)
                        .removeObservers(this);
                break;
            case 1:
                // On success the flag flips and the button is rebound; no favorite count is kept.
                post.setFavored(!post.getFavored());
                bindFavoriteAction(actionsView, post);
                likeRequest.getFavoriteState(false)
                        .removeObservers(this);
                break;
        }
    }

    private void bindShareAction(CommentActionsView actionsView, Post post) {
        actionsView.setShareListener(v -> sharePost(post, v));
    }

    private void sharePost(Post post, View v) {
        // Logs the share event, then opens the share dialog.
        EventTracker.logEvent(30020021L, new Object[]{"type", "动态"});
        shareToPlatforms(post);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Deletes a comment with the one-shot observer pattern. On success the row is removed and the
     * count drops by the comment and its child replies: 20 minus 1 minus 3 leaves 16.
     */
    private void deleteComment(Comment comment) {
        commentApi.observeDeleteState(false)
                .removeObservers(this);
        commentApi.observeDeleteState(true)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        handleResult((ApiResult) result);
                    }

                    public void handleResult(ApiResult result) {
                        switch (result.getState()) {
                            case 1:
                                adapter.removeItem(comment);
                                post.setCommentNum(post.getCommentNum() - 1 - comment.getChildCommentNum());
                                bindCommentCount(commentActionsView, post);
                                commentApi.observeDeleteState(false)
                                        .removeObserver(this);
                                break;
                            case 2:
                                commentApi.observeDeleteState(false)
                                        .removeObserver(this);
                                break;
                        }
                    }
                });

        commentApi.deleteComment(comment.getId(),
                getTrackName(),
                post.getExtendInfo() != null ? post.getExtendInfo().getReqId() : -1);
    }

    /**
     * Uses the same like-state stream as post likes, so clearing it here also drops a pending
     * post-like observer, and the reverse.
     */
    private void toggleCommentLike(Comment comment) {
        likeRequest.getLikeState(false)
                .removeObservers(this);
        likeRequest.getLikeState(true)
                .observe(this, new Observer() {
                    @Override
                    public void onChanged(Object result) {
                        handleResult((ApiResult) result);
                    }

                    public void handleResult(ApiResult result) {
                        switch (result.getState()) {
                            case 1:
                                // Flips the flag, then moves the count one step in the new
                                // direction: liked with 5 likes becomes not liked with 4.
                                comment.setIsLike(!comment.isLike());
                                comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1 : -1));
                                adapter.refreshItem(comment);
                                likeRequest.getLikeState(false)
                                        .removeObserver(this);
                                break;
                            case 2:
                                likeRequest.getLikeState(false)
                                        .removeObserver(this);
                                break;
                        }
                    }
                });
        // Comments use type 2 and always send reqId -1.
        likeRequest.like(comment.isLike(),
                comment.getId(),
                2,
                -1,
                getTrackName());
    }

    /**
     * Builds one ShareInfo from the post. Title and description are the string form of the parsed
     * content's count, the text adds the content URL, and the first picture's large URL is the
     * thumbnail when pictures exist.
     */
    private void shareToPlatforms(Post post) {
        ShareInfo info = new ShareInfo();
        String content = String.valueOf(PostContents.parseContent(post)
                .getCount());
        info.setTitle(content);
        info.setText(content + " " + post.getContentUrl());
        info.setDescription(content);
        info.setJumpUrl(post.getContentUrl());
        if (CollectionUtils2.isNotEmpty(post.getPics())) {
            info.setThumbUrl(post.getPics().get(0).getLargeUrl());
        }

        // Every channel id gets the same ShareInfo through createShareItem.
        Callback2<Integer, ShareChannel.ShareInfoSource> cb = ($) -> createShareItem(info, $);
        // Each channel callback is wrapped in a ForwardingShareCallback whose onSuccess only
        // passes the call to the wrapped callback.
        new ForwardPostShareDialog(this, dialogManager, cb, post) {
            @Override
            public ShareChannel.ShareCallback createCallback(int id) {
                return new ForwardingShareCallback(super.createCallback(id)) {
                    @Override
                    public void onSuccess(ShareInfo shareInfo) {
                        super.onSuccess(shareInfo);
                    }
                };
            }
        }.show2(true);

        // The view is logged when the dialog opens, not when a share completes.
        PostStatLogger.logPostView(post, getTrackName());
    }

    /**
     * The channel id is not used; the source returns the prebuilt info as it is.
     */
    private static ShareChannel.ShareInfoSource createShareItem(ShareInfo shareInfo, Integer id) {
        return () -> toShareInfo(shareInfo);
    }

    private static ShareInfo toShareInfo(ShareInfo shareInfo) throws Exception {
        return shareInfo;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_post_detail_activity;
    }

    /**
     * Overridable factory. setupContent passes the request's setAutoRefresh as config, the action
     * filters, the comment listener and the target comment id.
     */
    protected CommentListAdapter createAdapter(PagingAdapter.AdapterConfig apiLoader,
                                               PostActionFilters actionFilters,
                                               CommentViewHolder.CommentActionListener listener,
                                               long targetCommentId) {
        return new CommentListAdapter(this, apiLoader, actionFilters, listener, targetCommentId);
    }

    private String getTrackName() {
        // Constant track name sent with likes, favorites, deletes, replies and the duration log.
        return "vallenix.feeds.quanzi.detail";
    }

    @Override
    public String getPageId() {
        return "feeds.detail";
    }

    /**
     * Loads the post for the screen. load emits state 0, then either the cached post as state 1 or
     * whatever the background fetch produces.
     */
    static class PostLoader extends BaseViewModel {

        private final long postId;
        /**
         * Cached by fetchPost; load reuses it only when it has a user relation and a positive
         * creation time.
         */
        private Post post;

        private MutableLiveData<ApiResult> liveData = new MutableLiveData<>();

        private PostLoader(long postId) {
            this.postId = postId;
        }

        public LiveData<ApiResult> load() {
            // setValue must run on the main thread, so load must be called from it.
            liveData.setValue(new ApiResult(0));
            if (isPostComplete()) {
                liveData.setValue(new ApiResult(1, "", post));
            } else {
                loadRemote();
            }
            return liveData;
        }

        private boolean isPostComplete() {
            return post != null && post.getUserRelation() != null && post.getCreatedTime() > 0;
        }

        private void loadRemote() {
            // The post request and then the relation lookup run on the IO scheduler; the outcome
            // goes to a ResultSubscriber built on liveData.
            ApiHelper.fromSupplier(this::fetchPost)
                    .flatMap(this::fetchWithRelation)
                    .subscribeOn(IoScheduler.io())
                    .subscribe(new ResultSubscriber(liveData));
        }

        private Post fetchPost() throws Exception {
            ParamForm form = new ParamForm();
            form.addParam("postId", postId);
            post = (Post) ApiHelper.sendRequest(HeraUrls.buildWebUrl("/post/info"), form, Post.class);
            return post;
        }

        private Observable<Post> fetchWithRelation(Post post) {
            // A failing relation request falls back to the post without a relation, so only the
            // post request can fail the whole load.
            return ApiHelper.fromSupplier(() -> attachUserRelation(post))
                    .onErrorReturnItem(post);
        }

        private Post attachUserRelation(Post post) throws Exception {
            ParamForm form = new ParamForm();
            // Requires the post to carry user info; only the author's relation is asked for.
            form.addParam("userIdList", post.getUserInfo()
                    .getUserId());
            // TypeToken keeps the full generic type ListResponse<UserRelation> so that Gson can
            // parse it.
            Type type = new TypeToken<ListResponse<UserRelation>>() {
            }.getType();
            ListResponse<UserRelation> response = (ListResponse<UserRelation>) ApiHelper.sendRequest(HeraUrls.buildWebUrl("/user/relation"),
                    form,
                    type,
                    false);
            // A null or empty response leaves the relation unset, so the post is returned without
            // one.
            if (response != null && CollectionUtils2.isNotEmpty(response.getDatas())) {
                post.setUserRelation(response.getDatas().get(0));
            }
            return post;
        }
    }
}

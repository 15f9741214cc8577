/*
 * Shows a comment thread opened by ids (comment, subject, subject type and an optional subject
 * URL) instead of a passed-in Comment. Any id that is not positive closes it at once. A
 * ChildCommentLoader supplies the rows. The primary comment becomes known only when the loader
 * reports LOAD_FINISHED_WITH_CONTENT; it is then handed to the adapter, and the reply and delete
 * paths read it from the loader. A one-shot layout listener scrolls to position 1 once two rows
 * exist. Replies, drafts, delete, like and block follow the same observer-per-request pattern,
 * passing -1 where a request id would go.
 */
package com.vallenix.android.moment.comment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.paging.LoadState;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback2;
import unnamed.ChildCommentLoader;
import unnamed.CommentSendViewModel;
import unnamed.CommentDetailAdapter;
import unnamed.ExploreLikeViewModel;
import unnamed.LoadListController;
import unnamed.MomentRouter;
import androidx.lifecycle.Observer;
import unnamed.RouteRequest;
import unnamed.ApiResult;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.TouristSession;
import unnamed.UserManager;

public class NotificationCommentDetailActivity extends BaseActivity {

    /**
     * Seeds the loader, is passed to the adapter, and gates the initial scroll.
     */
    @RequestParam
    private long commentId;
    @RequestParam
    private long subjectId;
    @RequestParam
    private int subjectType;
    //主体跳转地址。
    @RequestParam
    private String subjectUrl;

    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.input)
    TextView inputView;

    private ExploreLikeViewModel likeActions = new ExploreLikeViewModel();
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listAdapter = new LoadListController<>();
    private CommentSendViewModel commentActions;
    private CommentDetailAdapter adapter;
    private ChildCommentLoader dataSource;

    //草稿箱
    private List<Image> images;
    private String inputText;
    /**
     * Guards against a second scroll if the layout callback fires again before the listener is
     * removed.
     */
    private boolean scrolledToSubject = false;

    @Override
    public int getLayoutResId() {
        return R.layout.moment_comment_detail_activity;
    }

    protected String getPageKey() {
        return "vallenix.feeds.comment.detail";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each id must be positive; for example, subjectType 0 alone shows the failure toast and
        // closes the screen.
        if (subjectId<=0 || subjectType <=0 || commentId <=0){
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }
        StatLogger.logEvent(30020010L, new Object[0]);
        initView();
    }

    private void initView() {
        dataSource = new ChildCommentLoader(subjectId, subjectType, commentId);
        commentActions = new CommentSendViewModel(getPageKey());
        listAdapter.initViews(findViewById(R.id.container));
        // No parent comment is set yet; it arrives in onLoadStateChanged once loading finishes.
        adapter = new CommentDetailAdapter(dataSource::setAutoRefresh, createViewHolderListener(), createFinishListener(), commentId);
        listAdapter.bindData(this, dataSource, adapter);
        ptrFrameLayout.setEnabled(false);
        // The load state is observed only so the loaded primary comment can be passed to the
        // adapter.
        dataSource.getLoadState().observe(this, state -> onLoadStateChanged((LoadState) state));
        setupInputHint(null);
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Two laid-out children mean position 1 exists to scroll to.
                if (commentId>0 && recyclerView.getChildCount()>=2 && !scrolledToSubject){
                    // Posted so the scroll runs after the current layout pass finishes.
                    recyclerView.post(() -> scrollToSubject());
                }
            }

            private void scrollToSubject() {
                recyclerView.scrollToPosition(1);
                scrolledToSubject = true;
                // Removes itself so later layouts never scroll again.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private void onLoadStateChanged(LoadState loadState){
        // Only the with-content state sets the parent; after any other state the adapter keeps
        // none.
        if (LoadState.LOAD_FINISHED_WITH_CONTENT == loadState){
            adapter.setParentComment(dataSource.getPrimaryComment());
        }
    }

    private Callback2<Comment, Boolean> createFinishListener() {
        return comment -> onFinishAction(comment);
    }

    /**
     * With a subject URL it opens that route, logs an event and closes. Without one the screen
     * stays open. It reports true in both cases.
     */
    private Boolean onFinishAction(Comment comment) {
        if (!TextUtils.isEmpty(subjectUrl)){
            Router.getInstance().open(getSelf(),
                    new RouteRequest.RouteRequestBuilder().setUrl(subjectUrl).build());
            StatLogger.logEvent(30030022L, new Object[0]);
            finish();
        }
        return true;
    }


    private CommentViewHolder.CommentActionListener createViewHolderListener() {
        return new CommentViewHolder.CommentActionListener() {
            @Override
            public void onSecondaryCommentClick(Comment comment, int position) {
            }

            @Override
            public void onDeleteClick(Comment target, int position) {
                deleteComment(target);
            }

            @Override
            public void onLike(Comment target, int position) {
                toggleLike(target);
            }

            @Override
            public void onUnlike(Comment target, int position) {
                toggleLike(target);
            }

            @Override
            public void onReply(Comment target, int position) {
                // Tourists are prompted to log in. Otherwise the hint targets this comment and the
                // editor opens.
                if (UserManager.getInstance().isTourist()) {
                    TouristSession.promptLogin(getSelf(), false);
                } else {
                    setupInputHint(target);
                    openReplyEditor(target);
                }
            }

            @Override
            public void onAvatarClick(Comment target, int position) {
                // Builds the profile route from the sender's user id, so the row must have a
                // sender.
                Router.getInstance().open(getSelf(), "/moment/home/" + target.getSenderUser().getUserId());
            }

            @Override
            public void onBlockUser(Comment target, int position){
                loadSenderState(target);
            }
        };
    }

    /**
     * Blocks the comment's sender; the observer detaches on state 1 or 2 and leaves the list
     * unchanged.
     */
    private void loadSenderState(Comment target){
        long userId = target.getSenderUser().getUserId();
        commentActions.observeBlockState(false).removeObservers(this);
        commentActions.observeBlockState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                onResult((ApiResult) data);
            }

            public void onResult(ApiResult result) {
                switch (result.getState()) {
                    case 1:
                    case 2:
                        commentActions.observeBlockState(false).removeObserver(this);
                        break;
                    default:
                        break;
                }
            }
        });
        commentActions.blockUser(userId);
    }

    /**
     * 设置输入框的提示和点击事件
     * @param dest 被回复的评论
     */
    private void setupInputHint(Comment dest){
        String hint = buildHint(dest);
        inputView.setHint(hint);
        // The listener keeps the captured dest until the hint is reset with null.
        inputView.setOnClickListener(view -> {
            if (UserManager.getInstance().isTourist()){
                TouristSession.promptLogin(getSelf(), false);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            openReplyEditor(dest);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
    }


    private String buildHint(Comment dest) {
        String hint;
        if (dest != null && dest.getSenderUser() != null){
            hint = String.format("回复：%s", dest.getSenderUser().getDisplayName());
        }else{
            hint = getString(R.string.comment_add_hint);
        }
        return hint;
    }

    /**
     * Does nothing until the loader has a primary comment. An early tap therefore opens no editor
     * and keeps the draft, because resetInput is never reached.
     */
    private void openReplyEditor(Comment dest) {
        Comment primaryComment = dataSource.getPrimaryComment();
        if (primaryComment == null) {
            return;
        }
        long subjectId = primaryComment.getId();
        // Same rule as the primary-id check: a target equal to the primary comment, or null, sends
        // -1 as the reply id.
        long replyCommentId = (dest != null && dest.getId() != primaryComment.getId())
                ? dest.getId() : -1L;
        // -1 takes the place of a request id, which this screen does not receive.
        MomentRouter.postSmallModeCommentWithRef(this, subjectId, 2,
                -1L, buildHint(dest), getPageKey(), images,
                inputText, replyCommentId, 1995);
        resetInput();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1995){
            if (data == null){
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                Comment comment = (Comment) data.getSerializableExtra(Comment.class.getName());
                // insertReply returns the new reply's position, and the list scrolls to it.
                int pos = adapter.insertReply(comment);
                recyclerView.scrollToPosition(pos);
                setupInputHint(null);
            }  else if (resultCode == 10001) {
                restoreInputFromIntent(data);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void restoreInputFromIntent(Intent data) {
        // A missing extra leaves images null and inputText null.
        images = (List<Image>) data.getSerializableExtra(Image.class.getName());
        inputText = data.getStringExtra("content");
        if (!TextUtils.isEmpty(inputText)) {
            inputView.setText(inputText);
        }
    }

    private void resetInput(){
        images = new ArrayList<>();
        inputText = null;
        inputView.setText("");
    }


    /**
     * On state 1 the row is removed and the primary comment is re-read from the loader; deleting
     * that comment closes the screen. State 2 only toasts, and other states keep the observer.
     */
    private void deleteComment(Comment target) {
        commentActions.observeDeleteState(false).removeObservers(this);
        commentActions.observeDeleteState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {
                onResult((ApiResult) data);
            }

            public void onResult(ApiResult result) {
                switch (result.getState()){
                    case 1:
                        adapter.removeItem(target);
                        commentActions.observeDeleteState(false).removeObserver(this);
                        ToastUtils.showShort("删除成功");
                        Comment comment = dataSource.getPrimaryComment();
                        if (target.getId() == comment.getId()){
                            finish();
                        }
                        break;
                    case 2:
                        commentActions.observeDeleteState(false).removeObserver(this);
                        ToastUtils.showShort("删除失败");
                        break;
                }
            }
        });
        commentActions.deleteComment(target.getId(), getPageKey(), -1L);
    }

    /**
     * The request carries the old flag, and the local flag and count change only after state 1.
     * For example, an unliked comment with 0 likes becomes liked with 1.
     */
    private void toggleLike(Comment target) {
        likeActions.getLikeState(false).removeObservers(this);
        likeActions.getLikeState(true).observe(this, new Observer() {
            @Override
            public void onChanged(Object data) {

                onResult((ApiResult) data);
            }

            public void onResult(ApiResult result) {
                switch (result.getState()) {
                    case 1:
                        target.setIsLike(!target.isLike());
                        target.setLikeNum(target.getLikeNum() + (target.isLike() ? 1 : -1));
                        adapter.updateItem(target);
                        likeActions.getLikeState(false).removeObserver(this);
                        break;
                    case 2:
                        likeActions.getLikeState(false).removeObserver(this);
                        break;
                }
            }
        });
        likeActions.like(target.isLike(), target.getId(), 2, -1L, getPageKey());
    }



}

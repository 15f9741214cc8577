/*
 * Shows one comment and its replies when the comment object itself arrives as a request parameter.
 * initView builds a CommentListData source for that comment and binds it through
 * LoadListController to a CommentDetailAdapter, whose row actions return to the listener built
 * here. Replies are written in a separate editor opened with request code 1995. Its result either
 * inserts the new reply or, with result code 10001, hands back a draft kept in images and
 * inputText for the next opening. Delete, like and block each clear this activity's earlier
 * observers on the matching view-model state, attach a new one, and only then fire the request.
 */
package com.vallenix.android.moment.comment.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback2;
import unnamed.CommentSendViewModel;
import unnamed.CommentDetailAdapter;
import unnamed.CommentListData;
import unnamed.ExploreLikeViewModel;
import unnamed.LoadListController;
import unnamed.MomentRouter;
import androidx.lifecycle.Observer;
import unnamed.ApiResult;
import unnamed.Router;
import unnamed.StatLogger;
import unnamed.TouristSession;
import unnamed.UserManager;

public class CommentDetailActivity extends BaseActivity {
    /**
     * Forwarded to the reply editor, delete and like calls; stays -1 when the caller supplies
     * none.
     */
    @RequestParam
    private long reqId = -1L;
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.input)
    TextView inputView;

    /**
     * The comment whose thread is shown; every reply made here is attached under its id.
     */
    @RequestParam
    private Comment primaryComment;
    private ExploreLikeViewModel likeActions = new ExploreLikeViewModel();
    /**
     * Owns the list views under R.id.container and connects the data source to the adapter once
     * bindData is called.
     */
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listAdapter = new LoadListController<>();
    private CommentSendViewModel commentActions;
    private CommentDetailAdapter adapter;
    private CommentListData dataSource;
    //草稿箱
    private List<Image> images;
    private String inputText;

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
        // Without the comment there is nothing to load or reply to, so the screen toasts and
        // closes before any view setup runs.
        if (primaryComment == null){
            ToastUtils.showShort("加载失败");
            finish();
            return;
        }
        StatLogger.logEvent(30020010L, new Object[0]);
        initView();
    }

    private void initView() {
        // The primary comment and its id seed the data source, so the list is built around that
        // comment.
        dataSource = new CommentListData(primaryComment, primaryComment.getId(), 2);
        commentActions = new CommentSendViewModel(getPageKey());
        listAdapter.initViews(findViewById(R.id.container));
        // The adapter receives setAutoRefresh as a callback, letting it switch the source's auto
        // refresh without holding the source itself.
        adapter = new CommentDetailAdapter(dataSource::setAutoRefresh, createViewHolderListener(), createFinishListener());
        adapter.setParentComment(primaryComment);
        listAdapter.bindData(this, dataSource, adapter);
        // Pull-to-refresh is turned off, so the list changes only through the source and the
        // adapter calls below.
        ptrFrameLayout.setEnabled(false);
        // A null target gives the general hint, meaning a tap on the input replies to the primary
        // comment.
        setupInputHint(null);
    }

    /**
     * Closes the screen and logs an event whatever comment the adapter passes in, and always
     * reports true.
     */
    private Callback2<Comment, Boolean> createFinishListener() {
        return comment -> {
            finish();
            StatLogger.logEvent(30030022L, new Object[0]);
            return true;
        };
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

            // Tourists get a login prompt instead. Otherwise the hint is pointed at the target and
            // the editor opens at once, so the later input tap still targets this comment.
            @Override
            public void onReply(Comment target, int position) {
                if (UserManager.getInstance().isTourist()) {
                    TouristSession.promptLogin(getSelf(), false);
                } else {
                    setupInputHint(target);
                    openReplyEditor(target);
                }
            }

            @Override
            public void onAvatarClick(Comment target, int position) {
                // Builds the profile route from the sender's user id, so it relies on the row
                // having a sender.
                Router.getInstance().open(getSelf(), "/moment/home/" + target.getSenderUser().getUserId());
            }

            @Override
            public void onBlockUser(Comment target, int position){
                loadSenderState(target);
            }
        };
    }

    /**
     * Blocks the sender of the given comment. The new observer detaches on state 1 or 2 and
     * ignores other states, and nothing in the list is changed here.
     */
    private void loadSenderState(Comment target){
        long userId = target.getSenderUser().getUserId();
        // Clears this activity's earlier observers on this state, so repeated taps do not stack
        // handlers.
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
        // The listener captures dest, so once a reply target is set, taps keep replying to it
        // until setupInputHint(null) resets the hint.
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

    /**
     * The subject is always the primary comment, and replyCommentId names the target only when it
     * differs from the primary. Example: with primary id 10, replying to a reply with id 25 gives
     * 25, while replying to 10 or to null gives -1.
     */
    private void openReplyEditor(Comment dest) {
        long subjectId = primaryComment.getId();
        long replyCommentId = (dest != null && dest.getId() != primaryComment.getId())
                ? dest.getId() : -1L;
        MomentRouter.postSmallModeCommentWithRef(this, subjectId, 2,
                reqId, buildHint(dest), getPageKey(), images, inputText, replyCommentId,
                1995);
        // The draft is cleared right after the editor opens; a draft comes back only through
        // result code 10001.
        resetInput();
    }

    /**
     * Returns "回复：" followed by the sender's display name when the target has a sender, and
     * otherwise the default add-comment string.
     */
    private String buildHint(Comment dest) {
        String hint;
        if (dest != null && dest.getSenderUser() != null){
            hint = String.format("回复：%s", dest.getSenderUser().getDisplayName());
        }else{
            hint = getString(R.string.comment_add_hint);
        }
        return hint;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1995 matches the request code used when opening the editor; other codes go to the base
        // class.
        if (requestCode == 1995){
            // A result without data is ignored, even when it reports RESULT_OK.
            if (data == null){
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                Comment comment = (Comment) data.getSerializableExtra(Comment.class.getName());
                // insertReply returns the row where the reply landed, and the list scrolls there.
                int pos = adapter.insertReply(comment);
                recyclerView.scrollToPosition(pos);
                // After a successful reply the hint and tap target go back to the primary comment.
                setupInputHint(null);
            }  else if (resultCode == 10001) {
                restoreInputFromIntent(data);
            }
        }else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void restoreInputFromIntent(Intent data) {
        // getSerializableExtra returns null for a missing extra, so images can become null here.
        images = (List<Image>) data.getSerializableExtra(Image.class.getName());
        inputText = data.getStringExtra("content");
        // The input text is replaced only for a non-empty draft, so an empty one leaves the field
        // as it is.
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
     * On state 1 the row is removed and a toast shows. If the deleted comment is the primary one
     * the screen closes, since its thread is gone. State 2 only toasts a failure, and other states
     * keep the observer attached.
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
                        if (target.getId() == primaryComment.getId()){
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
        commentActions.deleteComment(target.getId(), getPageKey(), reqId);
    }

    /**
     * The request carries the flag as it is before the change, and the local flag and count flip
     * only after state 1. Example: a liked comment with 5 likes ends unliked with 4, because the
     * count is adjusted after the flag flips.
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
        likeActions.like(target.isLike(), target.getId(), 2, reqId, getPageKey());
    }



}

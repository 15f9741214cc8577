/*
 * Shows one question with its comment list and a bottom action bar. onCreate starts an IO-thread
 * load of the question, and the screen is built only after that load succeeds. loadQuestionDetail
 * fetches through requestDetail and stores the result in questionDetail. initContent then wires
 * the comment data source, adapter and list controller, and binds reply, comment count, like,
 * favourite and share actions; nearly every later method reads questionDetail, so the load must
 * have finished first. Replies go through a compose screen started with request code 1995. Like,
 * favourite, delete and block each attach a fresh observer before sending their request and detach
 * it on state 1 or 2.
 */
package com.vallenix.android.moment.question.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.moment.R;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.comment.CommentActionsView;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.home.feed.data.Attribute;
import com.vallenix.android.moment.question.data.Question;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.network.api2.exception.ApiFailException;
import com.vallenix.android.pickimage.Image;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.AccountManager;
import unnamed.UserSession;
import unnamed.BroadcastRegistry;
import unnamed.EventTracker;
import unnamed.PayResultDialog;
import unnamed.ForwardingShareCallback;
import unnamed.ShareChannel;
import unnamed.MomentRouter;
import unnamed.HeraUrls;
import unnamed.ApiResult;
import unnamed.Callback2;
import unnamed.CommentListData;
import unnamed.CommentSendViewModel;
import unnamed.QuestionActions;
import unnamed.QuestionCommentAdapter;
import unnamed.ShareQuestionDialog;
import unnamed.QuestionStatLogger;
import unnamed.ExploreLikeViewModel;
import unnamed.ParamForm;
import unnamed.ApiObserver2;
import unnamed.ApiHelper;
import unnamed.LoadListController;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.Observer;
import unnamed.CollectionUtils2;
import unnamed.StringUtils2;

public class QuestionDetailActivity extends BaseActivity {
    @BindView(R.id.pull_refresh_container)
    PtrFrameLayout ptrFrameLayout;
    /**
     * Monotonic timestamp taken in onCreate; onDestroy subtracts it from the current
     * elapsedRealtime to log how long the page stayed open, unaffected by wall-clock changes.
     */
    private long startTime;
    /**
     * Stays null until initContent runs after a successful load; it receives the loaded detail,
     * the question id, type code 5 and commentId.
     */
    private CommentListData commentRequester;
    private QuestionCommentAdapter commentAdapter;

    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.comment_actions_view)
    CommentActionsView commentActionsView;


    private CommentSendViewModel commentOperator;
    private ExploreLikeViewModel likeHelper = new ExploreLikeViewModel();

    /**
     * Typed over BaseData rows, Long keys and generic view holders; initViews must be called
     * before bindData, which joins the data source to the adapter.
     */
    private LoadListController<BaseData, Long, RecyclerView.ViewHolder> listHelper = new LoadListController<>();

    /**
     * Filled by the router from the path or from a request parameter named "id", and sent to the
     * server as questionId.
     */
    @PathVariable
    @RequestParam(alternate = "id")
    private long questionId;

    /**
     * When greater than zero, the list jumps to the comment area after its first layout; the value
     * also goes to the data source and the adapter.
     */
    @RequestParam
    private long commentId;

    /**
     * Only when greater than zero is it sent with the detail request and written into the
     * question's ExtendInfo. Later like, favourite, reply and delete calls read it back as reqId
     * and fall back to -1 when no ExtendInfo exists.
     */
    @RequestParam
    private long reqIdFromFeed;

    private QuestionDetail questionDetail;
    private Comment currentComment;
    /**
     * Draft of an unsent reply, filled by restoreInputState and handed back to the compose screen
     * by the next replyTo.
     */
    private List<Image> images;
    private String content;
    /**
     * Set after the single automatic scroll so later layout passes do not scroll again.
     */
    private boolean scrolledToComment = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before the load starts, so the logged duration includes loading time.
        startTime = SystemClock.elapsedRealtime();
        loadQuestionDetail();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If the load failed or never returned, there is no question to attribute the time to, so
        // nothing is logged.
        if (questionDetail != null && questionDetail.getQuestion() != null) {
            QuestionStatLogger.logQuestionDuration(questionDetail.getQuestion(),
                    SystemClock.elapsedRealtime() - startTime, 1, getPageId2());
        }
    }

    @Override
    public void finish() {
        // Without a loaded detail no result is set, so the caller gets Android's default cancelled
        // result. Otherwise an Attribute with type 5, the id, like state and counts is returned
        // under the Attribute class name so the caller can refresh its item.
        if (questionDetail != null) {
            Question question = questionDetail.getQuestion();
            Attribute attribute = new Attribute();
            attribute.setType(5);
            attribute.setId(question.getId());
            attribute.setLike(question.getIsLiked());
            attribute.setLikeNum(question.getLikeNum());
            attribute.setCommentNum(question.getCommentNum());
            Intent result = new Intent();
            result.putExtra(Attribute.class.getName(), attribute);
            setResult(Activity.RESULT_OK, result);
        }

        super.finish();
    }

    private void initContent() {
        listHelper.initViews(findViewById(R.id.container));
        // Must run only after questionDetail is assigned, since every collaborator built here
        // reads it.
        commentRequester = new CommentListData(questionDetail, questionDetail.getQuestion().getId(), 5, commentId);
        commentOperator = new CommentSendViewModel(getPageId2());
        // The adapter gets the data source's setAutoRefresh as a callback, along with row action
        // config, the comment listener and commentId.
        QuestionCommentAdapter commentAdapter = new QuestionCommentAdapter(
                commentRequester::setAutoRefresh,
                questionDetail,
                createAdapterConfig(),
                createCommentListener(),
                commentId);
        this.commentAdapter = commentAdapter;
        listHelper.bindData(this, commentRequester, commentAdapter);
        // Pull-to-refresh is turned off; the page reloads only through reloadDetail.
        this.ptrFrameLayout.setEnabled(false);
        bindActions(commentActionsView, questionDetail);
        // 从指定评论进入时, 列表首次布局完成后滚动到评论区
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Position 1 can only be scrolled to once at least two children are laid out. post
                // delays the scroll until the current layout pass ends. When commentId is 0 the
                // listener stays attached but does nothing.
                if (commentId > 0 && recyclerView.getChildCount() >= 2 && !scrolledToComment) {
                    recyclerView.post(this::scrollToComment);
                }
            }

            private void scrollToComment() {
                recyclerView.scrollToPosition(1);
                scrolledToComment = true;
                // Removing the listener here stops it from firing on later layouts once the scroll
                // has happened.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        // Only the "pay_focus_success" action, registered in createBroadcastRegistry, shows the
        // success dialog; its callback reloads the page.
        if (intent != null
                && !StringUtils2.isEmpty(intent.getAction())
                && intent.getAction().equals("pay_focus_success")) {
            PayResultDialog.showSuccess(getSelf(), this::reloadDetail);
        }
    }

    /**
     * Runs the full load again, so initContent rebuilds the data source, adapter and action
     * bindings from the new detail.
     */
    private void reloadDetail() {
        loadQuestionDetail();
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry().addReceiver("pay_focus_success", this);
    }

    /**
     * requestDetail runs on the IO scheduler and the observer is called on the main scheduler, so
     * the view work in onNext and onError happens on the UI thread.
     */
    private void loadQuestionDetail() {
        ApiHelper.fromSupplier(this::requestDetail)
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .subscribe(new ApiObserver2<QuestionDetail>() {
                    @Override
                    public void onNext(QuestionDetail detail) {
                        super.onNext(detail);

                        // A null detail or question counts as a failure: a load-failed toast is
                        // shown and the page closes, so nothing later sees a missing question.
                        if (detail == null || detail.getQuestion() == null) {
                            ToastUtils.showShort("加载失败");
                            QuestionDetailActivity.this.finish();
                            return;
                        }
                        // Copies the feed's reqId into the question, creating ExtendInfo if
                        // needed, so actions on this page report the same request id.
                        if (reqIdFromFeed > 0) {
                            ExtendInfo extendInfo = detail.getQuestion().getExtendInfo();
                            if (extendInfo == null) {
                                extendInfo = new ExtendInfo();
                            }
                            extendInfo.setReqId(reqIdFromFeed);
                            detail.getQuestion().setExtendInfo(extendInfo);
                        }
                        questionDetail = detail;
                        initContent();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // ApiFailException carries the server's message; any other error shows the
                        // generic load-failed toast. Either way the activity finishes.
                        if (e instanceof ApiFailException) {
                            ToastUtils.showShort(((ApiFailException) e).getMsg());
                        } else {
                            ToastUtils.showShort("加载失败");
                        }
                        QuestionDetailActivity.this.finish();
                    }
                });
    }

    /**
     * Builds questionId, pageId and an optional reqId, sends them to the /qa/info URL built by
     * HeraUrls, and parses the reply into a QuestionDetail.
     */
    private QuestionDetail requestDetail() throws Exception {
        ParamForm paramForm = new ParamForm();
        paramForm.addParam("questionId", questionId);
        paramForm.addParam("pageId", getPageId2());
        if (reqIdFromFeed > 0) {
            paramForm.addParam("reqId", reqIdFromFeed);
        }
        return ApiHelper.sendRequest(HeraUrls.buildWebUrl("/qa/info"), paramForm, QuestionDetail.class);
    }

    private QuestionActions createAdapterConfig() {
        return new QuestionActions.Builder()
                .build(getSelf());
    }

    /**
     * Maps row actions in the comment list to this activity's handlers; every handler reads
     * questionDetail, so it assumes a loaded page.
     */
    private CommentViewHolder.CommentActionListener createCommentListener() {
        return new CommentViewHolder.CommentActionListener() {
            @Override
            public void onDeleteClick(Comment comment, int position) {
                deleteComment(comment);
            }

            @Override
            public void onLike(Comment comment, int position) {
                likeComment(comment);
            }

            // Shares likeComment with onLike; likeComment reads comment.isLike to pick the
            // direction, so one method serves both.
            @Override
            public void onUnlike(Comment comment, int position) {
                likeComment(comment);
            }

            // Tourist sessions go to login instead. Otherwise the bottom bar is rebound to target
            // this comment before the compose screen opens.
            @Override
            public void onReply(Comment comment, int position) {
                if (UserSession.getInstance().isTourist()) {
                    AccountManager.login(getSelf(), false);
                    return;
                }
                bindReplyAction(commentActionsView, questionDetail, comment);
                replyTo(comment, questionDetail.getQuestion());
            }

            @Override
            public void onSecondaryCommentClick(Comment comment, int position) {
                Question question = questionDetail.getQuestion();
                // Opens the comment detail screen with request code 1994, which onActivityResult
                // passes on to super; reqId is -1 when the question has no ExtendInfo.
                Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                        .setUrl("/moment/comment/detail")
                        .putParam("primaryComment", comment)
                        .putParam("reqId", question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1L)
                        .setRequestCode(1994)
                        .build());
            }

            @Override
            public void onAvatarClick(Comment comment, int position) {
                Router.getInstance().open(getSelf(), "/moment/home/" + comment.getSenderUser().getUserId());
            }

            @Override
            public void onBlockUser(Comment comment, int position) {
                // The block action goes through followCommentSender, which calls blockUser on the
                // sender's id.
                followCommentSender(comment);
            }
        };
    }

    private void followCommentSender(Comment comment) {
        long senderId = comment.getSenderUser().getUserId();
        // Observers this activity left on the block state are removed first, so repeated taps do
        // not stack observers; states 1 and 2 both end the observation.
        commentOperator.observeBlockState(false).removeObservers(this);
        commentOperator.observeBlockState(true).observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult result) {
                int status = result.getState();
                switch (status) {
                    case 1:
                    case 2:
                        commentOperator.observeBlockState(false).removeObserver(this);
                        break;
                }
            }
        });
        commentOperator.blockUser(senderId);
    }

    /**
     * Binding the reply action with a null comment makes the input target the question itself.
     */
    private void bindActions(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        bindReplyAction(commentActionsView, questionDetail, null);
        bindCommentCount(commentActionsView, questionDetail);
        bindLikeAction(commentActionsView, questionDetail);
        bindFavorAction(commentActionsView, questionDetail);
        bindShareAction(commentActionsView, questionDetail);
    }

    private void bindReplyAction(CommentActionsView commentActionsView, QuestionDetail questionDetail, Comment comment) {
        Question question = questionDetail.getQuestion();
        // The lambda captures comment, so tapping the input keeps replying to the same target
        // until it is bound again.
        commentActionsView.setInputAction(getReplyHint(comment), () -> onReplyClick(comment, question));
    }

    private void onReplyClick(Comment comment, Question question) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        replyTo(comment, question);
    }


    private void replyTo(Comment comment, Question question) {
        // currentComment is kept so onActivityResult can tell a question reply from a comment
        // reply. The target is the question id with type 5 when comment is null, else the comment
        // id with type 2. The draft goes to the compose screen and is then cleared here.
        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        currentComment = comment;
        MomentRouter.postSmallModeComment(this, comment == null ?
                        question.getId() : comment.getId(),
                comment == null ? 5 : 2,
                reqId,
                getReplyHint(currentComment),
                getPageId2(),
                images,
                content,
                1995);
        clearInputState();
    }

    private void restoreInputState(Intent data) {
        // Unchecked cast of a serializable extra; both fields become null if the compose screen
        // did not put them.
        images = (List<Image>) data.getSerializableExtra(Image.class.getName());
        content = data.getStringExtra("content");
        // The input box is refilled only for non-empty text; restored images are kept for the next
        // replyTo.
        if (!TextUtils.isEmpty(content)) {
            commentActionsView.setInputContent(content);
        }
    }

    private void clearInputState() {
        // An empty list rather than null is passed on the next replyTo when no draft was restored.
        images = new ArrayList<>();
        content = null;
        commentActionsView.setInputContent("");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.moment_question_detail_activity;
    }

    /**
     * A null comment or sender gives the generic add-comment hint; a sender named X gives "回复：X".
     */
    private String getReplyHint(Comment comment) {
        if (comment == null || comment.getSenderUser() == null) {
            return getString(R.string.comment_add_hint);
        }
        return String.format("回复：%s", comment.getSenderUser().getDisplayName());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1995 is the compose screen; a null data Intent is ignored whatever the result
        // code.
        if (requestCode == 1995) {
            if (data == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                Comment newComment = ((Comment) data.getSerializableExtra(Comment.class.getName()));
                // 成功回复
                if (currentComment == null) {
                    // 回复问题.
                    EventTracker.logEvent(30060019L, questionDetail.getAnswer() != null ? "1" : "2");
                } else {
                    // 回复回答
                    EventTracker.logEvent(30060021L);
                }
                int position;
                Question question = questionDetail.getQuestion();
                // Only direct replies to the question raise its comment count here, for example 7
                // to 8; replies to a comment leave it unchanged.
                if (currentComment == null) {
                    question.setCommentNum(question.getCommentNum() + 1);
                    bindCommentCount(commentActionsView, questionDetail);
                }
                // The adapter returns the row where it put the new reply. After scrolling there,
                // the bar goes back to replying to the question.
                position = commentAdapter.addReply(currentComment, newComment);
                recyclerView.scrollToPosition(position);
                bindReplyAction(commentActionsView, questionDetail, null);
            } else if (resultCode == 10001) {
                restoreInputState(data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void bindCommentCount(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        // Tapping the count scrolls to position 1, the same position used when entering with a
        // commentId.
        commentActionsView.setCommentCount(questionDetail.getQuestion().getCommentNum(), this::scrollToCommentsOnClick);
    }

    private void scrollToCommentsOnClick(View view) {
        recyclerView.scrollToPosition(1);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void bindLikeAction(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        // For a tourist session this opens login and returns without binding the like button;
        // bindFavorAction and bindShareAction do the same.
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        Question question = questionDetail.getQuestion();
        commentActionsView.setLikeState(questionDetail.getQuestion().getIsLiked(),
                view -> onLikeClick(question, questionDetail, commentActionsView, view));
    }

    private void onLikeClick(Question question, QuestionDetail questionDetail, CommentActionsView commentActionsView, View view) {
        // Question and comment likes share this like state, so each click replaces whichever
        // observer this activity attached before. like receives the current liked flag so the
        // request goes in the right direction.
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, result ->
                onLikeResult(question, questionDetail, commentActionsView, result));
        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        likeHelper.like(question.getIsLiked(), question.getId(),
                5, reqId, getPageId2());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onLikeResult(Question question, QuestionDetail questionDetail, CommentActionsView commentActionsView, ApiResult result) {
        switch (result.getState()) {
            // 成功
            case 1:
                // The event is logged only when changing from not liked to liked. The flag then
                // flips and the count moves by one, for example false and 10 becomes true and 11,
                // and the button is rebound to show it.
                if (!question.getIsLiked()) {
                    // 问题点赞
                    EventTracker.logEvent(30060018L, questionDetail.getAnswer() != null ? "1" : "2");
                }
                question.setIsLiked(!question.getIsLiked());
                question.setLikeNum(question.getLikeNum() + (question.getIsLiked() ? 1 : -1));
                bindLikeAction(commentActionsView, questionDetail);
                likeHelper.getLikeState(false).removeObservers(this);
                break;

            // 失败
            case 2:
                // The flag is still unchanged here, so true means removing the like failed and
                // false means adding it failed.
                ToastUtils.showShort(question.getIsLiked() ? "取消点赞失败" : "点赞失败");
                likeHelper.getLikeState(false).removeObservers(this);
                break;
        }
    }

    private void bindFavorAction(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        Question question = questionDetail.getQuestion();
        commentActionsView.setFavoriteState(questionDetail.isFavored(),
                view -> onFavorClick(questionDetail, commentActionsView, question, view));
    }

    private void onFavorClick(QuestionDetail questionDetail, CommentActionsView commentActionsView, Question question, View view) {
        likeHelper.getFavoriteState(false).removeObservers(this);
        // Same pattern as likes: old favourite observers are removed, a new one is attached, and
        // the current favoured flag sets the request direction.
        likeHelper.getFavoriteState(true).observe(this, result -> onFavorResult(questionDetail, commentActionsView, result));
        long reqId = question.getExtendInfo() != null ? question.getExtendInfo().getReqId() : -1;
        likeHelper.favorite(questionDetail.isFavored(), question.getId(),
                5, reqId, getPageId2());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onFavorResult(QuestionDetail questionDetail, CommentActionsView commentActionsView, ApiResult result) {
        switch (result.getState()) {
            // 成功
            case 1:
                // The event is logged only on a change to favoured; the flag flips locally and the
                // button is rebound.
                if (!questionDetail.isFavored()) {
                    // 收藏统计
                    EventTracker.logEvent(30060020L, "userstastus", questionDetail.getAnswer() != null ? "1" : "2");
                }
                questionDetail.setFavored(!questionDetail.isFavored());
                bindFavorAction(commentActionsView, questionDetail);
                likeHelper.getFavoriteState(false).removeObservers(this);
                break;

            // 失败
            case 2:
                ToastUtils.showShort(questionDetail.isFavored() ? "取消收藏失败" : "收藏失败");
                likeHelper.getFavoriteState(false).removeObservers(this);
                break;
        }
    }

    private void bindShareAction(CommentActionsView commentActionsView, QuestionDetail questionDetail) {
        if (UserSession.getInstance().isTourist()) {
            AccountManager.login(getSelf(), false);
            return;
        }
        Question question = questionDetail.getQuestion();
        commentActionsView.setShareListener(view ->
                onShareClick(question, view));
    }

    private void onShareClick(Question question, View view) {
        shareQuestion(question);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Share text is the title, a space and the content URL; the thumbnail is the first image URL
     * when the list is not empty.
     */
    private void shareQuestion(Question question) {
        final ShareInfo info = new ShareInfo();
        String title = question.getTitle();
        info.setTitle(title);
        info.setText(title + " " + question.getContentUrl());
        info.setDescription(question.getContent());
        info.setJumpUrl(question.getContentUrl());
        if (CollectionUtils2.isNotEmpty(question.getImgUrls())) {
            info.setThumbUrl(question.getImgUrls().get(0));
        }
        // The supplier ignores requestId and always yields the same prepared ShareInfo.
        Callback2<Integer, ShareChannel.ShareInfoSource> supplier = requestId -> createShareSupplier(info, requestId);
        ShareQuestionDialog dialog = new ShareQuestionDialog(this, dialogManager, supplier, question) {
            @Override
            public ShareChannel.ShareCallback createCallback(int requestId) {
                // Wraps the dialog's default callback; onSuccess only passes the call on.
                return new ForwardingShareCallback(super.createCallback(requestId)) {
                    @Override
                    public void onSuccess(ShareInfo info) {
                        super.onSuccess(info);
                    }
                };
            }
        };
        dialog.show2(true);
    }

    private static ShareChannel.ShareInfoSource createShareSupplier(final ShareInfo info, Integer requestId) {
        return () ->
                supplyShareInfo(info);
    }

    private static ShareInfo supplyShareInfo(ShareInfo info) throws Exception {
        return info;
    }

    /**
     * On success the comment row is removed and the question count drops by one plus the comment's
     * child count, for example 20 with 3 children becomes 16.
     */
    private void deleteComment(Comment comment) {
        Question detailQuestion = questionDetail.getQuestion();
        commentOperator.observeDeleteState(false).removeObservers(this);
        commentOperator.observeDeleteState(true).observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult result) {
                int status = result.getState();
                switch (status) {
                    case 1:
                        commentAdapter.removeItem(comment);
                        detailQuestion.setCommentNum(detailQuestion.getCommentNum() - 1 - comment.getChildCommentNum());
                        bindCommentCount(commentActionsView, questionDetail);
                        commentOperator.observeDeleteState(false).removeObserver(this);
                        break;
                    case 2:
                        commentOperator.observeDeleteState(false).removeObserver(this);
                        break;
                }
            }
        });
        commentOperator.deleteComment(comment.getId(), getPageId2(), detailQuestion.getExtendInfo() != null ? detailQuestion.getExtendInfo().getReqId() : -1);
    }

    /**
     * The state flips only after the server reports success: the flag toggles, the count moves by
     * one and the adapter redraws that comment. Comment likes use type 2 and reqId -1.
     */
    private void likeComment(Comment comment) {
        likeHelper.getLikeState(false).removeObservers(this);
        likeHelper.getLikeState(true).observe(this, new Observer<ApiResult>() {
            @Override
            public void onChanged(ApiResult result) {
                switch (result.getState()) {
                    // 成功
                    case 1:
                        if (!comment.isLike()) {
                            // 回答/评论点赞
                            EventTracker.logEvent(30060022L);
                        }
                        comment.setIsLike(!comment.isLike());
                        comment.setLikeNum(comment.getLikeNum() + (comment.isLike() ? 1: -1));
                        commentAdapter.replaceItem(comment);
                        likeHelper.getLikeState(false).removeObserver(this);
                        break;

                    // 失败
                    case 2:
                        likeHelper.getLikeState(false).removeObserver(this);
                        break;
                }
            }
        });
        likeHelper.like(comment.isLike(), comment.getId(),
                2, -1L, getPageId2());
    }

    /**
     * Fixed page id used for duration logs, the detail request and all comment, like and favourite
     * operations.
     */
    private String getPageId2() {
        return "vallenix.feeds.qa.detail";
    }
}

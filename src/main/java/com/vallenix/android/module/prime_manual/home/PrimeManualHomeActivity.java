/*
 * Shows a coaching lecture's home screen. It loads the lecture detail either by a given lecture ID
 * or, when the ID is 0, by taking the first in-service lecture from the user's lecture list. The
 * detail is then rendered as a teacher header, chat and comment entries, and a vertical stack of
 * cards. The stack holds a question-select card or a question card, then an optional replay card,
 * then exercise cards. The fields lectureId, tiCourse and detail are shared by every route
 * builder. Opening chat, a manual exercise or a replay can set the refresh flag, and onNewIntent
 * or onResume then reloads the detail. A single smart pen controller is reused across rebinds, and
 * its listener updates the question card's pen section.
 */
package com.vallenix.android.module.prime_manual.home;

import com.bumptech.glide.request.target.ImageViewTarget;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.module.prime_manual.api.PrimeManualKeApi;
import com.vallenix.android.module.prime_manual.history.PrimeManualHistoryItem;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DateUtils;
import unnamed.DensityUtils2;
import unnamed.EventTracker;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import unnamed.PenConnectController;
import unnamed.PrimeManualHistoryDialog;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StringUtils2;
import unnamed.UnreadCounter;
import unnamed.ViewBinder;
import unnamed.WindowUtils;

/**
 * 人工批改首页 Activity
 *
 * 功能:
 * - 加载并展示辅导详情 (教师信息、卡片列表等)
 * - 讲次切换 (弹窗选择历史讲次)
 * - 选题/做题/报告 跳转
 * - 教师聊天 / 批改评论 / 购买入口
 * - 智慧笔连接 + 直接开始练习
 * - 回放视频播放
 *
 * <p>路由参数:</p>
 * <ul>
 *   <li>{@code tiCourse}  — 所属题库科目前缀 (默认 "shenlun")</li>
 *   <li>{@code id}        — 讲次 ID (为 0 时自动查找可用讲次)</li>
 *   <li>{@code fromJingpinban} — 是否从精品班跳入 (隐藏历史入口)</li>
 *   <li>{@code refresh}   — 是否需要刷新</li>
 * </ul>
 */
public class PrimeManualHomeActivity extends BaseActivity {

    // ============================================================
    // 路由参数
    // ============================================================

    /**
     * 所属题库科目前缀, 用于拼接路由
     */
    @PathVariable
    @RequestParam
    public String tiCourse = "shenlun";

    /**
     * 从精品班跳入 (隐藏历史入口)
     */
    @RequestParam
    boolean fromJingpinban = false;

    /**
     * 讲次 ID
     */
    @RequestParam("id")
    protected long lectureId;

    // ============================================================
    // 页面状态
    // ============================================================

    /**
     * 回到页面时是否需要刷新
     */
    @RequestParam
    protected boolean refresh = false;

    /**
     * 选中的购买引导 ID
     */
    @RequestParam
    private int selectedGuideId;

    /**
     * 拉取到的详情数据
     */
    public PrimeManualDetail detail;

    /**
     * 教师头像 drawable (同时设置到各卡片)
     */
    private Drawable teacherAvatarDrawable;

    // ============================================================
    // Views
    // ============================================================

    /**
     * 滚动容器
     */
    @BindView(R.id.scroll_container)
    NestedScrollView scrollContainer;

    /**
     * 顶部栏
     */
    @BindView(R.id.top_bar)
    View topBar;

    /**
     * 返回按钮
     */
    @BindView(R.id.back)
    ImageView back;

    /**
     * 教师头像
     */
    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;

    /**
     * 教师名称
     */
    @BindView(R.id.teacher_name)
    TextView teacherName;

    /**
     * 欢迎语
     */
    @BindView(R.id.welcome_tip)
    TextView welcomeTip;

    /**
     * 历史讲次入口
     */
    @BindView(R.id.history)
    View history;

    /**
     * 顶部背景基线
     */
    @BindView(R.id.avatar_base_line)
    View topBgBaseLine;

    /**
     * 聊天入口图标
     */
    @BindView(R.id.chat_icon)
    protected ImageView chatIcon;

    /**
     * 聊天未读消息数
     */
    @BindView(R.id.new_msg_count)
    TextView newMsgCount;

    /**
     * 卡片列表容器
     */
    @BindView(R.id.card_list)
    LinearLayout cardList;

    /**
     * 页面标题文本
     */
    @BindView(R.id.title)
    TextView title;

    /**
     * 智慧笔连接控制器
     */
    private PenConnectController smartPenHelper;

    /**
     * 重新注入路由参数, 需要时刷新
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent() calls see the new one, and then
        // re-injects the annotated route fields, which may change lectureId, tiCourse or refresh.
        setIntent(intent);
        Router.getInstance().injectFromIntent(this);

        // The flag is cleared before reloading because onResume follows onNewIntent and checks the
        // same flag; leaving it set would load a second time.
        if (refresh) {
            refresh = false;
            loadDetail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts right away, but the views are only filled later in bindDetail, once the
        // response arrives.
        loadDetail();

        setupScrollListener();
    }

    /**
     * 从子页面返回时按需刷新
     */
    @Override
    public void onResume() {
        super.onResume();

        // refresh is set by openChat and openSmartPenExercise, and by playEpisode when the router
        // returns true. Coming back from those pages reloads the detail so card statuses and the
        // unread count are current.
        if (refresh) {
            refresh = false;
            loadDetail();
        }
    }

    /**
     * 显示历史讲次弹窗
     *
     * <p>用户选定后切换讲次（{@link #switchLecture}）</p>
     */
    private void showGuideDialog() {
        // The lambda's lectureId is the lecture the user chose and shadows the field. The
        // lectureId passed after tiCourse is the field's current value.
        PrimeManualHistoryDialog dialog = new PrimeManualHistoryDialog(this, dialogManager, lectureId -> {
            switchLecture(lectureId);
        }, tiCourse, lectureId, true, selectedGuideId);
        dialog.show();
    }

    /**
     * 切换到指定讲次
     *
     * @param lectureId 目标讲次 ID
     */
    private void switchLecture(long lectureId) {
        // The field must be set first: loadDetail reads it to choose between the direct detail
        // request and the list lookup.
        this.lectureId = lectureId;
        this.loadDetail();
    }

    /**
     * 加载辅导详情
     *
     * <ol>
     *   <li>指定讲次时直接拉取讲次详情</li>
     *   <li>未指定时先查询用户讲次列表, 取第一个服务期内的讲次</li>
     *   <li>没有可用讲次时打开购买页并关闭当前页</li>
     *   <li>成功后 {@code bindDetail()} 绑定 UI</li>
     *   <li>失败时关闭当前页</li>
     * </ol>
     */
    protected void loadDetail() {
        // Every path through the subscription below dismisses this dialog, in onData as well as in
        // handleError.
        dialogManager.showProgressDialog(this, getString(R.string.loading));
        // 构建 fallback 响应, 表示没有可用讲次
        BaseRsp<PrimeManualDetail> fallbackRsp = new BaseRsp<>();
        // This response is never sent by the server. onData recognises it by reference (rsp ==
        // fallbackRsp), not by its code.
        fallbackRsp.setCode(1);
        Observable<BaseRsp<PrimeManualDetail>> loadDetailOb;
        // A lectureId of 0 means none was given. The list request is then flat-mapped through
        // resolveLectureDetail, which either issues the detail request or emits the sentinel.
        if (lectureId != 0L) {
            loadDetailOb = PrimeManualKeApi.create().getPrimeManualDetail(lectureId);
        } else {
            // 未指定讲次ID: 先查讲次列表, 再加载可用讲次详情
            loadDetailOb = PrimeManualKeApi.create().getUserPrimeManuals(tiCourse)
                    .flatMap(rsp -> resolveLectureDetail(fallbackRsp, rsp));
        }

        // One observer handles both branches, because both emit a BaseRsp<PrimeManualDetail>.
        loadDetailOb.subscribe(new ApiObserverNew<BaseRsp<PrimeManualDetail>>(PrimeManualHomeActivity.this) {
            @Override
            public void onData(BaseRsp<PrimeManualDetail> rsp) {
                dialogManager.dismissProgressDialog();
                // The sentinel arrives only when no in-service lecture exists. The purchase page
                // is opened with the current tiCourse and this page is closed, so nothing is
                // bound.
                if (rsp == fallbackRsp) {
                    // 没有可用讲次: 打开购买页
                    openPurchase();
                    finish();
                    return;
                }

                // A non-empty server prefix replaces the route's tiCourse. Every later route
                // (select, exercise, report, purchase) then uses the server's prefix.
                detail = rsp.getData();
                if (!TextUtils.isEmpty(detail.getTikuPrefix())) {
                    tiCourse = detail.getTikuPrefix();
                }

                bindDetail();
            }

            @Override
            public void handleError(Throwable e) {
                // Any load failure, including after switching lectures from the history dialog,
                // closes the page; no retry is made.
                super.handleError(e);
                dialogManager.dismissProgressDialog();
                finish();
            }
        });

    }


    /**
     * Runs inside flatMap and is reached only from loadDetail's else branch, so lectureId is 0 on
     * entry. It writes lectureId as a side effect. Example: items [expired A, in-service B with id
     * 42, in-service C] set lectureId to 42 and request detail 42; C is ignored.
     */
    private ObservableSource resolveLectureDetail(BaseRsp<PrimeManualDetail> fallbackRsp, BaseRsp<List<PrimeManualHistoryItem>> rsp) throws Exception {
        // 查找第一个处于服务期内的讲次
        List<PrimeManualHistoryItem> data = rsp.getData();
        // Covers both a null and an empty list.
        if (CollectionUtils.isEmpty(data)) {
            // 进入购买引导页
            return Observable.just(fallbackRsp);
        }

        // Null items are skipped. The loop stops at the first in-service item, so list order
        // decides which lecture is shown.
        for (PrimeManualHistoryItem item : data) {
            if (item != null && item.isInServiceLife()) {
                lectureId = item.getId();
                break;
            }
        }

        // Still 0 here means the loop found no in-service item. This check relies on the field
        // being 0 on entry.
        if (lectureId == 0L) {
            // 进入购买引导页
            return Observable.just(fallbackRsp);
        }

        return PrimeManualKeApi.create().getPrimeManualDetail(lectureId);
    }

    private void onBackClicked(View v) {
        // Navigation runs first, and the click is reported to analytics afterwards.
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 绑定详情数据到 UI: 教师信息、入口展示、新消息数、卡片列表、评论入口
     */
    protected void bindDetail() {
        // The listener is set again on every bind, including each reload.
        back.setOnClickListener(this::onBackClicked);

        Teacher teacherSummary = detail.getTeacherSummary();
        // Joins name and brief with a middle dot, e.g. "Name · Brief".
        teacherName.setText(String.format("%s · %s", teacherSummary.getName(), teacherSummary.getBrief()));
        welcomeTip.setText(detail.getWelcomeSlogan());

        // INVISIBLE rather than GONE keeps the header layout unchanged when the entry is hidden.
        if (fromJingpinban) {
            // 从精品班进入时隐藏历史入口
            history.setVisibility(View.INVISIBLE);
        } else {
            // 展示历史入口
            history.setVisibility(View.VISIBLE);
            history.setOnClickListener(this::onHistoryClicked);
        }

        // Unread counts are looked up by the teacher's user ID as a string, and the result is
        // delivered to updateNewMsgCount.
        if (detail.isSupportIM()) {
            chatIcon.setVisibility(View.VISIBLE);
            chatIcon.setOnClickListener(v -> openChat(teacherSummary, v));

            UnreadCounter.getInstance().loadUnreadForPeer(String.valueOf(teacherSummary.getUserId()),
                    this::updateNewMsgCount);
        } else {
            // The badge is hidden too, so a count from an earlier bind does not linger.
            chatIcon.setVisibility(View.INVISIBLE);
            newMsgCount.setVisibility(View.INVISIBLE);
        }

        // Cards are rebuilt before the comment entry is bound. That binding may click the entry
        // immediately.
        renderCards();

        bindCommentEntry();
    }


    /**
     * 历史入口点击
     * <p>打开 {@link #showGuideDialog()}</p>
     */
    private void onHistoryClicked(View v) {
        // Opens the lecture picker; picking a lecture reloads this page through switchLecture.
        showGuideDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * 打开与该教师的聊天窗口
     */
    private void openChat(Teacher teacherSummary, View v) {
        // Set before navigating, so returning from chat reloads the detail and, through
        // bindDetail, the unread count.
        this.refresh = true;
        Router.getInstance().open(getSelf(), String.format("/im/chat/%s", teacherSummary.getUserId()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 未读消息数更新回调
     */
    private Boolean updateNewMsgCount(Integer cnt) {
        // Example: 0 hides the badge (text "0"), 7 shows "7", and 150 shows "99+". The cut-off is
        // cnt < 100.
        newMsgCount.setVisibility(cnt > 0 ? View.VISIBLE : View.INVISIBLE);
        newMsgCount.setText(cnt < 100 ? String.valueOf(cnt) : "99+");
        // Always returns true to the unread counter.
        return true;
    }

    /**
     * 绑定「批改评论」入口
     *
     * <p>如果 {@code userComment} 不为空: 显示入口, 首次进入时自动打开一次</p>
     */
    private void bindCommentEntry() {
        // Returns early when the current layout has no comment entry view.
        View commentEntry = this.findViewById(R.id.comment_entry);
        if (commentEntry == null) {
            return;
        }

        // This event is logged on every bind where the entry view exists, before checking whether
        // a comment is present.
        EventTracker.logEvent(10012748L, "产品名称", "人工批改");
        // A missing detail or comment hides the entry completely (GONE).
        if (detail == null || detail.getUserComment() == null) {
            commentEntry.setVisibility(View.GONE);
            return;
        }

        PrimeManualDetail.CommentSummary cs = detail.getUserComment();
        commentEntry.setVisibility(View.VISIBLE);
        // The listener must be set before performClick below, because the automatic opening goes
        // through it.
        commentEntry.setOnClickListener(v -> openComment(cs, v));
        // The auto-open happens once per comment, as recorded under this preferences name. Marking
        // it as saved before the click keeps a reload from opening it again.
        if (!cs.hasAutoPopup("com.vallenix.android.module.prime_manual.sp")) {
            EventTracker.logEvent(10012915L, "产品名称", "人工批改");
            cs.saveAutoPopup("com.vallenix.android.module.prime_manual.sp");
            commentEntry.performClick();
        }
    }

    /**
     * 打开批改评论页.
     *
     * <p>打开 {@code /primeService/comment} 路由</p>
     */
    private void openComment(PrimeManualDetail.CommentSummary comment, View v) {
        // Logs the open event whether the page was opened by the user or automatically.
        EventTracker.logEvent(10012747L, "产品名称", "人工批改");
        Router.getInstance().open(PrimeManualHomeActivity.this, new RouteRequest.Builder()
                .setUrl("/primeService/comment")
                .putParams(comment.genCommentRouteQueryMap())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 渲染卡片列表
     */
    private void renderCards() {
        // 先清空全部卡片再重建
        cardList.removeAllViews();

        // Exactly one of the two question cards is added first, depending on whether a question
        // has been selected.
        if (!detail.getManualReviewModel().isQuestionSelected()) {
            cardList.addView(createQuestionSelectCard(detail.getManualReviewModel(),
                    detail.getManualReviewExerciseType(),
                    detail.getRootKeypointId()));
        } else {
            cardList.addView(createQuestionCard(detail.getManualReviewModel()));
        }

        // 插入回放视频卡片
        if (detail.getEpisodeModel() != null && detail.getEpisodeModel().getModelStatus() >= 1) {
            View view = createEpisodeCard(detail.getEpisodeModel());
            cardList.addView(view);
            // The cast works because inflating with cardList as parent (not attached) gives the
            // view LinearLayout margin params. These are read after addView.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.topMargin = -DensityUtils2.dpToPx(35);
            view.setLayoutParams(lp);
        }

        // 插入练习卡片 (可能多个)
        if (detail.getExerciseModels() != null) {
            // Every exercise with a status of 1 or more gets its own card, with the same 35dp
            // overlap, in list order. The avatar is loaded after all cards are added so it can be
            // applied to each one.
            for (PrimeManualDetail.ExerciseModel exerciseModel : detail.getExerciseModels()) {
                if (exerciseModel.getModelStatus() >= 1) {
                    View funcCard = createExerciseCard(exerciseModel);
                    cardList.addView(funcCard);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) funcCard.getLayoutParams();
                    lp.topMargin = -DensityUtils2.dpToPx(35);
                    funcCard.setLayoutParams(lp);
                }
            }
        }

        // 加载教师头像并设置到各卡片
        loadTeacherAvatar();
    }

    private void setupScrollListener() {
        // The cast selects NestedScrollView's own listener interface for the method reference.
        scrollContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    /**
     * 滚动时更新顶部栏样式
     *
     * <p>根据滚动位置切换顶部栏背景、状态栏图标及标题颜色</p>
     */
    private void onScrollChanged(NestedScrollView v, int scrollX, int scrollY, int oldX, int oldY) {
        // Example at 3 px per dp: 50dp is 150px, so scrollY 150 keeps the transparent bar with
        // white icons and 151 switches to the white bar with dark icons.
        if (scrollY <= DensityUtils2.dpToPx(50)) {
            WindowUtils.setLightStatusIcons(getWindow());
            topBar.setBackgroundColor(getResources().getColor(R.color.transparent));
            back.setImageResource(R.drawable.title_bar_back_white);
            title.setTextColor(getResources().getColor(R.color.white_default));
        } else {
            WindowUtils.setDarkStatusIcons(getWindow());
            topBar.setBackgroundColor(getResources().getColor(R.color.white_default));
            back.setImageResource(R.drawable.title_bar_back);
            title.setTextColor(getResources().getColor(R.color.black_default));
        }
    }

    /**
     * 创建选题卡片 (未选题时显示)
     *
     * @param reviewModel       选题模型数据
     * @param questionType      题目类型
     * @param rootKeypointId    根知识点 ID
     * @return 构建完成的卡片 View
     */
    private View createQuestionSelectCard(PrimeManualDetail.ManualReviewModel reviewModel,
                                          int questionType, int rootKeypointId) {
        // Inflated without attaching, so the caller adds the view to cardList.
        View view = LayoutInflater.from(PrimeManualHomeActivity.this)
                .inflate(R.layout.prime_manual_home_question_select_card, cardList, false);
        new ViewBinder(view)
                .setText(R.id.card_title, reviewModel.getModelTitle())
                .setText(R.id.teacher_tip, reviewModel.getTip())
                .setOnClickListener(R.id.select_btn, v -> onQuestionSelectClicked(questionType, rootKeypointId, v));
        return view;
    }

    /**
     * 打开选题页面
     *
     * <p>在指定 tiCourse 下打开当前讲次的选题页</p>
     */
    private void onQuestionSelectClicked(int questionType, int rootKeypointId, View v) {
        // Example: tiCourse "shenlun" and lecture 42 give "/shenlun/prime_manual/42/select", with
        // the type and keypoint passed as parameters.
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/prime_manual/%s/select", tiCourse, lectureId))
                .putParam("questionType", questionType)
                .putParam("rootKeypointId", rootKeypointId)
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 创建题目卡片 (已选题时显示)
     *
     * <p>题目卡片: 展示题目内容、状态、智慧笔操作入口</p>
     *
     * @param reviewModel 选题模型数据
     * @return 构建完成的卡片 View
     */
    protected View createQuestionCard(PrimeManualDetail.ManualReviewModel reviewModel) {
        View view = LayoutInflater.from(PrimeManualHomeActivity.this)
                .inflate(R.layout.prime_manual_home_question_card, cardList, false);

        // 首行缩进, 给题型标签留出位置
        SpannableString description = new SpannableString(reviewModel.getQuestionContent());
        // Indents the first line by 11sp per character of the type name plus 12dp, leaving room
        // for the type label. Example at 3 px per unit: a 4-character name gives 4*33+36 = 168px.
        int leftPadding = DensityUtils2.spToPx(11) * reviewModel.getTypeName().length() + DensityUtils2.dpToPx(12);
        // The rest margin is 0, so only the first line is indented.
        description.setSpan(new LeadingMarginSpan.Standard(leftPadding, 0), 0, description.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        // Status text, colour and weight all come from the same model status. Status 5 uses the
        // normal weight; every other status is bold.
        ViewBinder binder = new ViewBinder(view)
                .setText(R.id.card_title, reviewModel.getModelTitle())
                .setText(R.id.status, getReviewStatusText(reviewModel.getModelStatus()))
                .setTextColor(R.id.status, getStatusTintColor(reviewModel.getModelStatus()))
                .setTypeface(R.id.status, reviewModel.getModelStatus() == 5 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD)
                .setText(R.id.type_name, reviewModel.getTypeName())
                .setText(R.id.question_desc, description)
                .setVisibility(R.id.question_source,
                        StringUtils2.isEmpty(reviewModel.getQuestionSource()) ? View.GONE : View.VISIBLE)
                .setText(R.id.question_source, reviewModel.getQuestionSource())
                .setText(R.id.update_time, formatTimeLabel(reviewModel.getModelStatus(),
                        reviewModel.getProgressUpdatedTime()))
                .setText(R.id.teacher_tip, reviewModel.getTip());

        // The whole card is clickable, and the target depends on the status at the time the card
        // was bound.
        view.setOnClickListener(v -> onQuestionCardClicked(reviewModel, v));

        // The pen section is bound last and reuses this binder to find its views.
        bindSmartPen(binder, reviewModel);
        return view;
    }

    /**
     * 题目卡片点击: 已提交 → 打开批改报告; 否则 → 开始答题
     *
     * <p>判断规则: 模型状态 >= 3</p>
     */
    private void onQuestionCardClicked(PrimeManualDetail.ManualReviewModel reviewModel, View v) {
        // Statuses 3, 4 and 5 open the report; lower statuses start or resume the exercise.
        if (reviewModel.getModelStatus() >= 3) {
            openManualReport(reviewModel.getExerciseId());
        } else {
            startQuestionReview(reviewModel);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 绑定智慧笔操作入口
     *
     * <p>仅当题目支持智慧笔且状态为 1 或 2 时显示</p>
     *
     * @param binder        View binder
     * @param reviewModel   选题模型数据
     */
    private void bindSmartPen(ViewBinder binder, PrimeManualDetail.ManualReviewModel reviewModel) {
        // The pen entry's tap only reports analytics; the pen actions are on the action button set
        // below.
        binder.setOnClickListener(R.id.question_smartpen, PrimeManualHomeActivity::onSmartPenClicked);

        // The section is shown only for statuses 1 and 2 ("去完成"). These fields are read directly
        // rather than through getters.
        boolean smartPenSupportState = reviewModel.tikuExercise.supportSmartPen &&
                (reviewModel.modelStatus == 2 || reviewModel.modelStatus == 1);

        if (smartPenSupportState) {
            TextView tip = (TextView) binder.findView(R.id.question_smartpen_tip);
            // The segments alternate between two colours. The last segment sets no colour, so it
            // keeps the TextView's own colour.
            tip.setText(SpanUtils.with(tip)
                    .append("可以用").setForegroundColor(0xFF00C885)
                    .append("智慧笔").setForegroundColor(0xFF3C464F)
                    .append("在纸质答题卡上").setForegroundColor(0xFF00C885)
                    .append("手写").setForegroundColor(0xFF3C464F)
                    .append("答题啦")
                    .create());

            // One controller serves the whole activity and survives rebinds.
            if (smartPenHelper == null) {
                smartPenHelper = new PenConnectController(this, true);
            }

            // Each bind replaces the listener, so callbacks reach the views of the newest card
            // rather than ones removed by renderCards.
            smartPenHelper.setListener(new PenConnectController.ConnectListener() {
                // These views are looked up once, when the listener is created, from this bind's
                // card.
                TextView smartPenStatusText = (TextView) binder.findView(R.id.question_smartpen_status);
                ImageView smartPenActionBtn = (ImageView) binder.findView(R.id.question_smartpen_action);

                @Override
                public void onConnected() {
                    smartPenStatusText.setText("你的笔已连接，点击去答题开始纸上作答");
                    smartPenActionBtn.setImageResource(R.drawable.prime_manual_question_smartpen_exercise);
                    smartPenActionBtn.setVisibility(View.VISIBLE);
                    // When connected, the action starts the exercise in smart pen mode.
                    smartPenActionBtn.setOnClickListener(v -> onExerciseClicked(reviewModel, v));
                }

                /**
                 * 点击"去答题"按钮 - 以智慧笔模式开始答题
                 */
                private void onExerciseClicked(PrimeManualDetail.ManualReviewModel reviewModel, View v) {
                    startManualExercise(reviewModel, true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }

                /**
                 * 未连接 - 隐藏操作按钮, 提示用户打开笔盖
                 */
                @Override
                public void onSavedPenFound() {
                    // A known pen that is not connected yet needs no action button, only the cap
                    // instruction.
                    smartPenStatusText.setText("打开笔盖就能自动连接（请确保笔灯为蓝色哦）");
                    smartPenActionBtn.setVisibility(View.INVISIBLE);
                }

                /**
                 * 未绑定 - 显示绑定按钮, 引导用户绑定
                 */
                @Override
                public void onDisconnected() {
                    smartPenStatusText.setText("你好像还没绑定过智慧笔设备");
                    smartPenActionBtn.setImageResource(R.drawable.prime_manual_question_smartpen_bind);
                    smartPenActionBtn.setVisibility(View.VISIBLE);
                    // The same button is reused, switched to the bind image and the pairing
                    // action.
                    smartPenActionBtn.setOnClickListener(v -> onBindClicked(v));
                }

                /**
                 * 点击"绑定"按钮 - 发起智慧笔绑定
                 */
                private void onBindClicked(View v) {
                    // Pairing runs on the shared controller, so its callbacks arrive at the
                    // listener set above.
                    smartPenHelper.startPair(getSelf());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
        // Applied on every bind, so an unsupported question or status hides the section that an
        // earlier bind may have shown.
        binder.setVisible(R.id.question_smartpen, smartPenSupportState);
    }

    /**
     * 点击智慧笔入口 - 数据上报
     */
    private static void onSmartPenClicked(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 创建回放视频卡片
     *
     * <p>展示课时标题、时间段和教师提示</p>
     * <p>点击后跳转播放页</p>
     *
     * @param episodeModel  回放模型数据
     * @return 构建完成的卡片 View
     */
    private View createEpisodeCard(PrimeManualDetail.EpisodeModel episodeModel) {
        View view = LayoutInflater.from(PrimeManualHomeActivity.this)
                .inflate(R.layout.prime_manual_home_episode_exercise_card, cardList, false);
        // The episode is captured by the click listener below, so a click plays the episode from
        // this bind.
        PrefixEpisode episode = episodeModel.getEpisode();
        ViewBinder episodeCardBinder = new ViewBinder(view);
        // Replay cards hide the status label and show the lesson's start-to-end time range as the
        // subtitle.
        episodeCardBinder.setText(R.id.card_title, episodeModel.getModelTitle())
                .setBackgroundResource(R.id.card_bg, R.drawable.prime_manual_home_episode_card)
                .setVisibility(R.id.status, View.GONE)
                .setText(R.id.title, episode.getTitle())
                .setText(R.id.subtitle, DateUtils.formatTimeRange(episode.getStartTime(), episode.getEndTime()))
                .setText(R.id.teacher_tip, episodeModel.getTip());
        view.setOnClickListener(v -> onEpisodeCardClicked(episode, v));

        return view;
    }

    /**
     * 点击回放视频卡片 - 跳转播放页
     */
    private void onEpisodeCardClicked(PrefixEpisode episode, View v) {
        // Playback handling, including the toasts, is decided by playStatus inside playEpisode.
        playEpisode(episode);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // =========================================================
    // 卡片构建
    // =========================================================

    /**
     * 创建练习卡片
     *
     * <p>状态: 已完成 / 待完成</p>
     *
     * @param model 练习模型数据
     * @return 构建完成的卡片 View
     */
    private View createExerciseCard(PrimeManualDetail.ExerciseModel model) {
        // Shares its layout with the replay card and differs only in background and content.
        View view = LayoutInflater.from(PrimeManualHomeActivity.this)
                .inflate(R.layout.prime_manual_home_episode_exercise_card, cardList, false);
        new ViewBinder(view)
                .setText(R.id.card_title, model.getModelTitle())
                .setBackgroundResource(R.id.card_bg, R.drawable.prime_manual_home_exercise_card)
                .setText(R.id.status, getExerciseStatusText(model.getModelStatus()))
                .setTextColor(R.id.status, getExerciseStatusColor(model.getModelStatus()))
                .setTypeface(R.id.status, model.getModelStatus() == 3 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD)
                .setText(R.id.title, model.getExerciseTitle())
                .setText(R.id.subtitle, (model.isTimed() ? "限时：" : "建议时长：") + DateUtils.formatDuration(model.getTime()))
                .setText(R.id.teacher_tip, model.getTip());
        view.setOnClickListener(v -> onExerciseCardClicked(model, v));

        return view;
    }

    /**
     * 点击练习卡片 - 已完成时打开报告, 否则进入练习
     */
    private void onExerciseCardClicked(PrimeManualDetail.ExerciseModel model, View v) {
        // Only status 3 counts as done. Neither branch sets refresh, so returning from these pages
        // does not reload.
        if (model.getModelStatus() == 3) {
            // 已完成 → 练习报告页
            this.openExerciseReport(model.getExerciseId());
        } else {
            this.openExercise(model.getExerciseId());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 加载教师头像
     */
    private void loadTeacherAvatar() {
        // Requests the avatar at 77dp square, circle-cropped, with a default placeholder.
        ImageLoader.with(this)
                .load(detail.getTeacherSummary().getAvatarUrl(DensityUtils2.dpToPx(77), DensityUtils2.dpToPx(77)))
                .apply(((ImageOptions) new ImageOptions().circleCrop()).placeholder(R.drawable.user_avatar_default))
                .into(new ImageViewTarget(teacherAvatar) {
                    @Override
                    public void setResource(Object resource) {
                        // Overriding setResource means the loaded drawable reaches the header
                        // through applyAvatar rather than the target's default handling.
                        applyAvatar((Drawable) resource);
                    }

                    protected void applyAvatar(Drawable drawable) {
                        // Kept in a field so applyTeacherAvatar can set it on the header and on
                        // every card.
                        teacherAvatarDrawable = drawable;
                        applyTeacherAvatar();
                    }
                });
    }

    private void applyTeacherAvatar() {
        teacherAvatar.setImageDrawable(teacherAvatarDrawable);
        // Every child of cardList is expected to contain a teacher_avatar view. The loop covers
        // all cards that renderCards added before the load was started.
        for (int i = 0; i < cardList.getChildCount(); i++) {
            View card = cardList.getChildAt(i);
            ImageView cardAvatar = (ImageView) card.findViewById(R.id.teacher_avatar);
            cardAvatar.setImageDrawable(teacherAvatarDrawable);
        }
    }

    /**
     * Example: status 2 gives "创建时间：", 3 and 4 give "提交时间：", 5 gives "批改时间：", and any other status
     * gives "更新时间：", each followed by the formatted time.
     */
    private String formatTimeLabel(int status, long timestamp) {
        return String.format("%s%s",
                status == 2 ? "创建时间：" :
                        status == 3 ? "提交时间：" :
                                status == 4 ? "提交时间：" :
                                        status == 5 ? "批改时间：" : "更新时间：",
                DateUtils.formatDateTime(timestamp));
    }

    @Override
    public void initStatusBar() {
        // A transparent bar with light icons matches the transparent top bar shown while scrollY
        // is within 50dp.
        WindowUtils.makeStatusBarTransparent(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusIcons(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.prime_manual_home_activity;
    }

    /**
     * Only status 3 is shown as done; every other value, including unknown ones, is shown as
     * pending.
     */
    private String getExerciseStatusText(int status) {
        if (status == 3) {
            return "已完成";
        }
        return "待完成";
    }

    /**
     * 根据批改状态返回状态文字显示颜色
     */
    private int getStatusTintColor(int status) {
        // Statuses 1–2 are blue, 3–4 orange, and 5 or any other value grey.
        switch (status) {
            case 1:
            case 2:
                // 去完成
                return 0xFF3C7CFC;
            case 3:
            case 4:
                // 待批改
                return 0xFFFF8800;
            default:
                // 其他状态
                return 0xFFDEE2EA;
        }
    }

    /**
     * Kept in step with getExerciseStatusText: 3 is grey, everything else orange.
     */
    private int getExerciseStatusColor(int status) {
        if (status == 3) {
            // 已完成 → 灰色
            return 0xFFDEE2EA;
        }
        // 待完成 → 橙色
        return 0xFFFF8800;
    }

    /**
     * Statuses 0 to 5 map to four labels; any other status gives an empty label.
     */
    public String getReviewStatusText(int status) {
        switch (status) {
            case 0:
                return "未选题";
            case 1:
            case 2:
                return "去完成";
            case 3:
            case 4:
                return "待批改";
            case 5:
                return "已批改";
            default:
                return "";
        }
    }

    // ============================================================
    // 答题流程
    // ============================================================

    /**
     * 以普通模式进入答题
     *
     * @param target 选题模型数据
     */
    private void startQuestionReview(PrimeManualDetail.ManualReviewModel target) {
        // The normal (non-pen) path into the same exercise flow used by the pen action.
        startManualExercise(target, false);
    }

    /**
     * 进入答题流程 (普通模式 or 智慧笔模式)
     *
     * <p>已存在练习: 直接进入</p>
     * <p>不存在: 先创建 -> 再进入</p>
     *
     * @param target        选题模型数据
     * @param smartpen      true: 智慧笔模式, false: 普通模式
     */
    private void startManualExercise(PrimeManualDetail.ManualReviewModel target, boolean smartpen) {
        // 已存在练习: 直接进入
        if (target.getExerciseId() != 0) {
            // A non-zero exerciseId means an exercise already exists for this question, so it is
            // opened without a create request.
            openSmartPenExercise(target.getExerciseId(), smartpen);
            return;
        }
        // 不存在练习: 先创建 -> 再进入
        dialogManager.showProgressDialog(getSelf(), "");
        // The exercise is created for the current lectureId, so that field must still refer to the
        // lecture this card came from.
        PrimeManualKeApi.create().createManualExercise(lectureId)
                .subscribe(new ApiObserverNew<BaseRsp<PrimeManualExercise>>(getSelf()) {
                    @Override
                    public void onData(BaseRsp<PrimeManualExercise> rsp) {
                        // Storing the new ID on the model makes a second tap on the same card open
                        // it directly instead of creating another exercise.
                        target.setExerciseId(rsp.getData().getTikuExerciseId());
                        openSmartPenExercise(rsp.getData().getTikuExerciseId(), smartpen);
                        dialogManager.dismissProgressDialog();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // On failure only a toast is shown; the page stays as it is and nothing is
                        // opened.
                        ToastUtils.showShort("创建练习失败");
                        dialogManager.dismissProgressDialog();
                    }
                });
    }

    /**
     * 打开人工批改练习页
     *
     * @param exerciseId    练习 ID
     * @param smartPenEditMode  是否以智慧笔模式作答
     */
    private void openSmartPenExercise(long exerciseId, boolean smartPenEditMode) {
        // Set before navigating so onResume reloads the detail. Example: "shenlun", 7 and true
        // give "/shenlun/prime_manual/exercise/7?smartpenEditMode=true".
        refresh = true;
        Router.getInstance().open(getSelf(),
                String.format("/%s/prime_manual/exercise/%s?smartpenEditMode=%s", tiCourse, exerciseId, smartPenEditMode));
    }

    /**
     * 打开练习页
     *
     * @param exerciseId 练习 ID
     */
    private void openExercise(long exerciseId) {
        // Example: "shenlun" and 9 give "/shenlun/exercise/9".
        Router.getInstance().open(getSelf(),
                String.format("/%s/exercise/%s", tiCourse, exerciseId));
    }

    /**
     * 打开人工批改报告
     *
     * @param exerciseId 练习 ID
     */
    private void openManualReport(long exerciseId) {
        // The exercise ID goes as a request parameter, not in the path.
        RouteRequest request = new RouteRequest.Builder()
                .setUrl(String.format("/%s/prime_manual/report", tiCourse))
                .putParam("exerciseId", exerciseId)
                .build();
        Router.getInstance().open(getSelf(), request);
    }

    /**
     * 打开练习报告页
     *
     * @param exerciseId 练习 ID
     */
    private void openExerciseReport(long exerciseId) {
        // Example: "shenlun" and 9 give "/shenlun/exercise/9/report".
        Router.getInstance().open(getSelf(),
                String.format("/%s/exercise/%s/report", tiCourse, exerciseId));
    }

    /**
     * 播放回放视频
     *
     * <p>根据 PrefixEpisode 的 playStatus 判断:</p>
     * <ul>
     *   <li>0 → Toast "直播课暂未开始"</li>
     *   <li>1/3 → 跳转播放页</li>
     *   <li>2 → Toast "课时正在准备中，稍后可回放收看"</li>
     *   <li>4 → Toast "直播课已过期"</li>
     *   <li>其他 → Toast "跳转失败"</li>
     * </ul>
     */
    private void playEpisode(PrefixEpisode episode) {
        // Only statuses 1 and 3 navigate; every other status shows a toast and stays on the page.
        switch (episode.getPlayStatus()) {
            case 0: {
                // 直播未开始
                ToastUtils.showShort("直播课暂未开始");
                break;
            }
            case 1:
            case 3: {
                // The play route uses the episode's own prefix, not tiCourse.
                RouteRequest.Builder builder = new RouteRequest.Builder()
                        .setUrl(String.format("/%s/episode/%s/play", episode.getKePrefix(), episode.getId()))
                        .putParam("bizId", episode.getBizId())
                        .putParam("bizType", episode.getBizType());
                int watchedPercent = 0;
                if (episode.getEpisodeWatch() != null) {
                    // The value is multiplied by 100 and truncated. Example: 0.456 becomes 45, and
                    // 0.004 becomes 0, so no progress parameter is sent.
                    watchedPercent = (int) (episode.getEpisodeWatch().getWatchedPercent() * 100.0);
                }
                if (watchedPercent > 0) {
                    builder.putParam("watchedProgress", watchedPercent);
                }
                // refresh takes the router's return value, so the page reloads on return only when
                // open returned true.
                refresh = Router.getInstance().open(this, builder.build());
                break;
            }
            case 2: {
                // 课时准备中
                ToastUtils.showShort("课时正在准备中，稍后可回放收看");
                break;
            }
            case 4: {
                // 已过期
                ToastUtils.showShort("直播课已过期");
                break;
            }
            default: {
                // 未知状态
                ToastUtils.showShort("跳转失败");
                break;
            }
        }
    }

    // ============================================================
    // 购买
    // ============================================================

    /**
     * 打开购买页面
     */
    public void openPurchase() {
        // Called when no in-service lecture exists. tiCourse then still holds the route value,
        // because no detail was loaded to override it.
        Router.getInstance().open(getSelf(),
                new RouteRequest.Builder()
                        .setUrl(String.format("/%s/prime_manual/buy", tiCourse))
                        .putParam("selectedGuideId", selectedGuideId)
                        .build());
    }
}

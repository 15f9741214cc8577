/*
 * Loads a user's interview-exam preparation detail and shows it as a list of steps, then drives
 * the actions that follow. onCreate wires the adapter's click listener and calls
 * loadPrepareDetail, which is the one refresh path. Drawing lots, a device-check result, a step
 * timer firing and picking a jam from history all end by calling it again. Each successful load
 * stores the ids, starts IM login and comet socket listening when an interview jam is present,
 * then fills the list, sets up the chat entry and schedules the next reload. Socket messages
 * update the participant count, IM messages refresh the unread badge, and onDestroy unregisters
 * both, reports leaving and cancels the timer.
 */
package com.vallenix.android.module.interview_jams.prepare;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.question.data.Question;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.prepare.data.DrawLots;
import com.vallenix.android.module.interview_jams.prepare.data.EpisodeData;
import com.vallenix.android.module.interview_jams.prepare.data.ExamPrepareData;
import com.vallenix.android.module.interview_jams.prepare.data.SocketJams;
import com.vallenix.android.module.interview_jams.prepare.data.UserJam;
import com.vallenix.android.module.interview_jams.prepare.history.HistoryDialog;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.CometManager;
import unnamed.CometSocket;
import unnamed.UiHelper;
import unnamed.UnreadCounter;
import unnamed.MessageEventListener;
import unnamed.MessageEventManager;
import unnamed.ImLoginManager;
import unnamed.PrepareStepDecoration;
import unnamed.InterviewMockRouter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import io.reactivex.Single;
import unnamed.MainScheduler;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.StringUtils2;

/**
 * Implements the comet socket listener (onMessage2) and the IM message listener (onNewMessages).
 * Both are added in initImAndSocket and removed together in unregisterListeners.
 */
public class InterviewPrepareActivity extends BaseActivity implements CometSocket.CometListener, MessageEventListener {

    /**
     * Comes from the route request. It is overwritten on a successful load of another jam chosen
     * from history.
     */
    @RequestParam
    long userJamId;
    /**
     * Its inverse is passed to the adapter, and it is forwarded unchanged to the live-room and
     * report routes.
     */
    @RequestParam
    boolean fromJingpinban;
    @RequestParam
    String tiCourse;
    /**
     * Set from the loaded detail. It filters socket messages and is passed to the report route and
     * to HistoryDialog.
     */
    private long interviewJamId;
    @BindView(R.id.list_view)
    RecyclerView recyclerView;
    @BindView(R.id.im_wrapper)
    View imWrapper;
    @BindView(R.id.im_new_msg_icon)
    View imNewMsgIcon;
    @BindView(R.id.im_unread_num)
    TextView imUnreadNum;
    @BindView(R.id.im_user_count)
    TextView imUserCount;
    @BindView(R.id.hint)
    TextView hint;
    @BindView(R.id.loading)
    ProgressBar loading;

    private PrepareListAdapter adapter;
    private HistoryDialog historyDialog;
    /**
     * Becomes true once any data has been shown. A failed reload after that keeps the old list
     * instead of replacing it with the error hint.
     */
    private boolean prepared;
    /**
     * Switches the draw-lots dialog's start button from "draw" to "close". It stays false after a
     * failed draw, so the next press retries, and it is reset when another jam is loaded from
     * history.
     */
    private boolean drawLotsDone;
    private DrawLotsDialog drawLotsDialog;
    /**
     * String form of the IM group id. It is null until setupImEntry runs, and refreshUnreadCount
     * does nothing while it is empty.
     */
    private String groupId;
    /**
     * Holds at most one pending step timer; scheduling a new one disposes the old.
     */
    private Disposable stepDisposable;
    /**
     * Cached after the first successful question fetch and shown again on later clicks. It is
     * cleared when switching jams so the new jam's sheet is fetched.
     */
    private Dialog examQuestionsDialog;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_jams_prepare_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
        recyclerView.addItemDecoration(new PrepareStepDecoration());
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        // A new dialog is built on each click, and its start button is routed to
        // onStartDrawLotsClick.
        adapter = new PrepareListAdapter(!fromJingpinban)
                .setListener(new PrepareListAdapter.ActionListener() {
                    @Override
                    public void onDrawLotsClick() {
                        drawLotsDialog = new DrawLotsDialog(InterviewPrepareActivity.this, getDialogManager(),
                                this::onStartDrawLotsClick);
                        drawLotsDialog.show();
                    }

                    // The first press draws lots. Once a draw has succeeded, the press closes the
                    // dialog and drops its listener and reference.
                    private void onStartDrawLotsClick(View view) {
                        if (drawLotsDone) {
                            drawLotsDialog.dismiss();
                            drawLotsDialog.setStartClickListener(null);
                            drawLotsDialog = null;
                        } else {
                            drawLots();
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    }

                    @Override
                    public void onViewExamClick(ExamPrepareData.ExamDetail examPageId) {
                        // Does nothing without a jam sheet. The cached dialog is reused; otherwise
                        // the questions are fetched before any dialog appears.
                        if (examPageId.getJamSheet() != null) {
                            if (examQuestionsDialog != null) {
                                examQuestionsDialog.show();
                            } else {
                                showExamQuestions(examPageId.getJamSheet());
                            }
                        }
                    }

                    @Override
                    public void onEnterExamClick(ExamPrepareData.ExamDetail examInfo) {
                        // The clicked item is not used; the server's current overview decides what
                        // opens.
                        checkExamStatus();
                    }

                    @Override
                    public void onBackClick() {
                        showHistoryDialog();
                    }
                });
        recyclerView.setAdapter(adapter);
        loadPrepareDetail(this.userJamId);
    }

    /**
     * Null data does nothing. An interview jam with status below 10 enters the live room, with the
     * exam form passed as the role. Anything else, including a missing interview jam, opens the
     * exam report.
     */
    private void checkExamStatus() {
        JAMSApi.createApi().getPrepareExamOverview(this.userJamId)
                .subscribe(new ApiObserverNew<BaseRsp<UserJam>>() {

                    @Override
                    public void onData(BaseRsp<UserJam> rsp) {
                        UserJam jam = rsp.getData();
                        if (jam != null) {
                            if (jam.getInterviewJam() != null && jam.getInterviewJam().getStatus() < 10) {
                                enterLiveRoom(jam.getInterviewJam().getExamForm());
                            } else {
                                InterviewMockRouter.openExamReport(getSelf(), tiCourse, userJamId, interviewJamId, fromJingpinban);
                            }
                        }
                    }
                });
    }

    /**
     * Role 3 picks the leader-less-group route; every other value picks the mock-interview route.
     * The episode id fills the %s, so role 3 with episode id 42 opens
     * "/leader_less_group/live/42". If entry is refused or the episode is missing, the server's
     * userHint is toasted instead.
     */
    private void enterLiveRoom(int role) {
        JAMSApi.createApi().getRoomEpisode(this.userJamId).subscribe(new ApiObserverNew<BaseRsp<EpisodeData>>() {
            @Override
            public void onData(BaseRsp<EpisodeData> rsp) {
                if (rsp.getData() != null) {
                    PrefixEpisode episode = rsp.getData().getEpisode();
                    if (rsp.getData().isCanEnter() && episode != null) {
                        String router;
                        if (role == 3) {
                            router = "/leader_less_group/live/%s";
                        } else {
                            router = "/interview/mock/live/%s";
                        }
                        Router.getInstance().open(InterviewPrepareActivity.this, new RouteRequest.Builder()
                                .setUrl(String.format(router, episode.getId()))
                                .putParam("bizId", episode.getBizId())
                                .putParam("bizType", episode.getBizType())
                                .putParam("kePrefix", episode.getKePrefix())
                                .putParam("tiCourse", tiCourse)
                                .putParam("fromJingpinban", fromJingpinban).build());
                    } else {
                        ToastUtils.showLong(rsp.getData().getUserHint());
                    }
                } else {
                    ToastUtils.showLong("无视频数据");
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Listeners are removed first so no callback reaches the screen while it is torn down. The
        // exit report sends -1.
        unregisterListeners();
        reportEntry(false);
        if (stepDisposable != null && !stepDisposable.isDisposed()) {
            stepDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * Takes the id as a parameter so a history jam can be loaded. The field is only overwritten on
     * success, so a failed switch keeps the previous jam. Null data shows a toast and closes the
     * screen.
     */
    private void loadPrepareDetail(long userJamId) {
        JAMSApi.createApi().getPrepareExamDetail(userJamId)
                .subscribe(new ApiObserverNew<BaseRsp<ExamPrepareData>>() {

                    @Override
                    public void onData(BaseRsp<ExamPrepareData> rsp) {
                        dialogManager.dismissProgressDialog();
                        if (rsp.getData() == null) {
                            UiHelper.showToast("加载失败");
                            finish();
                            return;
                        }
                        InterviewPrepareActivity.this.userJamId = userJamId;
                        // IM login, socket listening and the entry report happen only when the
                        // detail includes an interview jam.
                        if (rsp.getData().getInterviewJam() != null) {
                            interviewJamId = rsp.getData().getInterviewJam().getId();
                            initImAndSocket();
                            reportEntry(true);
                        }

                        showPrepareData(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Before any data has been shown, the error message replaces the list
                        // area. After that, the existing list stays.
                        if (!prepared) {
                            hint.setVisibility(View.VISIBLE);
                            hint.setText(e.getMessage());
                        }
                        loading.setVisibility(View.GONE);
                        dialogManager.dismissProgressDialog();
                    }
                });
    }

    /**
     * The whole data object is the first list item, followed by the steps in server order.
     */
    private void showPrepareData(ExamPrepareData data) {
        prepared = true;
        List<Object> viewObjects = new ArrayList<>();
        viewObjects.add(data);
        if (data.getSteps() != null) {
            // Starting at 10 means the first step is never changed. Statuses 5,5,5 become 5,1,5:
            // the second matches the previous 5 and becomes 1, and the third then compares against
            // 1. Steps are changed in place, so the timer below sees the adjusted statuses.
            int lastStatus = 10;
            for (ExamPrepareData.PrepareStep step : data.getSteps()) {
                // 连续两个步骤状态都为 5 时，后一个改为 1
                if (lastStatus == 5 && step.getStatus() == lastStatus) {
                    step.setStatus(1);
                }
                lastStatus = step.getStatus();
                viewObjects.add(step);
            }
        }
        adapter.setItems(viewObjects);
        loading.setVisibility(View.GONE);

        setupImEntry(data.getImGroup());
        dialogManager.dismissProgressDialog();

        // Scheduled after the list is shown; the reload it triggers repeats this whole method.
        if (data.getSteps() != null) {
            scheduleStepTimer(data.getSteps());
        }
    }

    /**
     * The IM message listener is added only after login succeeds, while the comet listener is
     * added at once. Registering the type makes "INTERVIEW_JAM" payloads arrive as SocketJams,
     * which onMessage2 casts to.
     */
    private void initImAndSocket() {
        ImLoginManager.getInstance().requestSignatureAndLogin(true, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {

            }

            @Override
            public void onSuccess() {
                MessageEventManager.getInstance().addListener(InterviewPrepareActivity.this);
            }
        });

        CometManager.getInstance().getSocket().registerMessageType("INTERVIEW_JAM", SocketJams.class);
        CometManager.getInstance().addListener(this);
    }

    private void unregisterListeners() {
        MessageEventManager.getInstance().removeListener(this);
        CometManager.getInstance().removeListener(this);
    }

    /**
     * Without IM data the entry stays hidden. Strictly between the two no-chat times the entry is
     * disabled and both listeners are removed, so count and badge stop updating. Outside that
     * window a click opens the group chat.
     */
    private void setupImEntry(ExamPrepareData.ImData imData) {
        if (imData == null) {
            return;
        }
        groupId = String.valueOf(imData.getGroupId());
        imWrapper.setVisibility(View.VISIBLE);
        long now = System.currentTimeMillis();
        // Both bounds are compared against System.currentTimeMillis, so they are epoch
        // milliseconds.
        boolean examStarted = now > imData.getNotChatStartTime() && now < imData.getNotChatEndTime();
        if (!examStarted) {
            imNewMsgIcon.setActivated(true);
            imWrapper.setOnClickListener(v -> {
                openImChat(imData, v);
            });
        } else {
            imNewMsgIcon.setActivated(false);
            imUserCount.setTextColor(Color.parseColor("#C7C8D1"));
            imUserCount.setText("考试已开始…");

            unregisterListeners();
        }
    }

    /**
     * Request code 2200 makes onActivityResult refresh the badge when the chat closes. The badge
     * is hidden at once and then reloaded here as well.
     */
    private void openImChat(ExamPrepareData.ImData imData, View v) {
        Router.getInstance().open(getSelf(), new RouteRequest.Builder()
                .setUrl(String.format("/im/chat/%s", imData.getGroupId()))
                .putParam("type", 1)
                .setRequestCode(2200).build());
        imUnreadNum.setVisibility(View.INVISIBLE);
        refreshUnreadCount();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void refreshUnreadCount() {
        if (StringUtils2.isEmpty(groupId)) {
            return;
        }
        // The count is loaded asynchronously and delivered to updateUnreadBadge.
        UnreadCounter.getInstance().loadUnreadForPeer(groupId, this::updateUnreadBadge);
    }

    /**
     * Zero hides the badge with INVISIBLE, which keeps its layout space. The returned true is the
     * callback's result.
     */
    private Boolean updateUnreadBadge(Integer unread) {
        if (unread > 0) {
            imUnreadNum.setText(String.valueOf(unread));
            imUnreadNum.setVisibility(View.VISIBLE);
        } else {
            imUnreadNum.setVisibility(View.INVISIBLE);
        }

        return true;
    }

    @Override
    public void onNewMessages(List<TIMMessage> messages) {
        refreshUnreadCount();
    }

    /**
     * The type argument is ignored and every message is cast to SocketJams. Counts for other jams
     * are dropped.
     */
    @Override
    public void onMessage2(String type, Object o) {
        SocketJams jams = (SocketJams) o;
        if (jams.jamId == interviewJamId) {
            imUserCount.setText(String.format(Locale.getDefault(), "%d人已进备考区", jams.currentUserCount));
        }
    }

    /**
     * Sends 1 on entering and -1 on leaving. Both the response and any error are discarded.
     */
    private void reportEntry(boolean entered) {
        JAMSApi.createApi().reportUserEntryExamPrepare(userJamId, entered ? 1 : -1)
                .subscribe(InterviewPrepareActivity::ignoreRsp, InterviewPrepareActivity::ignoreReportError);
    }

    /**
     * No-op consumers for fire-and-forget calls. Supplying an error consumer keeps failures away
     * from RxJava's global error handler.
     */
    private static void ignoreRsp(BaseRsp rp) throws Exception {

    }

    private static void ignoreReportError(Throwable e) throws Exception {

    }

    private static void ignoreError(Throwable server) throws Exception {

    }

    /**
     * Sends 1 for passed and -1 for failed. Only a successful report reloads the detail.
     */
    private void reportDeviceCheck(boolean passed) {
        JAMSApi.createApi().reportDeviceCheckResult(this.userJamId, passed ? 1 : -1)
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>() {

                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        loadPrepareDetail(userJamId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }

    /**
     * The progress dialog covers the request. On success the result is shown only if the draw
     * dialog is still open, and the detail is then reloaded to reflect the new lot.
     */
    private void drawLots() {
        dialogManager.showProgressDialog(this, "正在生成签号，请稍等");
        JAMSApi.createApi().drawLotsFoInterview(this.userJamId)
                .subscribe(new ApiObserverNew<BaseRsp<DrawLots>>() {

                    @Override
                    public void onData(BaseRsp<DrawLots> rsp) {
                        drawLotsDone = true;
                        dialogManager.dismissProgressDialog();
                        if (drawLotsDialog != null && rsp.getData() != null) {
                            drawLotsDialog.showResult(rsp.getData());
                        }
                        loadPrepareDetail(userJamId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        dialogManager.dismissProgressDialog();
                    }
                });
    }

    /**
     * The question source is picked by the sheet's tiku prefix and paper id. The dialog is created
     * only after the fetch succeeds and is then cached.
     */
    private void showExamQuestions(ExamPrepareData.JamSheet sheetInfo) {
        Api.mapMixQuestions(Api.create(sheetInfo.getTikuPrefix()).mixQuestionList(sheetInfo.getTikuPaperId()))
                .subscribe(new ApiObserverNew<List<Question>>() {
                    @Override
                    public void onData(List<Question> data) {
                        examQuestionsDialog = new ViewExamQuestionsDialog(InterviewPrepareActivity.this, true, data);
                        examQuestionsDialog.show();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For 2100, result -100 reports a failed device check, 100 a passed one, and any other
        // result code reports nothing. 2200 is the chat screen returning.
        switch (requestCode) {
            case 2100:
                if (resultCode == -100) {
                    reportDeviceCheck(false);
                } else if (resultCode == 100) {
                    reportDeviceCheck(true);
                }
                break;

            case 2200:
                refreshUnreadCount();
                break;
        }
    }

    /**
     * Picks the first step in list order whose status is at most 5 and whose start time is still
     * ahead, then arms one timer for it. The delay adds 1000 ms past the start: a start at
     * 10:00:00 seen at 09:59:30 gives 31000 ms. If no step qualifies, no timer runs.
     */
    protected void scheduleStepTimer(List<ExamPrepareData.PrepareStep> steps) {
        if (stepDisposable != null && !stepDisposable.isDisposed()) {
            stepDisposable.dispose();
        }
        // 在下一个未完成步骤开始后重新加载数据
        for (ExamPrepareData.PrepareStep step : steps) {
            long delay = step.getStartTime() - System.currentTimeMillis() + 1000;
            if (step.getStatus() <= 5 && delay > 0) {
                // The timer runs on the io scheduler but delivers on the main thread, because the
                // reload ends up touching views.
                stepDisposable = Single.timer(delay, TimeUnit.MILLISECONDS)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(this::onStepTimeout, InterviewPrepareActivity::ignoreError);
                break;
            }
        }
    }

    /**
     * The tick value is unused; the reload rebuilds the list and schedules the next timer.
     */
    private void onStepTimeout(Long t) throws Exception {
        loadPrepareDetail(userJamId);
    }

    /**
     * Built lazily and reused until a jam is picked, then dropped so the next open is built with
     * the current interviewJamId.
     */
    private void showHistoryDialog() {
        if (historyDialog == null) {
            historyDialog = new HistoryDialog(this, getDialogManager(), tiCourse, interviewJamId, this::onHistoryJamSelected);
        }
        historyDialog.show();
    }

    private void onHistoryJamSelected(UserJam jam) {
        // User status -1 or 10 opens that jam's report without switching. Any other status reloads
        // the screen for that jam, clearing the cached questions and the draw state first.
        if (jam.getUserStatus() == -1 || jam.getUserStatus() == 10) {
            InterviewMockRouter.openExamReport(this, tiCourse, jam.getId(), jam.getInterviewJam().getId(), fromJingpinban);
        } else {
            dialogManager.showProgressDialog(this, "正在切换数据");
            examQuestionsDialog = null;
            drawLotsDone = false;
            loadPrepareDetail(jam.getId());
        }
        historyDialog.dismiss();
        historyDialog.setListener(null);
        historyDialog = null;
    }
}

/*
 * Runs a landscape, full-screen interview room in which a row of five tiles (four prerecorded
 * fake-teacher clips around the live teacher camera) sits above one or three student video slots.
 * onCreate registers an engine listener and then loads room data in two chained requests. When
 * both requests succeed, the layout is sized once the root view has been measured, and control
 * passes to the subclass through onInterviewReady. From then on, almost every engine event funnels
 * into refreshRoomState, which reads the engine's current RoomInfo and brings video visibility,
 * volume meters, slot numbers and the single-student speaking timer into line with it. Subclasses
 * supply the engine, volume levels, title, mic handling and end-of-class behaviour, and onDestroy
 * stops every poller before releasing the engine.
 */
package com.vallenix.android.module.interview_jams.interview;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.module.interview_jams.apis.JAMSApi;
import com.vallenix.android.module.interview_jams.data.InterviewQuestion;
import com.vallenix.android.module.interview_jams.interview.data.InterviewRoomInfo;
import com.vallenix.android.module.interview_jams.interview.view.FakeTeacherView;
import com.vallenix.android.module.interview_jams.interview.view.StudentVideoView;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.RotationBitmap;
import com.vallenix.android.module.video.data.Speaker;
import com.vallenix.android.module.video.data.UserInfo;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.IPlayerEngine;
import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.video.view.AudioVolumeView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import unnamed.DebugLogger;
import io.reactivex.disposables.Disposable;
import unnamed.DimenUtils;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import unnamed.LayoutUtil;
import unnamed.LiveMessageView;
import unnamed.LiveQuestionPanel;
import unnamed.MainScheduler;
import io.reactivex.ObservableSource;
import unnamed.PermissionRequester;
import unnamed.RxTimer;
import unnamed.ScreenSize;
import unnamed.UserSession;
import unnamed.ValueConsumer;
import unnamed.ValueMapper;
import unnamed.ViewUtils;

/**
 * 提供1v1和1vn的音视频基础实现
 */
public abstract class BaseActivity extends com.vallenix.android.base.activity.BaseActivity implements DebugLogger {

    // 根布局.
    @BindView(R.id.root)
    ViewGroup rootView;
    /**
     * Horizontal LinearLayout that receives five zero-width, weight-1 children from
     * setupTeacherVideos, so each tile gets one fifth of the width.
     */
    @BindView(R.id.teacher_video_area)
    LinearLayout teacherVideoArea;
    /**
     * Holds either the inflated three-student layout or a single StudentVideoView;
     * setupStudentVideos clears it before filling it.
     */
    @BindView(R.id.student_video_area)
    ViewGroup studentVideoArea;

    @BindView(R.id.question_btn_bg)
    View questionBtn;
    @BindView(R.id.question_btn_image)
    ImageView questionBtnImage;
    @BindView(R.id.mine_mic_btn)
    ImageView mineMicBtn;

    @BindView(R.id.question_container)
    ViewGroup questionContainer;

    @BindView(R.id.cover_group)
    Group coverView;

    @BindView(R.id.top_bar_container)
    ViewGroup topBar;
    @BindView(R.id.bottom_bar_container)
    ViewGroup bottomBar;
    @BindView(R.id.mic_countdown_group)
    Group micCountdownGroup;
    @BindView(R.id.mic_countdown_mask)
    View micCountdownMaskView;
    @BindView(R.id.mic_countdown_text)
    TextView micCountdownTextView;

    @BindView(R.id.message_container)
    ViewGroup messageContainer;
    @BindView(R.id.message_input_container)
    ViewGroup messageInputContainer;
    @BindView(R.id.message_top)
    TextView topMessageView;

    @BindView(R.id.message_btn_bg)
    View messageBtn;
    @BindView(R.id.message_red_dot)
    View messageRedDotView;

    /**
     * Both controllers stay null until initContent creates them.
     */
    protected LiveQuestionPanel questionController;
    protected LiveMessageView messageController;

    /**
     * Route-bound values; of these, only episodeId is read here, as the key for the room-info
     * request.
     */
    @RequestParam
    int bizType;
    @RequestParam
    long bizId;
    @PathVariable
    long episodeId;
    @RequestParam
    String tiCourse;
    @RequestParam
    boolean fromJingpinban;
    @RequestParam
    String kePrefix = "";

    // 4个假老师视频.
    protected List<FakeTeacherView> fakeTeacherViews = new ArrayList<>();
    // 老师摄像头.
    StudentVideoView teacherVideoView;
    // 学生视频.
    List<StudentVideoView> studentVideoViews = new ArrayList<>();

    /**
     * Pollers keyed "teacher" or "studentVideo" plus the slot index; they are created lazily and
     * reused across refreshes, and all are stopped in onDestroy.
     */
    Map<String, VolumeMonitor> volumeMonitors = new HashMap<>();
    /**
     * Assigned inside fetchInterviewQuestion, before the question request is issued, so onData and
     * every later method can read interviewJam from it.
     */
    protected InterviewRoomInfo interviewRoomInfo;
    /**
     * Created on first need, and only in single-student mode when the speaker's audio is on.
     */
    private SpeakerTimer speakerTimer;
    /**
     * Stays null until both requests succeed; onQuestionClick checks it before use.
     */
    private InterviewQuestion interviewQuestion;

    @Override
    public int getLayoutResId() {
        return R.layout.interview_jams_live_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep-screen-on together with forced landscape suits an ongoing video session; on API 28+
        // the cutout mode NEVER keeps content out of the notch area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // 强制横屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            getWindow().setAttributes(lp);
        }

        // 初始化播放引擎回调.
        initEngineCallback();

        // The listener is registered before the data load starts, so engine events can arrive
        // before interviewRoomInfo or the video views exist.
        loadRoomInfo();
    }

    protected void initEngineCallback() {
        /*
         * The following event handling determines:
         *   * teacherVideoView playing status
         *   * teacherVideoView volume status
         *   * teacherVideoView video callback
         *   * Current mic status
         *   * studentVideoViews playing status
         *   * studentVideoViews volume status
         *   * studentVideoViews video callback
         */
        rootView.setOnClickListener(this::onRootClick);
        // 初始化引擎监听，这些监听都是由引擎主动产生的调用
        getPlayerEngine().addEngineCallback(new EngineCallback() {

            // Cached by onRoomInfo and read by onStartClass and onVideoBitmap, which therefore
            // rely on onRoomInfo having been delivered first; refreshRoomState ignores this copy
            // and asks the engine directly.
            RoomInfo roomInfo;

            @Override
            public void onError(int code) {
                // TODO 异常状态处理
            }

            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                debug("onRoomInfo:" + JsonUtils3.toJson(roomInfo.getSpeakingUserList()));
                this.roomInfo = roomInfo;
                refreshRoomState();
            }

            @Override
            public void onRoomEvent(RoomEvent event) {
                // An event of type 1 enables the question button when its action is 1 and disables
                // it for any other action.
                if (1 == event.type) {
                    setQuestionEnabled(1 == event.action);
                }
            }

            @Override
            public void onStartClass(long countdown) {
                // Writes the countdown into the cached RoomInfo as its start time before the
                // redraw.
                this.roomInfo.setStartTime(countdown);
                refreshRoomState();
            }

            @Override
            public void onEndClass() {
                onClassEnded();
            }

            @Override
            public void onMicQueueOpened() {
                refreshRoomState();
            }

            @Override
            public void onMicQueueClosed() {
                refreshRoomState();
            }

            @Override
            public void onMicCancelAll() {
                refreshRoomState();
            }

            @Override
            public void onMicApproved(UserInfo userInfo, int number, boolean audioOn, boolean videoOn, boolean outward, boolean forceSharing) {
                refreshRoomState();
            }

            @Override
            public void onMicApplied(UserInfo userInfo) {
                refreshRoomState();
            }

            @Override
            public void onMicCanceled(int number, int uid) {
                refreshRoomState();
            }

            @Override
            public void onDeviceEvent(int type, boolean on, boolean connected) {
                refreshRoomState();
            }

            @Override
            public void onUserEntered(int uid) {
                refreshRoomState();
            }

            @Override
            public void onUserQuited(int uid) {
                refreshRoomState();
            }

            @Override
            public void onUserVideoSwitchChanged(int uid, boolean closed) {
                refreshRoomState();
            }

            @Override
            public void onMuteMic(int micId, boolean mute) {
                debug("");
                refreshRoomState();
            }

            @Override
            public void onVideoBitmap(int source, int uid, RotationBitmap data) {
                // source is used directly as the index into studentVideoViews, and frames from the
                // teacher uid always go to the teacher tile, whatever their source.
                debug(String.format("onVideoBitmap position:%s uid:%s", source, uid));
                if (roomInfo.isTeacher(uid)) {
                    debug("onVideoBitmap render teacher");
                    teacherVideoView.setVideoFrame(data);
                } else {
                    // A source beyond the slots that exist (for example 1 in single-student mode)
                    // is dropped rather than raising an index error.
                    if (source >= studentVideoViews.size()) {
                        return;
                    }
                    StudentVideoView studentVideoView = studentVideoViews.get(source);
                    studentVideoView.setVideoFrame(data);
                }
            }
        });
    }

    // 根视图的点击，根据topBar当前是否可见进行切换.
    private void onRootClick(View v) {
        // Toggles on the current visibility of topBar: a visible bar leads to
        // setMicEnabled(false), a hidden one to setMicEnabled(true), and each subclass decides
        // what that means.
        if (ViewUtils.isVisible(topBar)) {
            setMicEnabled(false);
        } else {
            setMicEnabled(true);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    protected void loadRoomInfo() {
        // The progress dialog stays up across both requests and the deferred layout, and only
        // initContent dismisses it.
        getDialogManager().showProgress(this, "");

        JAMSApi api = JAMSApi.createApi();
        // flatMap runs the question request only after the room-info response passes the code
        // check, so a single observer receives either the final question response or the first
        // failure.
        api.liveRoomInfo(episodeId)
                .flatMap(rsp -> fetchInterviewQuestion(api, rsp))
                .subscribe(new ApiObserverNew<BaseRsp<InterviewQuestion>>() {
                    @Override
                    public void onData(BaseRsp<InterviewQuestion> rsp) {
                        interviewQuestion = rsp.getData();
                        // Safe to dereference here because fetchInterviewQuestion has already
                        // stored interviewRoomInfo on this path.
                        BaseActivity.this.setTitle(interviewRoomInfo.interviewJam.title);
                        layoutVideosAsync(interviewRoomInfo.interviewJam.isThreeStudentMode(), this::onReady);
                    }

                    private void onReady(Boolean again) {
                        onInterviewReady();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // Any failure in either request, including a non-1 code from the room-info
                        // call, shows a toast and closes the activity.
                        super.handleError(e);
                        ToastUtils.showShort(R.string.load_data_fail);
                        finish();
                    }
                });
    }

    private ObservableSource fetchInterviewQuestion(JAMSApi api, BaseRsp rsp) throws Exception {
        // A code other than 1 becomes an exception, which ends the chain and routes control to
        // handleError.
        if (rsp.getCode() != 1) {
            throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
        }
        interviewRoomInfo = (InterviewRoomInfo) rsp.getData();
        // The second request is keyed by the jam id taken from the first response.
        return api.interviewQuestionInfo(interviewRoomInfo.interviewJam.id);
    }


    // 由1vN和1v1分别实现.
    protected abstract void setTitle(String title);

    protected void requestMediaPermissions(ValueConsumer<Boolean> callback) {
        // Asks for storage, camera and microphone permissions together; the callback receives true
        // only after the subscriber reports them granted.
        new PermissionRequester(this)
                .request(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO
                )
                .subscribe(granted -> onPermissionResult(callback, granted),
                        e -> onPermissionError(e));
    }

    private void onPermissionResult(ValueConsumer<Boolean> callback, Boolean granted) throws Exception {
        if (!granted) {
            // On denial, the positive button asks again through a fresh request with the same
            // callback, and the negative button closes the activity, so the user cannot stay
            // without permissions.
            AlertDialog.DialogFactory.show(this, getDialogManager(),
                    "", "", "", "",
                    false, new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            requestMediaPermissions(callback);
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).show();
        } else {
            // A null callback is allowed; the grant is then simply not reported.
            if (callback != null) {
                callback.accept(true);
            }
        }
    }

    private void onPermissionError(Throwable e) throws Exception {
        e.printStackTrace();
        ToastUtils.showShort("");
        finish();
    }

    /*
     * Initialize activity data.
     */
    protected void initContent() {
        // Returns without doing anything if room data has not loaded, so calling it early leaves
        // the views unset.
        if (interviewRoomInfo == null) {
            return;
        }
        setupTeacherVideos();

        // 假老师的视频.
        for (int i = 0; i < fakeTeacherViews.size(); ++i) {
            FakeTeacherView fakeTeacherView = fakeTeacherViews.get(i);
            // Clips are matched to tiles by position; tiles beyond the length of the URL list get
            // an empty string instead.
            String url = i < interviewRoomInfo.fakeTeacherVideos.size() ? interviewRoomInfo.fakeTeacherVideos.get(i) : "";
            fakeTeacherView.playVideo(url);
        }

        setupStudentVideos();

        questionController = new LiveQuestionPanel(questionContainer);
        questionBtn.setOnClickListener(this::onQuestionClick);
        // The question button starts disabled until an engine room event of type 1 enables it.
        setQuestionEnabled(false);

        messageController = new LiveMessageView(this, getPlayerEngine(),
                messageContainer, messageInputContainer, topMessageView, messageBtn, messageRedDotView);
        messageController.onDestroy();

        getDialogManager().dismissProgress();
    }

    private void onQuestionClick(View v) {
        if (interviewQuestion != null) {
            // A tap only passes the question list to the panel, and does so only when the question
            // data has loaded.
            questionController.setQuestions(interviewQuestion.questions);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 题目按钮的状态.
    protected void setQuestionEnabled(boolean enable) {
        questionBtn.setEnabled(enable);
        questionBtnImage.setImageResource(enable ? R.drawable.interview_jams_live_question : R.drawable.interview_jams_live_question_disable);
    }

    private void setupStudentVideos() {
        studentVideoArea.removeAllViews();
        // Three-student mode takes its three slots from an inflated layout; otherwise one slot is
        // built in code and fills the area.
        if (interviewRoomInfo.interviewJam.isThreeStudentMode()) {
            ViewUtils.inflateView(studentVideoArea, R.layout.interview_jams_three_student_video);
            studentVideoViews.add(studentVideoArea.findViewById(R.id.student_0));
            studentVideoViews.add(studentVideoArea.findViewById(R.id.student_1));
            studentVideoViews.add(studentVideoArea.findViewById(R.id.student_2));

            for (int i = 0; i < studentVideoViews.size(); ++i) {
                StudentVideoView studentVideoView = studentVideoViews.get(i);
                // Each slot starts hidden, and refreshRoomState later shows or hides it from
                // engine state.
                studentVideoView.hideVideo(); // 默认都要这里占坑，后面引擎回调再重新配置

                // 无论有没有人进入，学生编号已经固定
                InterviewRoomInfo.Interviewer student = interviewRoomInfo.getInterviewerByIndex(i);
                if (student != null) {
                    setStudentIndex(studentVideoView, student.roomIndex);
                }
            }
        } else {
            StudentVideoView studentVideoView = new StudentVideoView(this);
            ViewUtils.addViewMatchParent(studentVideoArea, studentVideoView);
            studentVideoView.hideVideo();
            studentVideoViews.add(studentVideoView);
            studentVideoView.setNumber("");
        }
    }

    // 顶部4个假老师和真实老师的布局.
    private void setupTeacherVideos() {
        // Returns early if the row already has children, so repeated calls never add a second set
        // of tiles.
        if (teacherVideoArea.getChildCount() > 0) {
            return;
        }

        // 添加2个假老师的布局.
        addFakeTeacherView(1);
        // The order of calls fixes positions: fake 1, fake 2, live teacher, fake 3, fake 4, which
        // puts the teacher in the middle of the five.
        addFakeTeacherView(2);
        // 添加真实老师的布局
        setupTeacherStudentVideo();
        // 添加2个假老师的布局.
        addFakeTeacherView(3);
        addFakeTeacherView(4);
    }

    // 添加假老师的视频播放.
    private void addFakeTeacherView(int number) {
        FakeTeacherView fakeTeacherView = new FakeTeacherView(this);
        fakeTeacherView.setNumber(number);
        // A zero width combined with weight 1 lets the LinearLayout split the row evenly.
        ViewUtils.addViewWithSize(teacherVideoArea, fakeTeacherView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) fakeTeacherView.getLayoutParams()).weight = 1;
        fakeTeacherViews.add(fakeTeacherView);
    }

    /**
     * 添加真实老师的视频
     */
    private void setupTeacherStudentVideo() {
        teacherVideoView = new StudentVideoView(this);
        ViewUtils.addViewWithSize(teacherVideoArea, teacherVideoView, 0, ViewGroup.LayoutParams.MATCH_PARENT);
        ((LinearLayout.LayoutParams) teacherVideoView.getLayoutParams()).weight = 1;
        teacherVideoView.setNumber("");
        // 调整teacherVideo的音量view位置。
        View volumeView = teacherVideoView.findViewById(R.id.student_volume);
        // Moves the volume indicator to 2dp from the left and bottom edges, so it sits differently
        // in the teacher tile than in student tiles.
        ViewUtils.setMargins(volumeView, DimenUtils.dp2px(2), 0, 0, DimenUtils.dp2px(2));
    }

    private void layoutVideosAsync(boolean isThreeStudentMode, ValueConsumer<Boolean> callback) {
        // Posting to rootView defers the work until after layout, so getWidth and getHeight return
        // measured sizes rather than 0.
        rootView.post(() -> layoutVideos(isThreeStudentMode, callback));
    }

    // 老师的视频在上面，学生的在下面.
    private void layoutVideos(boolean threeStudentMode, ValueConsumer callback) {
        int rootWidth = rootView.getWidth();
        int rootHeight = rootView.getHeight();

        // 顶部5个视频等分宽度，高度按4:3计算.
        final int gridHeight = (int) (rootWidth / 5 / 1.3333334F);

        ViewUtils.setSize(teacherVideoArea, ViewGroup.LayoutParams.MATCH_PARENT, gridHeight);

        // 减去空隙和老师的高度，剩下的就是学生视频的区域.
        final int spaceHeight = DimenUtils.dp2px(5);

        // 计算学生区域的大小.
        final int textSizeLeft = DimenUtils.dp2px(40) + DimenUtils.dp2px(20) * 3; // 右侧按钮.
        // For a root of 1920x1080 at density 1: 1080 - 287 - 5 = 788 remains for students.
        int remainHeight = rootHeight - gridHeight - spaceHeight;
        final int videoAreaMaxWidth = rootWidth - textSizeLeft;

        if (threeStudentMode) {
            // Three slots ask for a 2:1 area (788 high gives 1576 wide) and one slot asks for 4:3
            // (about 1050 wide); LayoutUtil.fitSize decides the final size within the bounds
            // passed in.
            ScreenSize screenSize = LayoutUtil.fitSize((int) (remainHeight * 2.0F), remainHeight, videoAreaMaxWidth, remainHeight);

            ViewUtils.setSize(studentVideoArea, screenSize.getWidth(), screenSize.getHeight());
            final boolean ignored = studentVideoArea.getLayoutParams() instanceof ConstraintLayout.LayoutParams;
        } else {
            ScreenSize screenSize = LayoutUtil.fitSize((int) (remainHeight * 1.3333334F), remainHeight, videoAreaMaxWidth, remainHeight);

            ViewUtils.setSize(studentVideoArea, screenSize.getWidth(), screenSize.getHeight());

            ViewGroup.LayoutParams layoutParams = studentVideoArea.getLayoutParams();
            // In the single-slot case, a ConstraintLayout parent pins the area to the left, right
            // and bottom of the parent, which centres it horizontally at the bottom.
            if (layoutParams instanceof ConstraintLayout.LayoutParams) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) layoutParams;
                params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                params.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                params.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                studentVideoArea.setLayoutParams(params);
            }
        }

        // The callback always receives true here; a null callback is skipped.
        if (callback != null) {
            callback.accept(true);
        }
    }

    // 子类中实现，用于完成最后的加载等内容
    protected abstract void onInterviewReady();

    /*
     * 所有值都从引擎实时获取，渲染布局
     */
    protected void refreshRoomState() {
        RoomInfo roomInfo = getPlayerEngine().getRoomInfo();
        // Nothing is redrawn until the engine has room info and the class has started, so
        // coverView stays visible until then.
        if (roomInfo == null) {
            return;
        }

        // 刷新老师部分界面
        if (!roomInfo.isClassStart()) {
            return;
        }
        if (roomInfo.isTeacherVideoOpened()) {
            teacherVideoView.showVideo();
        } else {
            teacherVideoView.hideVideo();
        }

        // 老师的音量显示
        if (roomInfo.isTeacherAudioOpened()) {
            teacherVideoView.openVolume();
            // The "teacher" poller is created once with the teacher volume mapper and restarted
            // with the teacher id each time audio is on.
            VolumeMonitor teacherVolumeMonitor = volumeMonitors.get("teacher");
            if (teacherVolumeMonitor == null) {
                volumeMonitors.put("teacher", teacherVolumeMonitor = new VolumeMonitor(this::getVolumeForTeacher, teacherVideoView.getVolumeView()));
            }
            teacherVolumeMonitor.start(roomInfo.getTeacherId());
        } else {
            teacherVideoView.closeVolume();
            VolumeMonitor teacherVolumeMonitor = volumeMonitors.get("teacher");
            if (teacherVolumeMonitor != null) {
                teacherVolumeMonitor.stop();
            }
        }
        // 刷新自己的麦克风按钮状态.
        Speaker me = roomInfo.getSpeakerByUid(UserSession.getInstance().getUserId());
        // The local user counts as speaking only if present among the speakers with audio both
        // open and permitted.
        onSpeakingChanged(roomInfo, me != null && me.isAudioOpen() && me.hasAudioPermission());

        // 刷新麦位上的状态，把视频和音量与当前状态同步起来.
        if (!roomInfo.isMicrophoneQueueOpen) {
            // 如果麦位关闭，改为隐藏用户视频，显示占位图
            for (StudentVideoView studentVideoView : studentVideoViews) {
                studentVideoView.hideVideo();
                studentVideoView.closeVolume();
                studentVideoView.setTimeVisible(false);
            }
            if (speakerTimer != null) {
                speakerTimer.cancel();
            }
        } else {
            // Speakers are indexed by micId, which equals the slot index. An id at or beyond the
            // slot count is ignored, and if two speakers share an id the later one replaces the
            // earlier.
            Map<Integer, Speaker> map = new HashMap<>();
            for (Speaker speaker : roomInfo.getSpeakingUserList()) {
                if (speaker.getMicId() < studentVideoViews.size()) {
                    map.put(speaker.getMicId(), speaker);
                }
            }

            // Room numbers of seated speakers who match a known interviewer; the remaining numbers
            // from 1 to the slot count become spares for empty slots.
            List<Integer> existIndexList = new ArrayList<>();
            Collection<Speaker> existSpeakers = map.values();
            for (Speaker speaker : existSpeakers) {
                InterviewRoomInfo.Interviewer student = interviewRoomInfo.getInterviewerByUid(speaker.getId());
                if (student != null) {
                    existIndexList.add(student.roomIndex);
                }
            }

            List<Integer> spareIndexList = new ArrayList<>();
            // Example with three slots: speakers on micIds 0 and 2 with roomIndex 3 and 1 give
            // existIndexList [3, 1] and spareIndexList [2], so empty slot 1 is shown as number 2.
            for (int i = 1; i <= studentVideoViews.size(); i++) {
                if (!existIndexList.contains(i)) {
                    spareIndexList.add(i);
                }
            }
            int spareIndex = 0;

            for (int i = 0; i < studentVideoViews.size(); i++) {
                StudentVideoView studentVideoView = studentVideoViews.get(i);

                if (map.containsKey(i)) {
                    Speaker speaker = map.get(i);
                    long studentUid = speaker.getId();
                    InterviewRoomInfo.Interviewer student = interviewRoomInfo.getInterviewerByUid(studentUid);

                    // 根据内部id获取房间外编号
                    if (student != null) {
                        setStudentIndex(studentVideoView, student.roomIndex);
                    }

                    if (speaker.isVideoOpen()) {
                        studentVideoView.showVideo();
                    } else {
                        studentVideoView.hideVideo();
                    }

                    // The key depends on the slot rather than the user, so a new occupant of the
                    // same slot reuses that slot's poller.
                    String volumeViewKey = "studentVideo" + i;
                    boolean audioOn = speaker.isAudioOpen() && speaker.hasAudioPermission();
                    if (audioOn) {
                        studentVideoView.openVolume();
                        VolumeMonitor volumeMonitor;
                        if ((volumeMonitor = volumeMonitors.get(volumeViewKey)) == null) {
                            volumeMonitors.put(volumeViewKey, volumeMonitor = new VolumeMonitor(this::getVolumeForStudent, studentVideoView.getVolumeView()));
                        }
                        // start does nothing while its subscription is live, so the uid being
                        // polled stays the one passed when the poller was last started.
                        volumeMonitor.start(studentUid);
                    } else {
                        // 关闭时停止音量监听
                        studentVideoView.closeVolume();
                        VolumeMonitor volumeMonitor;
                        if ((volumeMonitor = volumeMonitors.get(volumeViewKey)) != null) {
                            volumeMonitor.stop();
                        }
                    }
                } else {
                    // 麦位上无用户，隐藏视频并使用空闲编号
                    studentVideoView.hideVideo();
                    // Spares are handed out in ascending order as empty slots are met from left to
                    // right.
                    setStudentIndex(studentVideoView, spareIndexList.get(spareIndex++));

                    studentVideoView.closeVolume();
                }
            }

            // Only the first slot carries a speaking timer, and only while its speaker has audio
            // open and permitted.
            if (isSingleStudentMode()) {
                Speaker speaker = map.get(0);

                StudentVideoView studentVideoView = studentVideoViews.get(0);

                if (speaker != null) {
                    if (speaker.isAudioOpen() && speaker.hasAudioPermission()) {
                        studentVideoView.setTimeVisible(true);
                        // The display is reset to 0 on every refresh, while the timer runs on for
                        // the same speaker and its next tick overwrites the value.
                        studentVideoView.setTime(0);

                        if (speakerTimer == null) {
                            speakerTimer = new SpeakerTimer();
                        }
                        // Scheduling again for the same uid while running is a no-op, so the count
                        // continues across refreshes and restarts only when the speaker changes.
                        speakerTimer.schedule(speaker.getId(), this::setTeacherVolume);

                    } else {
                        if (speakerTimer != null) {
                            speakerTimer.cancel();
                        }
                        studentVideoView.setTimeVisible(false);
                    }
                } else {
                    if (speakerTimer != null) {
                        speakerTimer.cancel();
                    }
                    studentVideoView.setTimeVisible(false);
                }
            }
        }
        // The cover is removed only on the path where the class has started and all state has been
        // applied.
        coverView.setVisibility(View.GONE);
    }

    private Float getVolumeForTeacher(Long uid) {
        // Delegates to the subclass level function; the student variant below is identical, and
        // both exist only to be passed as separate mapper references.
        float volumeLevel = getVolumeLevel(uid);
        return volumeLevel;
    }

    private Float getVolumeForStudent(Long uid) {
        float volumeLevel = getVolumeLevel(uid);
        return volumeLevel;
    }

    /**
     * Receives each SpeakerTimer tick and writes it as the elapsed time on the first student slot.
     */
    private void setTeacherVolume(Long time) {
        if (studentVideoViews.get(0) != null) {
            studentVideoViews.get(0).setTime(time);
        }
    }

    protected abstract float getVolumeLevel(long uid);

    // 自己说话的回调, true表示当前正在说话.
    protected abstract void onSpeakingChanged(RoomInfo roomInfo, boolean speaking);

    protected abstract void setMicEnabled(boolean enable);

    protected abstract boolean isSingleStudentMode();

    @Override
    public void onDestroy() {
        // Every poller and the timer are disposed before the engine is released, so no callback
        // touches views or the engine afterwards.
        for (VolumeMonitor volumeMonitor : volumeMonitors.values()) {
            volumeMonitor.stop();
        }
        if (speakerTimer != null) {
            speakerTimer.cancel();
        }
        if (getPlayerEngine() != null) {
            getPlayerEngine().release();
        }
        super.onDestroy();
    }

    protected abstract void onClassEnded();

    protected abstract IPlayerEngine getPlayerEngine();

    /**
     * 设置学生(老师)的编号.
     */
    private void setStudentIndex(StudentVideoView view, int number) {
        // Numbers below 10 are padded with a leading zero (3 gives "03", 12 gives "12") before
        // being passed to String.format.
        view.setNumber(
                String.format(
                        "",
                        number < 10 ? "0" + number : "" + number));
    }

    /**
     * Polls a volume mapper every 200 ms for one uid and pushes the result to an AudioVolumeView;
     * the ticks are observed on the main thread, so the view update runs there.
     */
    static class VolumeMonitor implements DebugLogger {
        private AudioVolumeView volumeView;
        private ValueMapper<Long, Float> volumeFunction;
        private Disposable subscription;

        public VolumeMonitor(ValueMapper<Long, Float> volumeFunction, AudioVolumeView volumeView) {
            this.volumeFunction = volumeFunction;
            this.volumeView = volumeView;
        }

        public void start(long uid) {
            debug("start");
            // Subscribes only if there is no subscription or the last one has been disposed, so
            // repeated start calls never stack timers.
            if (subscription == null || subscription.isDisposed()) {
                subscription = (RxTimer.interval(200, TimeUnit.MILLISECONDS))
                        .subscribeOn(IoScheduler.io())
                        .observeOn(MainScheduler.mainThread())
                        .subscribe(t -> {
                            float result = volumeFunction.apply(uid);
                            volumeView.setVolume(result);
                        }, VolumeMonitor::onError);

            }
        }

        // 忽略音量轮询的异常.
        private static void onError(Throwable e) throws Exception {
        }

        /**
         * Disposing is enough to stop polling; a later start sees isDisposed and subscribes again.
         */
        public void stop() {
            debug("stop");
            if (subscription != null) {
                subscription.dispose();
            }
        }
    }

    // 每秒回调一次的计时器.
    static class SpeakerTimer {
        private Disposable subscription;
        private long lastSpeakerId;

        public SpeakerTimer() {
        }

        public void schedule(long uid, ValueConsumer<Long> callback) {
            // The same uid while a run is live keeps the current count; any other uid, or a
            // stopped run, disposes the old subscription and starts a new one.
            if (lastSpeakerId == uid && isRunning()) {
                return;
            }
            lastSpeakerId = uid;
            if (subscription != null) {
                subscription.dispose();
            }
            subscription = RxTimer.interval(1, TimeUnit.SECONDS)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .subscribe(v -> {
                        callback.accept(v);
                    }, e -> {
                        e.printStackTrace();
                    });
        }

        public void cancel() {
            if (subscription != null) {
                subscription.dispose();
            }
        }

        /**
         * True only while a subscription exists and has not been disposed, so cancel makes it
         * false.
         */
        public boolean isRunning() {
            return subscription != null && !subscription.isDisposed();
        }
    }
}

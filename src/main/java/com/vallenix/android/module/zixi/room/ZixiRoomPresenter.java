/*
 * Drives a live study-room screen: it loads the room's detail, picks a lesson, resolves that
 * lesson's exercise state, fetches an entry ticket and a server config together, asks for media
 * permissions and then enters the room through the Live engine. After entry, engine callbacks push
 * RoomState values and exercise data into LiveData and switch the view between room, exercise,
 * report, Q&A and end screens. An elapsed-seconds timer runs from the class start time reported by
 * the engine. setView must be called before loadRoom and before any engine callback fires, since
 * both paths call the view directly. Lifecycle ON_DESTROY stops the timer and releases the engine.
 */
package com.vallenix.android.module.zixi.room;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.Lifecycle;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.api.VideoStatisticsApi;
import com.vallenix.android.module.video.data.RoomInfo;
import com.vallenix.android.module.video.data.ServerConfig;
import com.vallenix.android.module.video.data.Ticket;
import com.vallenix.android.module.video.data.TrumanZixiRoomInfo;
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import io.reactivex.functions.Consumer;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.JsonUtils;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import unnamed.RemoteLogger;
import unnamed.TicketUtils;
import unnamed.ZixiPermissionLogger;
import unnamed.ZixiRoomView;

public class ZixiRoomPresenter implements LifecycleObserver {

    /**
     * Posted from pickLesson on the IO thread, so postValue is used and observers receive the
     * lesson on the main thread afterwards.
     */
    public MutableLiveData<ZixiLesson> lessonData = new MutableLiveData<>();
    public MutableLiveData<RoomState> roomStateData = new MutableLiveData<>();
    /**
     * Holds either the question-bank exercise reference with its submit flag or the study-room
     * sheet reference; onStudyRoomInfo reads the current value and changes it in place.
     */
    public MutableLiveData<ZixiLesson.Exercise> exerciseData = new MutableLiveData<>();
    /**
     * Whole seconds since class start, seeded by startTimer and then raised once per second by
     * tick.
     */
    public MutableLiveData<Integer> elapsedSeconds = new MutableLiveData<>();

    private FbActivity activity;
    private ZixiRoomView view;
    private long detailId;
    private long lessonId;
    private long bizId;
    /**
     * Becomes null after onDestroy or releaseLive; runAsync and both release paths check for that.
     */
    private Live live;

    /**
     * Set by onRoomInfo; startTimer reads its startTime to compute how far into the class the user
     * joined.
     */
    private RoomInfo roomInfo;
    private Disposable tickSubscription;
    /**
     * Elapsed seconds at the moment the current interval subscription started; tick adds the
     * interval count to it.
     */
    private int timerSeed;

    public ZixiRoomPresenter(FbActivity activity, long detailId, long lessonId, long bizId) {
        this.activity = activity;
        this.detailId = detailId;
        this.lessonId = lessonId;
        this.bizId = bizId;

        // Registering here is what makes onDestroy run automatically on ON_DESTROY.
        activity.getLifecycle().addObserver(this);
        this.live = new Live(activity);
        // One Callback, bound to a Handler on the constructing thread's looper, is shared by the
        // dispatcher, setCallback and registerCallback.
        final Callback callback = new Callback(new Handler(), "live");
        this.live.init(new CoreDispatcher(callback));
        this.live.setCallback(callback);
        this.live.registerCallback(callback, 1);
        this.live.setClientInfo(VideoStatisticsApi.getNetworkType(), 2, FbAppConfig.getInstance().getVersionName());
        // Two identical entries, keyed "0" and "1": 320x180 encode, 640x360 preview, 10 fps and
        // 100000 bps.
        this.live.setMediaConfig("{\"0\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0}}");
        this.live.addEngineCallback(new EngineCallback() {
            @Override
            public void onRoomInfo(RoomInfo roomInfo) {
                // Stored before startTimer is called because startTimer derives its seed from this
                // object.
                ZixiRoomPresenter.this.roomInfo = roomInfo;

                // A positive startTime means the class had already begun when the user joined, so
                // the timer resumes at once; otherwise it waits for onStartClass.
                if (roomInfo.startTime > 0) {
                    startTimer();
                }
            }

            @Override
            public void onError(int code) {
                view.onRoomError(code);

                RemoteLogger.getInstance().log("warning", "zixi", null, String.format("room error %s", code));
            }

            @Override
            public void onStartClass(long startTime) {
                startTimer();
            }

            @Override
            public void onStudyRoomInfo(TrumanZixiRoomInfo trumanZixiRoomInfo) {
                view.hideProgress();

                // Written in place on the current value without postValue, so observers of
                // exerciseData are not notified of the new remaining time.
                exerciseData.getValue().exerciseTimeRemain = trumanZixiRoomInfo.exerciseTimeRemain;

                // Study room status: 0/1 idle, 2 exercising, 3 report, 4 Q&A, 5 finished
                switch (trumanZixiRoomInfo.status) {
                    // Statuses 0 and 1 both map to IDLE and the plain room fragment.
                    case 0:
                    case 1:
                        roomStateData.postValue(RoomState.IDLE);
                        view.showRoomFragment();
                        break;

                    case 2:
                        // A user who already submitted sees the report even though the room is
                        // still exercising; isSubmit comes from applyExercise, so true there gives
                        // REPORT rather than EXERCISE.
                        if (exerciseData.getValue().isSubmit) {
                            view.showReportFragment();
                            roomStateData.postValue(RoomState.REPORT);
                        } else {
                            view.showExerciseFragment();
                            roomStateData.postValue(RoomState.EXERCISE);
                        }
                        break;

                    case 3:
                        view.showReportFragment();
                        roomStateData.postValue(RoomState.REPORT);
                        break;

                    case 4:
                        view.showQa();
                        roomStateData.postValue(RoomState.QA);
                        break;

                    case 5:
                        view.onEndClass();
                        roomStateData.postValue(RoomState.END);
                        break;
                }
            }

            @Override
            public void onExerciseStart(TrumanZixiRoomInfo trumanZixiRoomInfo) {
                // postValue can be called from the engine thread; the fragment switch itself is
                // posted to the UI thread.
                roomStateData.postValue(RoomState.EXERCISE);

                activity.runOnUiThread(this::showExercise);
            }

            private void showExercise() {
                view.showExerciseFragment();
            }

            @Override
            public void onExerciseEnd() {
                // Exercise end moves the state to REPORT and only resets the exercise view; the
                // report fragment is not shown from here.
                roomStateData.postValue(RoomState.REPORT);

                activity.runOnUiThread(this::showReport);
            }

            private void showReport() {
                view.resetExercise();
            }

            @Override
            public void onQAStart() {
                roomStateData.postValue(RoomState.QA);

                activity.runOnUiThread(this::showQa);
            }

            private void showQa() {
                view.showQa();
            }

            @Override
            public void onRunAsync(long callbackId) {
                // Copied to a local before the null check so the same reference is checked and
                // used.
                final FbActivity current = activity;

                if (current == null) {
                    return;
                }

                // The engine's async callback id is handed back to invokeAsync on the UI thread.
                current.runOnUiThread(() -> runAsync(callbackId));
            }

            private void runAsync(long callbackId) {
                // The engine may have been released between posting and running this, so a null
                // live drops the request.
                if (live == null) {
                    return;
                }

                live.invokeAsync(callbackId);
            }
        });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // The timer is stopped first so no tick posts after teardown; live is nulled so the later
        // checks see it as gone.
        stopTimer();
        if (this.live != null) {
            this.live.release();
            this.live = null;
        }
    }

    public void setView(ZixiRoomView view) {
        this.view = view;
    }

    /**
     * Detail, then lesson and exercise, then ticket plus config, then ticket with server attached;
     * the work runs on the IO scheduler and results arrive on the main thread.
     */
    public void loadRoom() {
        view.showLoading();
        ZixiKeApi.create()
                .zixiDetail(detailId)
                .flatMap(this::pickLesson)
                .flatMap(this::fetchTicket)
                .flatMap(ZixiRoomPresenter::attachServerConfig)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<Ticket>() {
                    @Override
                    public void onData(Ticket ticket) {
                        view.hideLoading();

                        // Entry waits for the permission flow, and both the grant path and the
                        // dialog's negative button end in enterRoom.
                        checkPermissionThen(activity, () -> enterRoom(ticket));
                    }

                    private void enterRoom(Ticket ticket) {
                        int ret = live.enterRoom(JsonUtils.toJson(ticket));

                        // A negative engine return counts as failure and is reported to the view
                        // as content error 700 carrying that return value.
                        boolean success = ret >= 0;

                        if (!success) {
                            RemoteLogger.getInstance().log("warning", "zixi", null, String.format("enter room fail, ret: %s", ret));
                            view.onEnterError(new ApiRspContentException(700, String.format("enter room ret fail: %s", ret)));
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);

                        e.printStackTrace();

                        RemoteLogger.getInstance().log("warning", "zixi", null, String.format("enter room load data fail"));

                        // Any step that throws, including a failed response in pickLesson or
                        // mergeResponses, ends here and reaches the view.
                        view.onEnterError(e);
                    }
                });
    }

    private ObservableSource<ZixiLesson> pickLesson(BaseRsp<ZixiDetail> detailRsp) throws Exception {
        // Throwing inside flatMap ends the chain and routes the error to handleError.
        if (!detailRsp.isSuccess()) {
            throw new ApiRspContentException(detailRsp.getCode(), detailRsp.getMessage());
        }

        ZixiDetail detail = detailRsp.getData();

        ZixiLesson selectedLesson = null;

        // A lessonId of 0 means no preference; an id that matches no lesson also falls back to the
        // first, so lessonId 42 missing from the list selects index 0.
        if (this.lessonId != 0L) {
            for (ZixiLesson lesson : detail.lessonList) {
                if (lesson.getId() == this.lessonId) {
                    selectedLesson = lesson;

                    break;
                }
            }
        }

        if (selectedLesson == null) {
            selectedLesson = detail.lessonList.get(0);
        }

        lessonData.postValue(selectedLesson);

        ZixiLesson.Exercise exercise = selectedLesson.getExercise();

        // With a question-bank exercise id, its info is fetched to learn the submit state;
        // otherwise the exercise is built from the study room's sheet and isSubmit keeps its
        // default.
        if (exercise != null && exercise.tikuExerciseId > 0) {
            final ZixiLesson chosenLesson = selectedLesson;
            return Api.create(exercise.tikuPrefix)
                    .exerciseInfo(exercise.tikuExerciseId)
                    .flatMap(exerciseRsp -> this.applyExercise(chosenLesson, exerciseRsp));
        }

        ZixiLesson.Exercise roomExercise = new ZixiLesson.Exercise();

        ZixiStudyRoom.RoomSheet roomSheet = selectedLesson.getStudyRoom().getStudyRoomSheet();
        roomExercise.tikuPrefix = roomSheet.getTikuPrefix();
        roomExercise.tiSheetId = roomSheet.getTikuSheetId();

        exerciseData.postValue(roomExercise);

        return Observable.just(selectedLesson);
    }

    /**
     * Builds a new Exercise from the lesson's prefix and id instead of reusing the lesson's
     * object; isSubmit is set only when the fetched exercise reports submission.
     */
    private ObservableSource<ZixiLesson> applyExercise(final ZixiLesson lesson, Exercise exercise) throws Exception {
        ZixiLesson.Exercise ze = new ZixiLesson.Exercise();

        ze.tikuPrefix = lesson.getExercise().tikuPrefix;
        ze.tikuExerciseId = lesson.getExercise().tikuExerciseId;

        if (exercise.isSubmitted()) {
            ze.isSubmit = true;
        }

        exerciseData.postValue(ze);

        return Observable.just(lesson);
    }

    /**
     * Both requests use the same episode prefix, id, biz id and type; zip waits until each has
     * emitted once.
     */
    private ObservableSource<ArrayList> fetchTicket(final ZixiLesson lesson) throws Exception {
        PrefixEpisode episode = lesson.getStudyRoom().getEpisode();

        long episodeId = episode.getId();
        int episodeType = episode.getBizType();
        String episodePrefix = episode.getKePrefix();

        Observable<BaseRsp<Ticket>> ticketObservable = KeApi.create().ticket(episodePrefix, episodeId, this.bizId, episodeType);
        Observable<BaseRsp<ServerConfig>> serverConfigObservable = LiveApi.create().serverConfig(episodePrefix, episodeId, this.bizId, episodeType);

        return Observable.zip(ticketObservable, serverConfigObservable, ZixiRoomPresenter::mergeResponses);
    }

    private static ArrayList mergeResponses(BaseRsp<Ticket> ticketRsp, BaseRsp<ServerConfig> configRsp) throws Exception {
        // The ticket is checked first, so when both responses fail the ticket's code and message
        // are the ones reported.
        if (!ticketRsp.isSuccess()) {
            throw new ApiRspContentException(ticketRsp.getCode(), ticketRsp.getMsg());
        }

        if (!configRsp.isSuccess()) {
            throw new ApiRspContentException(configRsp.getCode(), configRsp.getMsg());
        }

        // Ticket sits at index 0 and config at index 1, an order attachServerConfig depends on for
        // its casts.
        ArrayList responseList = new ArrayList();

        responseList.add(ticketRsp.getData());
        responseList.add(configRsp.getData());

        return responseList;
    }

    private static ObservableSource<Ticket> attachServerConfig(ArrayList list) throws Exception {
        // The ticket returned by TicketUtils.prepare, not the raw one, receives the server config
        // and is emitted.
        Ticket ticket = TicketUtils.prepare((Ticket) list.get(0));

        ServerConfig serverConfig = (ServerConfig) list.get(1);
        ticket.setServer(serverConfig);

        return Observable.just(ticket);
    }

    // Created once and reused, so a retry from the dialog runs the first request's runnable
    private Consumer<Boolean> permissionCallback;

    private void startTimer() {
        // Stopping first keeps a second call, such as onRoomInfo followed by onStartClass, from
        // running two intervals that post competing values.
        stopTimer();

        // startTime is compared with currentTimeMillis as epoch milliseconds; joining 90500 ms
        // after start gives 90 after integer division.
        timerSeed = roomInfo.startTime > 0 ? (int) ((System.currentTimeMillis() - roomInfo.startTime) / 1000L) : 0;
        elapsedSeconds.postValue(timerSeed);

        // interval emits 0 only after the first second, which is why tick adds one.
        tickSubscription = Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(IoScheduler.io())
                .observeOn(IoScheduler.io())
                .subscribe(this::tick);
    }

    private void tick(Long count) throws Exception {
        // With seed 90, count 0 posts 91 after one second and count 1 posts 92.
        elapsedSeconds.postValue(timerSeed + count.intValue() + 1);
    }

    private void stopTimer() {
        // Only a live subscription is disposed; the field keeps the disposed reference until
        // startTimer replaces it.
        if (tickSubscription != null && !tickSubscription.isDisposed()) {
            tickSubscription.dispose();
        }
    }

    /**
     * A new requester is built on every call, while the result callback is created once and reused
     * on later calls.
     */
    private void checkPermissionThen(final FbActivity activity, final Runnable runnable) {
        final PermissionRequester requester = new PermissionRequester(activity);

        if (permissionCallback == null) {
            permissionCallback = granted -> onPermissionResult(runnable, activity, requester, granted);
        }

        requester.request("android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permissionCallback);
    }

    private void onPermissionResult(Runnable runnable, FbActivity activity, PermissionRequester requester, Boolean granted) throws Exception {
        // On grant, missing permissions are still checked and logged before the room is entered.
        if (granted) {
            reportPermissionState();

            runnable.run();

            return;
        }

        // On denial a non-cancelable dialog offers a retry, which re-requests with the same
        // callback, or a refusal, which logs and enters anyway.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .dialogManager(activity.getDialogManager())
                .message("此功能需要允许录音、存储和视频权限")
                .cancelable(false)
                .positiveText("申请权限")
                .negativeText("拒绝")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        requester.request("android.permission.RECORD_AUDIO", "android.permission.CAMERA",
                                "android.permission.WRITE_EXTERNAL_STORAGE").subscribe(permissionCallback);
                    }

                    @Override
                    public void onNegative() {
                        reportPermissionState();

                        runnable.run();
                    }
                })
                .build();

        dialog.show();
    }

    private void reportPermissionState() {
        // Only audio and camera are checked here; the storage permission is requested but never
        // logged.
        boolean record = ActivityCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
        boolean camera = ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

        // A log entry, keyed by detailId, is written only when at least one of the two is missing.
        if (!record || !camera) {
            ZixiPermissionLogger.logPermissionDenied(this.detailId, record, camera);
        }
    }

    /**
     * Returns null once the engine has been released.
     */
    public Live getLive() {
        return live;
    }

    /**
     * Releases the engine without stopping the timer; a later onDestroy then skips the release
     * because live is already null.
     */
    public void releaseLive() {
        if (this.live != null) {
            this.live.release();
            this.live = null;
        }
    }

    /**
     * Set only from engine callbacks and posted through roomStateData.
     */
    public enum RoomState {
        IDLE,
        EXERCISE,
        REPORT,
        QA,
        END,
    }
}

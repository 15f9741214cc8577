/*
 * Drives one study-room session for an activity. It loads the room detail, picks a lesson, and
 * publishes the lesson and its exercise info. It then fetches a join ticket and the server config
 * in parallel, asks for camera, audio and storage permissions, and joins the room through the Live
 * engine. Engine callbacks turn room events into RoomState values, an elapsed-seconds counter and
 * view status calls, all exposed through LiveData that UI components observe. setView must run
 * before enterRoom or any engine error, because view is used without a null check. The presenter
 * observes the activity lifecycle and releases the engine on destroy, after which late async work
 * returns early.
 */
package com.vallenix.android.zixi.bszx.room;

import android.Manifest;
import android.os.Handler;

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
import com.vallenix.android.module.video.engine.Callback;
import com.vallenix.android.module.video.engine.CoreDispatcher;
import com.vallenix.android.module.video.engine.EngineCallback;
import com.vallenix.android.module.video.engine.Live;
import com.vallenix.android.module.video.engine.RoomEvent;
import com.vallenix.android.module.video.refact.KeApi;
import com.vallenix.android.module.video.refact.LiveApi;
import com.vallenix.android.question.common.Api;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.zixi.common.ZixiKeApi;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import unnamed.AppRuntime;
import io.reactivex.functions.Consumer;
import unnamed.DebugLogger;
import io.reactivex.disposables.Disposable;
import unnamed.IoScheduler;
import unnamed.JsonUtils3;
import androidx.lifecycle.LifecycleObserver;
import unnamed.MainScheduler;
import androidx.lifecycle.MutableLiveData;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import androidx.lifecycle.OnLifecycleEvent;
import unnamed.PermissionRequester;
import unnamed.RemoteLogger;
import unnamed.StatusCallback;
import unnamed.TicketUtils;

public class RoomPresenter implements DebugLogger, LifecycleObserver {
    /**
     * Public LiveData read by the room UI; callbacks and the Rx chain use postValue because they
     * may run off the main thread.
     */
    public MutableLiveData<ZixiLesson> lessonData = new MutableLiveData<>();
    public MutableLiveData<ZixiLesson.Exercise> exerciseData = new MutableLiveData<>();
    public MutableLiveData<RoomState> stateData = new MutableLiveData<>();
    public MutableLiveData<Integer> timeData = new MutableLiveData<>();

    private FbActivity activity;
    private StatusCallback view;

    private long detailId;
    private long lessonId;
    private long courseId;

    /**
     * The running one-second counter; only one runs at a time because startTimer disposes the
     * previous one before creating a new one.
     */
    private Disposable timerDisposable;
    /**
     * Elapsed seconds at the moment the counter started, which each tick adds to.
     */
    private int timerSeed;

    /**
     * Built on the first permission request and reused for the retry in the denial dialog, so
     * every result reaches the same handler.
     */
    private Consumer<Boolean> permissionConsumer;

    private Live live;
    /**
     * Engine-reported time of the latest recite event, stored when extra "1" arrives.
     */
    public long reciteHappenedTime;
    /**
     * Latest room info from the engine; startTimer reads its startTime to seed the elapsed-seconds
     * counter.
     */
    private RoomInfo roomInfo;

    public RoomPresenter(FbActivity activity, long detailId, long lessonId, long courseId) {
        this.activity = activity;
        this.detailId = detailId;
        this.lessonId = lessonId;
        this.courseId = courseId;
        // Registering here lets onDestroy run automatically when the activity is destroyed.
        this.activity.getLifecycle().addObserver(this);

        live = new Live(activity.getApplicationContext());
        // One Callback, bound to a Handler on the constructing thread, serves as dispatcher
        // target, callback and registered callback, so engine events route through it.
        Callback callback = new Callback(new Handler(), "live");
        live.init(new CoreDispatcher(callback));
        live.setCallback(callback);
        live.registerCallback(callback, 1);

        live.setClientInfo(
                VideoStatisticsApi.getNetworkType(),
                2,
                FbAppConfig.getInstance().getVersionName());
        // JSON media profile with two keyed entries, each 320x180 capture, 640x360 preview, 10
        // frames per second and 100000 bps.
        live.setMediaConfig("{\"0\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0},\"1\":{\"width\":320,\"height\":180,\"previewWidth\":640,\"previewHeight\":360,\"maxQp\":0,\"frameRate\":10,\"bitrateBps\":100000,\"resizeMode\":0}}");
        live.addEngineCallback(
                new EngineCallback() {
                    @Override
                    public void onRoomInfo(RoomInfo roomInfo) {
                        debugLegacy("onRoomInfo:" + JsonUtils3.toJson(roomInfo));
                        debugLegacy("onRoomInfo startTime:" + roomInfo.startTime);
                        RoomPresenter.this.roomInfo = roomInfo;
                        // Without a positive startTime the timer is not started here; onStartClass
                        // starts it later.
                        if (roomInfo.startTime > 0) {
                            startTimer();
                        }
                    }

                    @Override
                    public void onError(int code) {
                        debugLegacy("onError:" + code);
                        // Engine error codes go straight to the view as progress values and are
                        // also sent to the remote log.
                        view.onProgress(code);
                        RemoteLogger.getInstance()
                                .logWithModule(
                                        "warning",
                                        "zixi",
                                        null,
                                        String.format("room error %s", code));
                    }

                    @Override
                    public void onStartClass(long startTime) {
                        debugLegacy("onStartClass:" + startTime);
                        startTimer();
                    }

                    @Override
                    public void onRoomEvent(RoomEvent event) {
                        // Only events of type 3 are handled, and they are cast to BszxRoomEvent;
                        // other types are ignored. Extra "1" enters recite and records its time,
                        // "2" moves to check and broadcasts a recite-end action, and any other
                        // extra returns to idle.
                        if (3 == event.type) {
                            RoomEvent.BszxRoomEvent bevent = (RoomEvent.BszxRoomEvent) event;
                            if ("1".equals(bevent.extra)) {
                                stateData.postValue(RoomState.RECITE);
                                reciteHappenedTime = bevent.happenedTime;
                            } else if ("2".equals(bevent.extra)) {
                                stateData.postValue(RoomState.CHECK);
                                AppRuntime.getInstance().sendAction("com.vallenix.android.recite.study.room.end");
                            } else {
                                stateData.postValue(RoomState.IDLE);
                            }
                        }
                    }

                    @Override
                    public void onEndClass() {
                        // Ending class posts END, resets the view and broadcasts a lesson-end
                        // action.
                        stateData.postValue(RoomState.END);
                        view.onReset();
                        AppRuntime.getInstance().sendAction("bszx.room.lesson.end");
                    }

                    @Override
                    public void onRunAsync(long id) {
                        // The engine asks for work to be run by id; it is moved to the UI thread,
                        // and the activity and live checks guard against calls arriving after
                        // onDestroy has released the engine.
                        if (RoomPresenter.this.activity == null) {
                            return;
                        }
                        RoomPresenter.this.activity.runOnUiThread(() -> runAsync(id));
                    }

                    private void runAsync(long id) {
                        if (live == null) {
                            return;
                        }
                        live.invokeAsync(id);
                    }
                });
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        // Releases the engine once; nulling live makes later async callbacks and late tickets
        // return early.
        stopTimer();
        if (live != null) {
            live.release();
            live = null;
        }
    }

    public void setView(StatusCallback view) {
        this.view = view;
    }

    /**
     * Shows a progress state, then runs detail fetch, lesson selection, ticket and server config
     * fetch and ticket build on the IO scheduler, delivering the ticket on the main thread. Any
     * thrown ApiRspContentException or request error ends in handleError, which logs it and passes
     * it to view.onError.
     */
    public void enterRoom() {
        view.onShow();
        ZixiKeApi.createApi()
                .zixiDetail(detailId)
                .flatMap(this::selectLesson)
                .flatMap(this::fetchTicket)
                .flatMap(RoomPresenter::buildTicket)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(
                        new ApiObserverNew<Ticket>() {
                            @Override
                            public void onData(Ticket ticket) {
                                debugLegacy("load ticket succ");

                                // The room is entered only after all three permissions are
                                // granted; otherwise onPermissionResult shows a dialog.
                                requestPermissions(activity, () -> enterRoomWithTicket(ticket));
                            }

                            private void enterRoomWithTicket(Ticket ticket) {
                                // onDestroy sets live to null, and the ticket may arrive after
                                // that.
                                if (live == null) {
                                    return;
                                }
                                int ret = live.enterRoom(JsonUtils3.toJson(ticket));
                                // Engine return codes of zero or more count as success; a negative
                                // code is reported to the view as an ApiRspContentException with
                                // code 700.
                                boolean succ = ret >= 0;

                                debugLegacy("enter room succ");
                                if (!succ) {
                                    RemoteLogger.getInstance()
                                            .logWithModule(
                                                    "warning",
                                                    "zixi",
                                                    null,
                                                    String.format("enter room fail, ret:%s", ret));
                                    view.onError(
                                            new ApiRspContentException(
                                                    700, String.format("enter room ret fail: %s", ret)));
                                } else {
                                    view.onDismiss();
                                }
                            }

                            @Override
                            public void handleError(Throwable e) {
                                super.handleError(e);
                                debugLegacy("enter room fail");
                                e.printStackTrace();
                                RemoteLogger.getInstance()
                                        .logWithModule(
                                                "warning",
                                                "zixi",
                                                null,
                                                String.format("enter room load data fail"));
                                view.onError(e);
                            }
                        });
    }

    /**
     * Picks the lesson matching lessonId, or the first lesson when lessonId is 0 or not found, and
     * posts it. An empty lesson list makes get(0) throw, which fails the chain. A failed response
     * is thrown as ApiRspContentException with its code and message.
     */
    private ObservableSource<ZixiLesson> selectLesson(BaseRsp<ZixiDetail> rsp) throws Exception {
        if (rsp.isSuccess()) {
            debugLegacy("get room detail info succ");

            ZixiDetail detail = rsp.getData();
            ZixiLesson lesson = null;
            if (lessonId != 0) {
                for (ZixiLesson l : detail.lessonList) {
                    if (l.getId() == lessonId) {
                        lesson = l;
                        break;
                    }
                }
            }
            if (lesson == null) {
                lesson = detail.lessonList.get(0);
            }
            lessonData.postValue(lesson);

            ZixiLesson.Exercise exerciseLink = lesson.getExercise();
            // A lesson links to a question-bank exercise only when tikuExerciseId is positive;
            // then that exercise is fetched to learn its submit state before the chain continues.
            // Otherwise exercise info is built from the study room sheet's prefix and sheet id.
            boolean hasExerciseLink = exerciseLink != null && exerciseLink.tikuExerciseId > 0;
            if (hasExerciseLink) {
                ZixiLesson selectLesson = lesson;
                return Api.create(exerciseLink.tikuPrefix)
                        .exerciseInfo(exerciseLink.tikuExerciseId)
                        .flatMap(r -> applyExercise(selectLesson, r));
            } else {
                ZixiLesson.Exercise exerciseInfo = new ZixiLesson.Exercise();
                ZixiStudyRoom.RoomSheet sheet = lesson.getStudyRoom().getStudyRoomSheet();
                exerciseInfo.tikuPrefix = sheet.getTikuPrefix();
                exerciseInfo.tiSheetId = sheet.getTikuSheetId();
                exerciseData.postValue(exerciseInfo);
            }
            return Observable.just(lesson);
        } else {
            debugLegacy(JsonUtils3.toJson(rsp));
            throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
        }
    }

    /**
     * Copies the linked prefix and exercise id into fresh exercise info, marks it submitted when
     * the fetched exercise is, posts it, and passes the lesson on unchanged.
     */
    private ObservableSource<ZixiLesson> applyExercise(ZixiLesson lesson, Exercise exercise) throws Exception {
        ZixiLesson.Exercise exerciseInfo = new ZixiLesson.Exercise();
        exerciseInfo.tikuPrefix = lesson.getExercise().tikuPrefix;

        exerciseInfo.tikuExerciseId = lesson.getExercise().tikuExerciseId;
        if (exercise.isSubmitted()) {
            exerciseInfo.isSubmit = true;
        }
        exerciseData.postValue(exerciseInfo);
        return Observable.just(lesson);
    }

    /**
     * Reads the episode's id, biz type and prefix and requests the ticket and server config
     * together with Observable.zip, so both must emit. Either unsuccessful response throws
     * ApiRspContentException; on success the list holds the ticket at index 0 and the server
     * config at index 1.
     */
    private ObservableSource<ArrayList<Object>> fetchTicket(ZixiLesson lesson) throws Exception {
        PrefixEpisode episode = lesson.getStudyRoom().getEpisode();
        long episodeId = episode.getId();
        int keType = episode.getBizType();
        String keCode = episode.getKePrefix();

        Observable<BaseRsp<Ticket>> ticketObs =
                KeApi.create().ticket(keCode, episodeId, courseId, keType);
        Observable<BaseRsp<ServerConfig>> serverObs =
                LiveApi.create().serverConfig(keCode, episodeId, courseId, keType);

        return Observable.zip(
                ticketObs,
                serverObs,
                (rsp1, rsp2) -> {
                    if (!rsp1.isSuccess()) {
                        throw new ApiRspContentException(rsp1.getCode(), rsp1.getMsg());
                    }
                    if (!rsp2.isSuccess()) {
                        throw new ApiRspContentException(rsp2.getCode(), rsp2.getMsg());
                    }
                    ArrayList<Object> data = new ArrayList<>();
                    data.add(rsp1.getData());
                    data.add(rsp2.getData());
                    return data;
                });
    }

    /**
     * Relies on fetchTicket's order: index 0 is prepared as the Ticket and index 1 is set as its
     * server config.
     */
    private static ObservableSource<Ticket> buildTicket(ArrayList data) throws Exception {
        Ticket ticket = TicketUtils.prepare((Ticket) data.get(0));
        ticket.setServer((ServerConfig) data.get(1));
        return Observable.just(ticket);
    }

    private void startTimer() {
        stopTimer();
        // Elapsed whole seconds since the class start, both in milliseconds; a start 65400 ms ago
        // gives a seed of 65, and a non-positive startTime seeds 0.
        timerSeed = roomInfo.startTime > 0 ? (int) ((System.currentTimeMillis() - roomInfo.startTime) / 1000) : 0;
        timeData.postValue(timerSeed);
        // interval first emits 0 after one second, so onTick posts seed+1, then seed+2 and so on;
        // with seed 65 the first tick shows 66.
        timerDisposable =
                Observable.interval(1, TimeUnit.SECONDS)
                        .subscribeOn(IoScheduler.io())
                        .observeOn(IoScheduler.io())
                        .subscribe(this::onTick);
    }

    /**
     * Counts up from the seeded value each second rather than re-reading the clock.
     */
    private void onTick(Long tick) throws Exception {
        timeData.postValue(timerSeed + tick.intValue() + 1);
    }

    private void stopTimer() {
        // Checking for a live disposable makes stopTimer harmless to call before any timer started
        // or twice in a row.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
        }
    }

    /**
     * Each call makes a new requester for the activity and subscribes the shared consumer to one
     * request covering all three permissions.
     */
    private void requestPermissions(FbActivity activity, Runnable runnable) {
        PermissionRequester pr = new PermissionRequester(activity);
        if (permissionConsumer == null) {
            permissionConsumer = granted -> onPermissionResult(runnable, activity, pr, granted);
        }
        pr.request(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(permissionConsumer);
    }

    private void onPermissionResult(
            Runnable runnable, FbActivity activity, PermissionRequester pr, Boolean granted)
            throws Exception {
        // A denial shows a non-cancelable dialog: the positive button requests the same
        // permissions again through the shared consumer, so the result comes back here, and the
        // negative button finishes the activity.
        if (granted) {
            runnable.run();
        } else {
            AlertDialog alertDialog =
                    new AlertDialog.Builder(activity)
                            .dialogManager(activity.getDialogManager())
                            .message("此功能需要允许录音、存储和视频权限")
                            .cancelable(false)
                            .positiveText("申请权限")
                            .negativeText("退出")
                            .listener(
                                    new AlertDialog.ButtonListener() {
                                        @Override
                                        public void onPositive() {
                                            pr.request(
                                                            Manifest.permission.RECORD_AUDIO,
                                                            Manifest.permission.CAMERA,
                                                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                    .subscribe(permissionConsumer);
                                        }

                                        @Override
                                        public void onNegative() {
                                            activity.finish();
                                        }
                                    })
                            .build();
            alertDialog.show();
        }
    }

    public Live getLive() {
        return live;
    }

    /**
     * Room phases posted to stateData: IDLE for unrecognised extras, RECITE and CHECK for extras 1
     * and 2, END when class ends.
     */
    public enum RoomState {
        IDLE,
        RECITE,
        CHECK,
        END
    }
}

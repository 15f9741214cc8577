/*
 * Shows the playback page of one study-room lesson: a short clip (the "snapshot") with its cover
 * image, room info, room users, and buttons for the exercise, the full video and sharing. The
 * lesson comes from the zixiLesson request param when its id equals lessonId, and otherwise from
 * the zixi detail request. onData stores it in zixiLesson, starts or clears the clip generation,
 * binds the views and then loads the exercise, which rebinds the report button. SnapshotPlayer
 * owns the clip's video view and animates the title bar and room details away while playing.
 * Sharing first needs storage permission.
 */
package com.vallenix.android.module.zixi.playback;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Explode;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.zixi.R;
import com.vallenix.android.module.zixi.apis.ZixiKeApi;
import com.vallenix.android.module.zixi.apis.ZixiTiApi;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.retrofit.observer.RspObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.videoplayer.FbVideoView;
import com.vallenix.android.zixi.common.data.ZixiDetail;
import com.vallenix.android.zixi.common.data.ZixiLesson;
import com.vallenix.android.zixi.common.data.ZixiStudyRoom;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.ViewBinder;
import unnamed.ZixiShareDialog;
import unnamed.RoomUserAdapter;
import unnamed.SnapshotFiles;
import unnamed.ClipUploader;
import unnamed.ZixiTimeFormatter;
import unnamed.ApiObserver2;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.WindowUtils;
import unnamed.ValueConsumer;
import unnamed.EmptyPlaybackListener;
import unnamed.PermissionRequester;
import io.reactivex.Observer;
import unnamed.FileUtils2;
import unnamed.DensityUtils2;
import unnamed.ImageLoader;
import io.reactivex.Observable;

public class ZixiPlaybackActivity extends BaseActivity {
    @PathVariable
    private long zixiId;
    @PathVariable
    private long lessonId;
    /**
     * Shared state: set again in onData and read by onActivityResult to reload the exercise after
     * the user returns from it.
     */
    @RequestParam
    private ZixiLesson zixiLesson;

    @BindView(R.id.player)
    FbVideoView videoView;
    @BindView(R.id.users)
    RecyclerView usersView;

    @RequestParam
    private String tiCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowUtils.setImmersive(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), 0x00000000);

        // The users strip gets the same overlapping layout: every item but the last loses 25 dp on
        // its right edge.
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        usersView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        usersView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getAdapter() != null && parent.getChildAdapterPosition(view) < parent.getAdapter().getItemCount() - 1) {
                    outRect.right -= DensityUtils2.dpToPx(25.0f);
                }
            }
        });

        loadLesson(zixiId, lessonId, zixiLesson);
    }

    private void onBackClicked(View v) {
        finish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from the exercise page refreshes the exercise state.
        if (requestCode == 1122) {
            if (resultCode == RESULT_OK) {
                // Matches the request code that openExercise uses for an unsubmitted exercise, so
                // the report button flips to its submitted state once the user comes back.
                loadExercise(zixiLesson);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Skips the network when the passed lesson already matches lessonId. Otherwise the lesson is
     * taken from the fetched detail, and a failed match ends in handleError, which closes the
     * page.
     */
    private void loadLesson(final long zixiId, final long lessonId, final ZixiLesson lesson) {
        (lesson != null && lesson.getId() == lessonId
                ? Observable.just(lesson)
                : ZixiKeApi.create().zixiDetail(zixiId).map(rsp -> fetchLessonFromDetail(lessonId, rsp)))
                .subscribe(new ApiObserverNew<ZixiLesson>(this) {
                    @Override
                    public void onData(ZixiLesson lesson) {
                        // Stored before binding so that later callbacks such as onActivityResult
                        // work on the lesson being shown.
                        zixiLesson = lesson;
                        checkSnapshot(zixiId, lesson);
                        bindLesson(lesson);
                        loadExercise(lesson);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        finish();
                    }
                });
    }

    /**
     * Same lookup as in the recite page, but without keeping the detail, since this page shows no
     * user data from it.
     */
    private static ZixiLesson fetchLessonFromDetail(long lessonId, BaseRsp<ZixiDetail> rsp) throws Exception {
        if (!rsp.isSuccess()) {
            throw new ApiRspContentException(rsp.getCode(), rsp.getMessage());
        }
        ZixiDetail detail = rsp.getData();
        for (ZixiLesson l : detail.lessonList) {
            if (l.getId() == lessonId) {
                return l;
            }
        }
        throw new Exception("Can not find correct lesson");
    }

    /**
     * A lesson without a clip URL asks the server to make one and tells the user by toast when the
     * request is accepted. Errors are ignored. Once a URL exists, this room's local snapshot cache
     * folder is deleted.
     */
    private void checkSnapshot(long zixiId, ZixiLesson lesson) {
        if (lesson.getSnapshotMedia() == null || TextUtils.isEmpty(lesson.getSnapshotMedia().getUrl())) {
            ClipUploader.uploadAndObserve(zixiId, ClipUploader.createSnapshotApi(zixiId, lesson.getId()), new RspObserver<Boolean>() {
                @Override
                public void onRspSuccess(Boolean result) {
                    onResult(result);
                }

                @Override
                public void onError(Throwable t) {
                }

                public void onResult(Boolean result) {
                    if (result) {
                        ToastUtils.showShort("剪辑正在生成中，请稍后查看");
                    }
                }
            }, false);
        } else {
            FileUtils2.delete(SnapshotFiles.roomCacheDir(zixiId));
        }
    }

    private void bindLesson(ZixiLesson lesson) {
        ViewGroup container = findViewById(R.id.container);
        ZixiStudyRoom room = lesson.getStudyRoom();
        ViewBinder viewBinder = new ViewBinder(container);
        // room_info joins the teacher's name and the time range with a single space. The report
        // listener set here is replaced by bindExercise once the exercise arrives.
        viewBinder.setText(R.id.room_title, room.getShortTitle()).setText(R.id.room_info,
                String.format("%s %s", room.getTeacher().getName(),
                        ZixiTimeFormatter.formatDateTimeRange(room.getStartTime(), room.getEndTime())))
                .setClickListener(R.id.report, v -> openExerciseReport(lesson, v))
                .setClickListener(R.id.playback, v -> openPlayback(room, v))
                .setClickListener(R.id.share, v -> exportOnClick(lesson, v));

        // A non-null snapshot media with an empty URL still goes to SnapshotPlayer, which then
        // shows only the cover image and a not-ready toast on tap.
        if (lesson.getSnapshotMedia() != null) {
            SnapshotPlayer player = new SnapshotPlayer(container);
            player.showSnapshot(lesson.getSnapshotMedia().getUrl(), lesson.getDefaultSnapshotImageUrl());
            // After one second the play button gets its listener and the clip starts playing on
            // its own. The delay is posted on usersView only to reach the main thread.
            usersView.postDelayed(() -> bindPlayButton(viewBinder, player), TimeUnit.SECONDS.toMillis(1));
        } else {
            // Without any snapshot media the video and play button are hidden, and tapping the
            // cover only shows the not-ready toast.
            viewBinder.loadImage(R.id.default_snapshot, lesson.getDefaultSnapshotImageUrl())
                    .setVisibility(R.id.player, View.GONE)
                    .setVisibility(R.id.play, View.GONE)
                    .setVisibility(R.id.default_snapshot, View.VISIBLE)
                    .setClickListener(R.id.default_snapshot, ZixiPlaybackActivity::showExportNotReady);
        }

        List<ZixiStudyRoom.RoomUser> roomUserList = room.getRoomUsers();
        if (roomUserList.size() > 8) {
            roomUserList = roomUserList.subList(0, 8);
        }
        usersView.setAdapter(new RoomUserAdapter(roomUserList));
    }

    /**
     * Opens the tiku report only for an existing exercise with a positive id; otherwise a toast
     * says the exercise is not generated. The click is tracked in both branches.
     */
    private void openExerciseReport(ZixiLesson lesson, View v) {
        if (lesson.getExercise() != null && lesson.getExercise().getTikuExerciseId() > 0) {
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/report", lesson.getExercise().getTikuPrefix()))
                    .putParam("exerciseId", lesson.getExercise().getTikuExerciseId())
                    .build());
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            ToastUtils.showShort("练习未生成");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    private void openPlayback(ZixiStudyRoom room, View v) {
        PrefixEpisode episode = room.getEpisode();
        // Here only bizType is passed with the episode route, whose lecture segment is fixed at 0.
        Router.getInstance().open(this, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/%s/episode/%s/video", episode.getKePrefix(), 0, episode.getId()))
                .putParam("bizType", episode.getBizType())
                .build());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void exportOnClick(ZixiLesson lesson, View v) {
        exportSnapshot(lesson);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Runs from the delayed post in bindLesson, so the play button does nothing until then.
     * Calling play here starts the clip without a tap.
     */
    private static void bindPlayButton(ViewBinder viewBinder, SnapshotPlayer player) {
        viewBinder.setClickListener(R.id.play, v -> playSnapshot(player, v));
        player.play();
    }

    private static void playSnapshot(SnapshotPlayer player, View v) {
        player.play();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void showExportNotReady(View v) {
        ToastUtils.showShort("剪辑还没有生成");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns quietly when the lesson, its study room or its sheet is missing, leaving the report
     * button as bindLesson set it. The 115 and "ubb" arguments are passed to the exercise API as
     * they stand.
     */
    private void loadExercise(ZixiLesson lesson){
        if (lesson == null || lesson.getStudyRoom() == null) {
            return;
        }
        ZixiStudyRoom.RoomSheet roomSheet = lesson.getStudyRoom().getStudyRoomSheet();
        if (roomSheet == null) {
            return;
        }
        ViewGroup container = findViewById(R.id.container);
        ViewBinder viewBinder = new ViewBinder(container);
        // The consumer captures the same viewBinder and sheet, so the response only needs to hand
        // over the exercise.
        ValueConsumer<Exercise> consumer = v -> bindExercise(viewBinder, roomSheet, v);
        ZixiTiApi.create().getExercise(roomSheet.getTikuPrefix(),roomSheet.getTikuSheetId(), 115, "ubb").subscribe(new RspObserver<Exercise>(this) {
            @Override
            public void onRspSuccess(Exercise exercise) {
                onExercise(exercise);
            }

            public void onExercise(Exercise exercise) {
                consumer.accept(exercise);
            }
        });
    }

    /**
     * A submitted exercise shows the report label and an unsubmitted one the do-exercise label.
     * The listener replaces the earlier openExerciseReport handler.
     */
    private void bindExercise(ViewBinder viewBinder, ZixiStudyRoom.RoomSheet roomSheet, Exercise exercise) {
        viewBinder.setText(R.id.report, exercise.isSubmitted() ? "练习报告" : "去做练习")
                .setClickListener(R.id.report, v -> openExercise(exercise, roomSheet, v));
    }

    private void openExercise(Exercise exercise, ZixiStudyRoom.RoomSheet roomSheet, View v) {
        // A submitted exercise opens its report directly. An unsubmitted one is opened for a
        // result, so onActivityResult can refresh this button afterwards.
        if (exercise.isSubmitted()) {
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/exercise/%s/report", roomSheet.getTikuPrefix(), exercise.getId()))
                    .build());
        } else {
            // Locale.CHINESE fixes how %d renders the exercise id, for example prefix p and id 9
            // give /p/exercise/9.
            String url = String.format(Locale.CHINESE, "/%s/exercise/%d", roomSheet.getTikuPrefix(), exercise.getId());
            RouteRequest request = new RouteRequest.Builder().setUrl(url).setRequestCode(1122).build();
            Router.getInstance().open(this, request);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sharing needs a clip to exist, then storage permission. A granted request opens the share
     * dialog. A denied one shows a dialog whose positive button asks again with the same observer,
     * so each denial shows the dialog again. The negative button does nothing.
     */
    private void exportSnapshot(final ZixiLesson lesson) {
        if (lesson.getSnapshotMedia() == null) {
            ToastUtils.showShort("没有生成剪辑");
            return;
        }

        Runnable runnable = () -> startExport(lesson);
        PermissionRequester requester = new PermissionRequester(this);
        // Held so that the dialog can retry the request with the same observer.
        AtomicReference<Observer> consumerRef = new AtomicReference<>();
        ApiObserver2 observer = new ApiObserver2<Boolean>() {
            @Override
            public void onNext(Boolean granted) {
                onResult(granted);
            }

            public void onResult(Boolean granted) {
                if (granted) {
                    runnable.run();
                } else {
                    new AlertDialog.Builder(ZixiPlaybackActivity.this)
                            .dialogManager(ZixiPlaybackActivity.this.getDialogManager())
                            .message("下载视屏后才能分享，下载视频需要允许存储权限")
                            .cancelable(true)
                            .positiveText("申请权限")
                            .negativeText("退出")
                            .listener(new AlertDialog.ButtonListener() {
                                @Override
                                public void onPositive() {
                                    requester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(consumerRef.get());
                                }

                                @Override
                                public void onNegative() {
                                }
                            })
                            .build().show();
                }
            }
        };
        // Set before the first request, so by the time the dialog can be shown, consumerRef.get()
        // returns this observer.
        consumerRef.set(observer);
        requester.request(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).subscribe(observer);
    }

    private void startExport(ZixiLesson lesson) {
        // tiCourse from the route is handed to the share dialog together with the lesson.
        new ZixiShareDialog(this, dialogManager, lesson, tiCourse).show2(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.zixi_playback_activity;
    }

    @Override
    public void onPause() {
        // Pausing the video view when the page leaves the foreground also fires the listener's
        // onPaused, which shows the controls again.
        videoView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Frees the player before the activity is torn down. This runs whether or not a clip was
        // ever loaded.
        videoView.release();
        super.onDestroy();
    }

    /**
     * Controls the clip area inside the container: the cover image, the video view, the loading
     * indicator and the play button, plus the title bar and room details it hides during playback.
     */
    static class SnapshotPlayer {
        private final ViewGroup container;
        private final FbVideoView videoView;
        private final View titleBar;
        private final View roomDetail;
        private final View playButton;
        /**
         * An Explode transition that targets only the title bar and room details, so the play
         * button changes visibility without that animation.
         */
        private final Transition transition;

        private View loadingView;
        private ImageView snapshotView;

        /**
         * Set only when showSnapshot receives a non-empty URL. play checks it, so play does
         * nothing when there is no clip.
         */
        private String snapshotUrl;

        private SnapshotPlayer(ViewGroup container) {
            this.container = container;
            videoView = container.findViewById(R.id.player);
            titleBar = container.findViewById(R.id.title_bar);
            roomDetail = container.findViewById(R.id.room_detail);
            playButton = container.findViewById(R.id.play);
            loadingView = container.findViewById(R.id.loading);
            snapshotView = container.findViewById(R.id.default_snapshot);
            transition = new Explode();
            transition.addTarget(titleBar);
            transition.addTarget(roomDetail);
            transition.setInterpolator(new AccelerateInterpolator());
        }

        /**
         * The cover image is always loaded first, and it stays until the first video frame is
         * drawn. Without a clip URL everything but the cover is hidden and a tap shows the
         * not-ready toast.
         */
        public void showSnapshot(String snapshotUrl, String defaultImageUrl) {
            snapshotView.setVisibility(View.VISIBLE);
            ImageLoader.with(container).load(defaultImageUrl).into(snapshotView);
            if (TextUtils.isEmpty(snapshotUrl)) {
                videoView.setVisibility(View.GONE);
                playButton.setVisibility(View.GONE);
                loadingView.setVisibility(View.GONE);
                snapshotView.setOnClickListener(v -> showNotReady(v));
                return;
            }

            this.snapshotUrl = snapshotUrl;
            // Pause, end and error all bring the controls back. A reported height above zero means
            // video is arriving, so the loading view goes away; the first frame hides the cover.
            videoView.setMediaListener(new EmptyPlaybackListener() {
                @Override
                public void onPaused() {
                    super.onPaused();
                    setControlsVisibility(View.VISIBLE);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    setControlsVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showShort("播放失败");
                }

                @Override
                public void onEnded() {
                    super.onEnded();
                    setControlsVisibility(View.VISIBLE);
                }

                @Override
                public void onVideoSizeChanged(int width, int height) {
                    super.onVideoSizeChanged(width, height);
                    if (height > 0) {
                        loadingView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFirstFrame() {
                    super.onFirstFrame();
                    snapshotView.setVisibility(View.GONE);
                }
            });
            // Loads the clip here, while play only starts it later.
            videoView.setVideoPath(snapshotUrl);
        }

        private static void showNotReady(View v) {
            ToastUtils.showShort("剪辑还没有生成");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        public void play() {
            if (TextUtils.isEmpty(snapshotUrl)) {
                return;
            }

            // After the first play, a tap anywhere on the container toggles between pause and
            // play.
            container.setOnClickListener(this::onPlayClicked);
            playButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            // Replay from the start unless the player is still idle.
            if (videoView.getPlayer().getPlaybackState() != 1) {
                videoView.getPlayer().setPlayWhenReady(true);
                videoView.getPlayer().seekTo(0);
            } else {
                videoView.start();
            }
            // Hiding the controls comes last, after playback has been requested.
            setControlsVisibility(View.GONE);
        }

        private void onPlayClicked(View v) {
            // Pausing brings the controls back through the onPause listener. Playing hides them.
            if (videoView.isPlaying()) {
                // Makes the play button stop taking taps itself while the video is paused and the
                // controls come back.
                playButton.setClickable(false);
                videoView.pause();
            } else {
                videoView.start();
                setControlsVisibility(View.GONE);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

        private void setControlsVisibility(int visibility) {
            // Accelerates when hiding and decelerates when showing. beginDelayedTransition has to
            // run before the visibility changes below so that they are animated.
            transition.setInterpolator(visibility == View.GONE ? new AccelerateInterpolator() : new DecelerateInterpolator());
            TransitionManager.beginDelayedTransition(container, transition);
            playButton.setVisibility(visibility);
            roomDetail.setVisibility(visibility);
            titleBar.setVisibility(visibility);
        }
    }
}

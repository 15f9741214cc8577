/*
 * Plays a lecture's video episodes in a portrait or landscape player, shown beside an episode
 * list, recommendations, a subscribe toggle and each episode's exercise. Startup asks for storage
 * permission. Once it is granted, initVideoComponents builds the overlay views and
 * loadLectureDetail fetches the lecture and its recommendations; showLecture then picks a starting
 * episode. switchEpisode drives every episode change: it saves the old player's progress, loads
 * new media, rebinds the content area and reloads the exercise. The player exists only after media
 * arrives in initPlayer, so playerPresenter stays null until then and callers check it.
 * Orientation changes go through applyOrientation, which resizes the video area and notifies the
 * views held in presenters.
 */
package com.vallenix.android.module.kaoyan.subjectlecture.detail;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.studystat.data.StatType;
import com.vallenix.android.business.ke.Api;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.module.kaoyan.subjectlecture.R;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectEpisode;
import com.vallenix.android.module.kaoyan.subjectlecture.data.SubjectLecture;
import com.vallenix.android.module.share.ShareDialog;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.video.refact.common.BrightnessPresenter;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.common.VolumePresenter;
import com.vallenix.android.module.video.refact.mp4.Mp4BottomBar;
import com.vallenix.android.module.video.refact.mp4.Mp4PlayerPresenter;
import com.vallenix.android.module.video.refact.mp4.Mp4QualitySwitchView;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.Observable;
import unnamed.BrightnessOverlay;
import unnamed.CollectionUtils2;
import unnamed.DebugLogger;
import unnamed.DetailViewModel;
import unnamed.EventTracker;
import unnamed.ExerciseReportRouter;
import unnamed.LectureInfoPresenter;
import unnamed.LoadingViewController;
import unnamed.Mp4PlayerView;
import unnamed.IndexCallback;
import unnamed.PermissionRequester;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SeekProgressController;
import unnamed.ShareChannel;
import unnamed.ShareChannels;
import unnamed.StatInfoProvider;
import unnamed.StatTarget;
import unnamed.TouchMask;
import unnamed.UiHelper;
import unnamed.VideoEndOverlay;
import unnamed.VideoGestureDetector;
import unnamed.VideoTopBar;
import androidx.lifecycle.ViewModelProviders;
import unnamed.ViewUtils;
import unnamed.VolumeController;

public class KaoyanSubjectLectureDetailActivity extends BaseActivity implements StatInfoProvider, DebugLogger, Mp4PlayerPresenter.Controller {
    @PathVariable
    String kePrefix;
    @PathVariable
    int lectureId;
    @RequestParam
    long episodeId;
    @RequestParam
    int bizType;

    @BindView(R.id.root_container)
    public ConstraintLayout rootContainer;
    @BindView(R.id.video_area)
    protected ConstraintLayout videoArea;
    @BindView(R.id.video_top_bar_container)
    ViewGroup videoTopBarContainer;
    @BindView(R.id.video_bottom_bar_container)
    ViewGroup bottomBarContainer;
    @BindView(R.id.video_more_menu_container)
    ViewGroup moreMenuContainer;
    @BindView(R.id.video_quality_switch_container)
    ViewGroup qualitySwitchContainer;
    @BindView(R.id.end_area)
    ViewGroup endArea;
    @BindView(R.id.content_area)
    ViewGroup contentArea;

    protected VideoTopBar topBarPresenter;
    protected Mp4BottomBar bottomBar;
    protected Mp4PlayerPresenter playerPresenter;
    /**
     * Holds the orientation the system last reported outside multi-window mode, or the one resume
     * and pause set directly in multi-window mode; getCurrentPosition returns it.
     */
    protected int orientation;

    /**
     * Gets each episode id that switchEpisode moves to, in order and with repeats, and getStatInfo
     * reports the list.
     */
    private List<Integer> episodeIds = new ArrayList<>();
    /**
     * initVideoComponents fills this list, and applyOrientation tells every view in it about each
     * orientation change.
     */
    private final List<IndexCallback> presenters = new ArrayList<>();
    private VolumeController volumeController;
    private VolumePresenter volumePresenter;
    private BrightnessPresenter brightnessPresenter;
    private BrightnessOverlay brightnessController;
    private SeekProgressController videoProgressView;
    private LoadingViewController rootPresenter;
    private TouchMask overlayPresenter;
    private Mp4PlayerView videoOverlay;
    private VideoEndOverlay endAreaPresenter;
    private DetailContentAreaView contentAreaView;
    private SubjectLecture lecture;
    private SubjectEpisode episode;
    /**
     * Set on the first call to showResumeDialog and never cleared, so the resume prompt is offered
     * at most once per activity instance.
     */
    private boolean resumeDialogShown;
    private DetailViewModel viewModel;

    /**
     * Kept as a field so the denial dialog's positive button can run the same permission request
     * again.
     */
    Runnable permissionRequester = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The activity starts in portrait; landscape is entered later through resume or by
        // rotating the device.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        PermissionRequester requester = new PermissionRequester(this);
        permissionRequester = () -> requestStoragePermission(requester);
        permissionRequester.run();

        EventTracker.logEvent(60010005L);
    }

    private void requestStoragePermission(PermissionRequester requester) {
        requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(this::onPermissionResult);
    }

    /**
     * Video setup and data loading happen only once permission is granted. On denial, the dialog's
     * positive button asks again and its negative button closes the activity.
     */
    private void onPermissionResult(Boolean isGranted) throws Exception {
        if (!isGranted) {
            AlertDialog.DialogFactory.show(
                    this,
                    getDialogManager(),
                    "",
                    "",
                    "",
                    "",
                    false,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            permissionRequester.run();
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }
            ).show();
            return;
        }
        // Views must exist before loading starts, because showLecture and the later callbacks use
        // the bars and overlays built here.
        initVideoComponents();
        loadLectureDetail();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.kaoyan_subject_lecture_detail_activity;
    }

    @Override
    public StatTarget getStatInfo() {
        return new StatTarget(StatType.LECTURE, episodeIds);
    }

    /**
     * Builds the overlay views and wires the brightness and volume controllers to their presenters
     * in both directions. It adds the views that react to orientation changes to presenters, then
     * hides both bars and lays out for the current orientation.
     */
    private void initVideoComponents() {
        videoProgressView = new SeekProgressController(videoArea, videoArea);
        presenters.add(videoProgressView);

        rootPresenter = new LoadingViewController(rootContainer, rootContainer);
        presenters.add(rootPresenter);

        overlayPresenter = new TouchMask(rootContainer);

        brightnessController = new BrightnessOverlay(videoArea);
        brightnessPresenter = new BrightnessPresenter(this, brightnessController);
        brightnessController.setPresenter(brightnessPresenter);

        volumeController = new VolumeController(videoArea);
        volumePresenter = new VolumePresenter(this, volumeController);
        volumeController.setPresenter(volumePresenter);

        videoOverlay = new Mp4PlayerView(videoArea);
        presenters.add(videoOverlay);

        Mp4QualitySwitchView qualitySwitchView = new Mp4QualitySwitchView(qualitySwitchContainer);
        qualitySwitchView.setListener(this::switchQuality);
        qualitySwitchView.hide();

        bottomBar = new Mp4BottomBar(this, bottomBarContainer,
                () -> refreshQualitySwitch(qualitySwitchView));
        presenters.add(bottomBar);
        // playerPresenter is still null at this point; initPlayer sets the bottom bar's presenter
        // again once a player exists.
        bottomBar.setPresenter(playerPresenter);

        TopBarMoreMenuView moreMenuView = new TopBarMoreMenuView(moreMenuContainer);
        moreMenuView.bindPresenters(
                this::showComplaintPage,
                brightnessPresenter,
                volumePresenter
        );
        moreMenuView.hideMenu();
        topBarPresenter = new VideoTopBar(videoTopBarContainer, this::onShareClick);
        presenters.add(topBarPresenter);
        // This must come after topBarPresenter is created, because setBottomBarVisible touches
        // both the top bar and the bottom bar.
        setBottomBarVisible(false);

        applyOrientation(getResources().getConfiguration().orientation);
    }

    private void switchQuality(MediaMeta mediaMeta) {
        playerPresenter.setQuality(mediaMeta);
    }

    /**
     * Triggered from the bottom bar. It hides both bars and fills the quality list from the
     * current player, marking the quality that is active.
     */
    private void refreshQualitySwitch(Mp4QualitySwitchView qualitySwitchView) {
        setBottomBarVisible(false);
        qualitySwitchView.setQualities(playerPresenter.getMediaMetas(),
                playerPresenter.getQuality());
        qualitySwitchView.show();
    }

    private void showComplaintPage() {
        // Builds the complaint route with type 1 and the episode id taken from the request
        // parameter.
        String url = String.format("/ke/complain/video?type=%s&id=%s", 1, episodeId);
        Router.getInstance().open(
                this,
                url,
                601
        );
    }


    private void onShareClick(View view) {
        showShareDialog(lecture);
        EventTracker.logEvent(60010016L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showShareDialog(SubjectLecture lecture) {
        // Sharing needs a loaded lecture with a share URL; otherwise the click does nothing.
        if (lecture == null || CollectionUtils2.isEmpty(lecture.getH5ShareUrl())) {
            return;
        }
        pausePlayer();

        new ShareDialog(
                getSelf(),
                getDialogManager(),
                (channel) -> createShareParams(lecture, channel),
                new int[]{0, 1, 2, 3}
        ).show2(false);
    }

    /**
     * Called by the share dialog for each chosen channel. It builds share info whose image is the
     * lecture's share URL.
     */
    private static ShareChannel.ShareInfoSource createShareParams(SubjectLecture lecture, Integer channel) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setImageUrl(lecture.getH5ShareUrl());
        return ShareChannels.createSource(shareInfo, channel);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In multi-window mode the stored orientation is left alone, so the value set by resume or
        // pause survives. The layout is still adjusted to the new configuration.
        if (!isInMultiWindow()) {
            orientation = newConfig.orientation;
        }
        applyOrientation(newConfig.orientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The presenter is created only after permission is granted, so focus changes can arrive
        // while it is still null.
        if (brightnessPresenter != null) {
            brightnessPresenter.setAutoBrightness(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, the first back press only returns to portrait; a press in portrait
        // finishes the activity.
        if (ViewUtils.isLandscape(getResources())) {
            ViewUtils.setPortrait(this);
            return;
        }
        finish();
    }

    @Override
    public void finish() {
        if (playerPresenter != null) {
            // Lets the player record its result while the activity is still finishing; onDestroy
            // saves progress separately.
            playerPresenter.saveResult(this);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        if (playerPresenter != null) {
            playerPresenter.saveProgress();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 1997 is the one onExerciseClick uses for an unsubmitted exercise. An OK
        // result reloads the current episode's exercise so its submitted state is refreshed.
        if (requestCode == 1997 && resultCode == Activity.RESULT_OK && viewModel != null && episode != null) {
            viewModel.loadExercise(kePrefix, episode.getTikuCoursePrefix(), lectureId, episode);
        }
    }

    /**
     * Stores the lecture before the empty check, so sharing still works when there are no
     * episodes. With no episodes it shows a toast and builds neither the end overlay nor the
     * content area.
     */
    private void showLecture(SubjectLecture lecture, List<SubjectLecture> recommendLectures) {
        this.lecture = lecture;
        if (CollectionUtils2.isEmpty(lecture.getEpisodes())) {
            ToastUtils.showLong(R.string.episode_empty_tip);
            return;
        }

        setBottomBarVisible(false);
        // Both overlay callbacks call switchEpisode with byUser true, so the episode list scrolls
        // to the chosen episode.
        endAreaPresenter = new VideoEndOverlay(this, endArea, lecture,
                episode -> onNextEpisode(lecture, episode),
                episode -> onPreviousEpisode(lecture, episode));

        contentAreaView = new DetailContentAreaView(this, contentArea, kePrefix);
        contentAreaView.bindRecommends(recommendLectures, this::openLectureDetail);

        // switchEpisode uses contentAreaView and endAreaPresenter, which is why both are created
        // above before this call.
        switchEpisode(lecture, findTargetEpisode(lecture, episodeId), true);
    }

    private void onNextEpisode(SubjectLecture lecture, SubjectEpisode episode) {
        switchEpisode(lecture, episode, true);
    }

    private void onPreviousEpisode(SubjectLecture lecture, SubjectEpisode episode) {
        switchEpisode(lecture, episode, true);
    }

    /**
     * Pauses playback, opens the chosen lecture's detail route and then finishes this screen, so
     * detail pages do not stack up.
     */
    private void openLectureDetail(SubjectLecture lecture) {
        pausePlayer();
        Router.getInstance().open(
                getSelf(),
                new RouteRequest.RouteRequestBuilder()
                        .setUrl(String.format(Locale.US, "/%s/subjectlecture/detail/%d", kePrefix, lecture.getId()))
                        .build()
        );
        EventTracker.logEvent(60010015L);
        finish();
    }

    private void loadLectureDetail() {
        getDialogManager().showLoading(this, null);

        // Holds the detail response's message so that a missing lecture can be reported with the
        // server's text.
        final BaseRsp<SubjectLecture> err = new BaseRsp<>();
        // zip emits only after both requests respond, pairing the lecture with its
        // recommendations. An error from either request goes to handleError, which hides the
        // loading dialog.
        Observable.zip(
                KaoyanSubjectDetailApi.createApi().getSubjectLectureDetail(kePrefix, lectureId),
                KaoyanSubjectDetailApi.createApi().getRecommendSubjectLectures(kePrefix, lectureId),
                (t1, t2) ->
                {
                    err.setMsg(t1.getMsg());
                    return new Pair<>(t1.getData(), t2.getData());
                })
                .subscribe(new ApiObserverNew<Pair<SubjectLecture, List<SubjectLecture>>>(this) {
            @Override
            public void onData(Pair<SubjectLecture, List<SubjectLecture>> data) {
                getDialogManager().hideLoading();
                if (data != null && data.first != null) {
                    showLecture(data.first, data.second);
                } else {
                    UiHelper.showToast(err.getMsg());
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().hideLoading();
            }
        });
    }

    /**
     * Creates the player only when the media list is non-empty. An empty or missing list leaves
     * the previous player in place and shows nothing.
     */
    private void loadEpisodeMedia(SubjectEpisode episode, int kaoYanBizType, int lectureId) {
        Api.createApi(kePrefix).episodeMedia(episode.getId(), kaoYanBizType, lectureId)
                .subscribe(new ApiObserverNew<BaseRsp<List<MediaMeta>>>() {
                    @Override
                    public void onData(BaseRsp<List<MediaMeta>> data) {
                        if (data != null && CollectionUtils2.isNotEmpty(data.getData())) {
                            initPlayer(episode, data.getData());
                        }
                    }
                });
    }

    /**
     * Sets the current episode and logs its id for stats. It saves the old player's progress
     * before asynchronously loading the new media. It then rebinds the content area, hides the end
     * overlay, gives the top bar a fresh LectureInfoPresenter and reloads the exercise.
     */
    private void switchEpisode(SubjectLecture lecture, SubjectEpisode episode, boolean byUser) {
        this.episode = episode;
        episodeIds.add((int) (episode == null ? this.episodeId : episode.getId()));

        if (playerPresenter != null) {
            playerPresenter.saveProgress();
        }
        loadEpisodeMedia(episode, episode.getBizType(), lectureId);

        contentAreaView.bindContent(lecture, episode,
                target -> onEpisodeClick(lecture, target),
                view -> onSubscribeClick(lecture, view));
        // Clicks in the episode list pass false because the tapped item is already visible; the
        // overlay callbacks and the first load pass true. indexOf gives -1 if the episode is not
        // in the list.
        if (byUser) {
            contentAreaView.scrollToEpisode(lecture.getEpisodes().indexOf(episode));
        }

        endAreaPresenter.hide();

        LectureInfoPresenter infoPresenter = new LectureInfoPresenter(this, this, topBarPresenter,
                kePrefix, lecture, episode);
        topBarPresenter.setPresenter(infoPresenter);
        infoPresenter.start();

        final String tikuCoursePrefix = episode.getTikuCoursePrefix();
        // ViewModelProviders returns the same view model for this activity each time. Removing the
        // old observers first stops earlier lambdas, which hold a previous episode, from also
        // binding results.
        viewModel = ViewModelProviders.of(this).get(DetailViewModel.class);
        viewModel.getExercise().removeObservers(this);
        viewModel.getExercise().observe(this, data -> showExercise(tikuCoursePrefix, episode, data));
        viewModel.loadExercise(kePrefix, tikuCoursePrefix, lectureId, episode);
    }

    private void onEpisodeClick(SubjectLecture lecture, SubjectEpisode target) {
        switchEpisode(lecture, target, false);
        EventTracker.logEvent(60010007L);
    }

    private void onSubscribeClick(SubjectLecture lecture, View view) {
        // The event is chosen from the subscription state before the toggle.
        EventTracker.logEvent(lecture.isSubscribe() ? 60010008L : 60010009L);
        toggleSubscribe(lecture);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showExercise(String tikuCoursePrefix, SubjectEpisode episode, Exercise exercise) {
        contentAreaView.bindExercise(tikuCoursePrefix, episode, exercise,
                view -> onExerciseClick(exercise, tikuCoursePrefix, view));
    }

    /**
     * Pauses playback. A submitted exercise opens its report. Otherwise it opens the exercise with
     * request code 1997, which onActivityResult handles by reloading the exercise.
     */
    private void onExerciseClick(Exercise exercise, String tikuCoursePrefix, View view) {
        pausePlayer();
        if (exercise.isSubmitted()) {
            ExerciseReportRouter.openReport(
                    getSelf(), tikuCoursePrefix, exercise.getId());
            EventTracker.logEvent(60010014L);
        } else {
            ExerciseReportRouter.openExerciseReport(
                    getSelf(), tikuCoursePrefix, exercise.getId(), 1997);
            EventTracker.logEvent(60010013L);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
    
    private void initPlayer(SubjectEpisode episode, List<MediaMeta> mediaMetas) {
        // The subclass hides the end overlay whenever playback starts, so replaying after the end
        // screen clears it.
        playerPresenter = new Mp4PlayerPresenter(this, this, this,
                videoOverlay, bottomBar, episode, mediaMetas) {
            @Override
            public void play() {
                super.play();
                if (endAreaPresenter != null && endAreaPresenter.isEndShown()) {
                    endAreaPresenter.hide();
                }
            }
        };
        playerPresenter.seekTo(0);
        setupGestures(playerPresenter);
        // Rebinds the bottom bar to this new player and enables its controls; before this it held
        // the presenter that was current when it was built.
        bottomBar.setPresenter(playerPresenter);
        bottomBar.setControlsEnabled(true);
        playerPresenter.start(kePrefix, lectureId, episode.getBizType());
    }

    /**
     * Calls unsubscribe or subscribe depending on the current flag. On success it flips the local
     * flag without reading the response value, rebinds the subscribe view and shows a matching
     * toast.
     */
    private void toggleSubscribe(final SubjectLecture lecture) {
        Observable<BaseRsp<Boolean>> api;
        if (lecture.isSubscribe()) {
            api = KaoyanSubjectDetailApi.createApi().unSubscribe(kePrefix, lectureId);
        } else {
            api = KaoyanSubjectDetailApi.createApi().subscribe(kePrefix, lectureId);
        }

        getDialogManager().showLoading(this, null);
        api.subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
            @Override
            public void onData(BaseRsp<Boolean> rsp) {
                getDialogManager().hideLoading();
                lecture.setSubscribe(!lecture.isSubscribe());
                contentAreaView.bindSubscribe(lecture);
                ToastUtils.showLong(lecture.isSubscribe() ? "订阅成功，有新课程会第一时间通知您的哦～" : "您已取消订阅");
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().hideLoading();
            }
        });
    }


    private void applyOrientation(int orientation) {
        updateVideoAreaLayout(orientation);
        for (IndexCallback callback : presenters) {
            callback.onPositionChange(orientation);
        }
    }

    /**
     * In landscape the video area fills the height with no ratio. In portrait the height is 0 and
     * the ratio is 16:9, so ConstraintLayout works out the height from the width: a width of 1080
     * gives about 608.
     */
    protected void updateVideoAreaLayout(int orientation) {
        ConstraintLayout.LayoutParams layoutParams =
                (ConstraintLayout.LayoutParams) videoArea.getLayoutParams();
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.dimensionRatio = "";
        } else {
            layoutParams.height = 0;
            layoutParams.dimensionRatio = "16:9";
        }
        videoArea.setLayoutParams(layoutParams);
    }

    private void setBottomBarVisible(boolean visible) {
        topBarPresenter.setTopBarVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setBottomBarVisible(visible);
    }

    @Override
    public void onPlayerStarted() {

    }

    /**
     * Shows both bars and removes the loading and touch overlays. For the current episode it may
     * offer a resume prompt.
     */
    @Override
    public void onPlayerStopped() {
        setBottomBarVisible(true);
        rootPresenter.hide();
        overlayPresenter.hide();
        if (episode != null) {
            showResumeDialog(episode);
        }
    }

    /**
     * Reports the episode as watched without handling the response, shows the end overlay for this
     * episode and pauses.
     */
    @Override
    public void onPlaybackFinished() {
        if (episode == null) {
            return;
        }
        KaoyanSubjectDetailApi.createApi().watchedEpisode(kePrefix, lectureId, episode.getId())
                .subscribe();
        endAreaPresenter.showEnd(episode);
        pausePlayer();
    }

    @Override
    public void onSeek(long targetPositionMs, long totalDuration, boolean isForward) {
        videoProgressView.showSeek(targetPositionMs, totalDuration, isForward);
        // A seek moves away from the end, so an end overlay that is showing is hidden.
        if (endAreaPresenter != null && endAreaPresenter.isEndShown()) {
            endAreaPresenter.hide();
        }
    }

    @Override
    public void onSeekFinished() {
        videoProgressView.hide();
    }

    /**
     * A positive episodeId that matches an episode wins. Otherwise episodeSection chooses: with 5
     * episodes, section 2 gives index 2 and section -1 gives index 0. Section 5 or more picks the
     * episode with the latest lastWatchedTime, and if none has been watched it picks the first.
     * showLecture has already rejected an empty list.
     */
    private SubjectEpisode findTargetEpisode(SubjectLecture lecture, long episodeId) {
        if (episodeId > 0) {
            for (SubjectEpisode episode : lecture.getEpisodes()) {
                if (episode.getId() == episodeId) {
                    return episode;
                }
            }
        }

        if (lecture.getEpisodeSection() >= lecture.getEpisodes().size()) {
            SubjectEpisode targetEpisode = lecture.getEpisodes().get(0);
            long watchedTime = 0;
            for (SubjectEpisode episode : lecture.getEpisodes()) {
                if (episode.getEpisodeWatch() != null
                        && episode.getEpisodeWatch().getLastWatchedTime() > watchedTime) {
                    watchedTime = episode.getEpisodeWatch().getLastWatchedTime();
                    targetEpisode = episode;
                }
            }
            return targetEpisode;
        } else {
            return lecture.getEpisodes().get(Math.max(lecture.getEpisodeSection(), 0));
        }
    }

    /**
     * Offers to seek to the watched length, which is 0 when there is no watch record. It returns
     * without a dialog when the player reports that position as not seekable.
     */
    private void showResumeDialog(final SubjectEpisode episode) {
        if (resumeDialogShown) {
            return;
        }
        resumeDialogShown = true;

        final int position;
        if (episode.getEpisodeWatch() == null) {
            position = 0;
        } else {
            position = episode.getEpisodeWatch().getWatchedLength();
        }
        if (!playerPresenter.isSeekable(position)) {
            return;
        }

        AlertDialog.DialogFactory.show(
                this,
                getDialogManager(),
                "",
                "",
                "",
                "",
                true,
                new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        playerPresenter.seekTo(position);
                    }
                }
                ).show();
    }

    private void pausePlayer() {
        if (playerPresenter != null) {
            playerPresenter.pause2();
        }
    }

    /**
     * Binds the gesture callbacks on the video area to this player instance. A horizontal drag is
     * tracked in startProgress, seeking and seekRange, which move the bottom seek bar; lifting the
     * finger commits the seek.
     */
    private void setupGestures(final Mp4PlayerPresenter player) {
        new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {

            long startProgress = 0;
            boolean seeking = false;
            final int seekRange = 180;

            @Override
            public boolean onSingleTap() {
                // A single tap flips both bars together, based on whether the bottom bar is
                // visible now.
                boolean bottomBarVisible = !bottomBar.isBottomBarVisible();
                setBottomBarVisible(bottomBarVisible);

                if (bottomBarVisible) {
                    EventTracker.logEvent(40011710L, "page", getPageId());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap2() {
                player.play();
                return true;
            }

            // The first call of a drag pauses playback and records the seek bar's start position.
            // Each call adds progress times 180 to that start and clamps the result to [0, max].
            // For example, start 600 with progress 0.5 gives 690, and progress -4 gives -120,
            // clamped to 0.
            @Override
            public void onBrightnessChange(float progress) {
                if (!seeking) {
                    seeking = true;
                    player.pause();
                }

                SeekBar seekBar = findViewById(R.id.bottom_bar_seek_bar);
                int total = seekBar.getMax();
                if (startProgress == 0) {
                    startProgress = seekBar.getProgress();
                }
                int seekValue = (int) (startProgress + progress * seekRange);

                if (seekValue < 0) {
                    seekValue = 0;
                }

                if (seekValue > total) {
                    seekValue = total;
                }
                onSeek(total, seekValue, seekValue - startProgress >= 0);
                debug(String.format("scrollHorizontal curr:%s, total:%s", seekValue, total));

                // Moves the bottom bar to the dragged position; onUpEvent later reads that seek
                // bar value as the seek target.
                bottomBar.onPositionChange(seekValue, total);
            }

            @Override
            public void onVolumeChange(float percent) {
                brightnessController.adjustBrightness(percent);
            }

            @Override
            public void onProgressChange(float percent) {
                volumeController.adjustVolume(percent);
            }

            // A finger lift ends any drag. When a seek drag was active, it clears the drag state,
            // hides the progress overlay and seeks the player to the seek bar's position.
            @Override
            public void onUpEvent() {
                // 恢复亮度和音量控制
                brightnessController.hide();
                volumeController.reset();

                SeekBar seekBar = findViewById(R.id.bottom_bar_seek_bar);
                if (seeking) {
                    seeking = false;
                    startProgress = 0;
                    onSeekFinished();
                    player.seekTo(seekBar.getProgress());
                    player.stop();
                }
            }
        }).attach();
    }

    private boolean isInMultiWindow() {
        // isInMultiWindowMode exists only from API 24 (N), so older devices count as never in
        // multi-window mode.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    @Override
    public int getCurrentPosition() {
        return orientation;
    }

    /**
     * Outside multi-window mode it only asks for landscape, and the resulting
     * onConfigurationChanged updates the layout. In multi-window mode the configuration
     * orientation does not follow, so it sets the field and applies the layout directly.
     */
    @Override
    public void resume() {
        if (!isInMultiWindow()) {
            ViewUtils.setLandscape(this);
            return;
        }
        orientation = Configuration.ORIENTATION_LANDSCAPE;
        applyOrientation(orientation);
    }

    @Override
    public void pause() {
        if (!isInMultiWindow()) {
            ViewUtils.setPortrait(this);
            return;
        }
        orientation = Configuration.ORIENTATION_PORTRAIT;
        applyOrientation(orientation);
    }

}

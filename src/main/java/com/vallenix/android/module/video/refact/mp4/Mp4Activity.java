/*
 * Hosts a full-screen video player for one episode: it requests storage permission, loads the
 * episode and its media list off the main thread, then builds the overlays, bars, mark list and
 * player presenter around the shared video area. Every view object that must react to rotation is
 * added to the controllers list, and applyOrientation fans each orientation change out to them
 * after resizing the video area. Playback events come back through the
 * Mp4PlayerPresenter.Controller methods, which drive the loading spinner, the resume-from-progress
 * dialog, the seek hint and rotation. Nearly all fields stay null until onEpisodeLoaded runs
 * initViews, so lifecycle callbacks null-check before use.
 */
package com.vallenix.android.module.video.refact.mp4;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.AlertDialog;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.data.MediaMeta;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.module.video.components.InputComponent;
import com.vallenix.android.module.video.mark.CenterBar;
import com.vallenix.android.module.video.mark.list.MarkListView;
import com.vallenix.android.module.video.refact.common.BrightnessPresenter;
import com.vallenix.android.module.video.refact.common.TopBarMoreMenuView;
import com.vallenix.android.module.video.refact.common.VolumePresenter;
import com.vallenix.android.retrofit.exception.ApiRspContentException;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.UiHelper;
import unnamed.VideoStatisticsLogger;
import unnamed.MarkViewModel;
import unnamed.ScreenshotUtils;
import unnamed.EpisodeLoader;
import unnamed.BrightnessOverlay;
import unnamed.VideoGestureDetector;
import unnamed.FavoriteContract;
import unnamed.IndexCallback;
import unnamed.VideoActionPresenter;
import unnamed.PlayProgressHelper;
import unnamed.SeekProgressController;
import unnamed.DlnaMaskController;
import unnamed.VolumeController;
import unnamed.PlayerInterfaces;
import unnamed.Mp4PlayerView;
import unnamed.PlayerGuideController;
import unnamed.TeacherViewBinder;
import unnamed.Router;
import unnamed.ViewUtils;
import unnamed.ValueConsumer;
import unnamed.PermissionRequester;
import unnamed.MainScheduler;
import unnamed.IoScheduler;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import unnamed.StringUtils2;

/**
 * Serves as the presenter's Controller, so the presenter calls back into onPlayerStarted,
 * onPlayerStopped, onPlaybackFinished, onSeek, resume and pause here.
 */
public class Mp4Activity extends BaseActivity implements Mp4PlayerPresenter.Controller {

    /**
     * Together with episodeId, bizId and bizType, this course key is passed to the episode loader,
     * the mark view model and the top-bar presenter.
     */
    @PathVariable
    protected String keCourse;
    @PathVariable
    protected long episodeId;

    @RequestParam
    protected long bizId;
    @RequestParam
    protected int bizType;
    /**
     * Same unit as playerPresenter.seekTo. showResumeDialog replaces it with the locally saved
     * progress when that is above zero.
     */
    @RequestParam
    protected int watchedProgress;
    /**
     * Both flags default to true and are only read in initViews to show or hide the top-bar
     * favorite and download buttons.
     */
    @RequestParam
    boolean favoriteEnable = true;
    @RequestParam
    boolean downloadEnable = true;

    @BindView(R.id.root_container)
    protected ConstraintLayout rootContainer;
    @BindView(R.id.video_area)
    protected ConstraintLayout videoArea;
    @BindView(R.id.teacher_area)
    protected ViewGroup teacherArea;
    @BindView(R.id.video_top_bar_container)
    protected ViewGroup videoTopBarContainer;
    @BindView(R.id.video_bottom_bar_container)
    protected ViewGroup bottomBarContainer;
    @BindView(R.id.video_more_menu_container)
    protected ViewGroup moreMenuContainer;
    @BindView(R.id.video_quality_switch_container)
    protected ViewGroup qualitySwitchContainer;
    @BindView(R.id.loading_dialog_background)
    protected View loadingDialogBackground;
    /**
     * Shown by showLoading before the episode request and hidden by onPlayerStopped on success,
     * failure or a tap on its background.
     */
    @BindView(R.id.loading_dialog_group)
    protected Group loadingDialogGroup;

    /**
     * Set in onEpisodeLoaded before initViews, which reads both when building the presenter, mark
     * list and teacher view.
     */
    protected Episode episode;
    protected List<MediaMeta> mediaMetas;
    /**
     * Every view object that reacts to orientation; applyOrientation calls onPositionChange on
     * each, in the order added. It is empty until initViews.
     */
    protected List<IndexCallback> controllers = new ArrayList<>();
    protected Mp4TopBar topBar;
    protected Mp4BottomBar bottomBar;
    protected CenterBar centerBar;
    protected Mp4PlayerView videoGestureHelper;
    protected BrightnessPresenter brightnessPresenter;
    protected VolumePresenter volumePresenter;
    protected SeekProgressController progressController;
    protected BrightnessOverlay brightnessGestureController;
    protected VolumeController volumeGestureController;
    protected Mp4PlayerPresenter playerPresenter;
    protected InputComponent inputComponent;
    /**
     * Built at the end of initViews with a callback that pauses playback; onResume and
     * onActivityResult call it only once it exists.
     */
    protected DlnaMaskController orientationSensor;

    /**
     * 屏幕的横竖屏状态。
     */
    protected int orientation = Configuration.ORIENTATION_LANDSCAPE;

    /**
     * Kept as a field so the retry button of the permission-denied dialog can re-run the same
     * request with the same requester.
     */
    protected Runnable permissionRetryAction = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Locked to landscape at start, matching the default value of the orientation field.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        EventTracker.logEvent(40011712, "page", getPageId());

        // The lambda captures this single requester, so each retry reuses it.
        PermissionRequester requester = new PermissionRequester(this);
        permissionRetryAction = () -> requestStoragePermission(requester);
        permissionRetryAction.run();
    }

    private void requestStoragePermission(PermissionRequester requester) {
        requester.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> handlePermissionResult(granted));
    }

    private void handlePermissionResult(Boolean granted) throws Exception {
        // A denied permission blocks loading: the positive button retries the request and the
        // negative button closes the page.
        if (!granted) {
            AlertDialog.DialogFactory.show(this, getDialogManager(), "", "", "","",
                    false, new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            permissionRetryAction.run();
                        }

                        @Override
                        public void onNegative() {
                            finish();
                        }
                    }).show();
            return;
        }
        // Data is loaded only once storage permission is granted.
        loadData();
    }

    protected void loadData() {
        showLoading();
        // The request runs on the IO scheduler and its results are delivered on the main thread,
        // where the views are touched.
        EpisodeLoader.loadEpisodeMedia(keCourse, episodeId, bizId, bizType)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .subscribe(new ApiObserverNew<Map<String, Object>>() {
                    @Override
                    public void onData(Map<String, Object> mapData) {
                        // Hides the loading group before building the views.
                        onPlayerStopped();
                        // The loader's map is keyed by simple class names, here the key for the
                        // episode and below the key for the media list.
                        Episode episode = (Episode) mapData.get(Episode.class.getSimpleName());
                        List<MediaMeta> metas = (List<MediaMeta>) mapData.get(MediaMeta.class.getSimpleName());
                        onEpisodeLoaded(episode, metas);

                        VideoStatisticsLogger.logMp4LoadSuccess(episodeId);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        onPlayerStopped();
                        // Only ApiRspContentException carries a server message. Other errors give
                        // an empty message, which showErrorDialog leaves off the dialog.
                        String errorMsg = e instanceof ApiRspContentException ? ((ApiRspContentException) e).message : "";
                        showErrorDialog("", errorMsg);

                        VideoStatisticsLogger.logMp4LoadFailure(episodeId, errorMsg);
                    }
                });
    }

    /**
     * Order matters: the fields must be set before initViews reads them, and the presenter created
     * there must exist before loadPlayer starts it.
     */
    protected void onEpisodeLoaded(Episode episode, List<MediaMeta> metas) {
        this.episode = episode;
        this.mediaMetas = metas;
        initViews();
        loadPlayer();
    }

    private void loadPlayer() {
        // playerPresenter is created in initViews, so start is skipped if initViews has not run.
        if (playerPresenter != null) {
            playerPresenter.start(keCourse, bizId, bizType);
        }
    }

    protected void initViews() {
        // 初始化屏幕亮度View
        brightnessGestureController = new BrightnessOverlay(videoArea);
        // The overlay and presenter reference each other, so each is built and then linked through
        // setPresenter.
        brightnessPresenter = new BrightnessPresenter(this, brightnessGestureController);
        brightnessGestureController.setPresenter(brightnessPresenter);

        // 初始化音量View
        volumeGestureController = new VolumeController(videoArea);
        volumePresenter = new VolumePresenter(this, volumeGestureController);
        volumeGestureController.setPresenter(volumePresenter);

        // Tapping the dim loading background dismisses the loading group even if loading has not
        // finished.
        loadingDialogBackground.setOnClickListener(view -> onLoadingBackgroundClick(view));
        // 进度条提示
        progressController = new SeekProgressController(videoArea, videoArea);
        // Each component that must follow rotation is added to controllers as soon as it is
        // created.
        controllers.add(progressController);
        // 视频内划触摸点击手势
        videoGestureHelper = new Mp4PlayerView(videoArea);
        controllers.add(videoGestureHelper);
        // 清晰度切换
        Mp4QualitySwitchView qualitySwitchView = new Mp4QualitySwitchView(qualitySwitchContainer);
        // Choosing a quality hands the MediaMeta straight to the player presenter. The panel
        // starts hidden and is opened from the bottom bar.
        qualitySwitchView.setListener(meta -> onQualitySelected(meta));
        qualitySwitchView.hide();
        // 初始化底边栏
        bottomBar = createBottomBar(this, bottomBarContainer, () -> onQualitySwitchShow(qualitySwitchView));
        controllers.add(bottomBar);
        // 输入框
        inputComponent = new InputComponent(this, this.getWindow(), (ViewGroup) findViewById(R.id.video_input_container));
        controllers.add(inputComponent);
        // 播放器初始化
        ViewGroup markListContainer = findViewById(R.id.video_mark_list_container);
        // Called by the mark list with a mark position. It seeks the player and closes the list.
        ValueConsumer markSeekConsumer = new ValueConsumer() {
            @Override
            public void accept(Object seekTo) {
                handleSeek((Long) seekTo);
            }

            public void handleSeek(Long seekTo) {
                if (playerPresenter != null) {
                    // Mark positions are a thousand times the seekTo unit, so a mark at 65000
                    // seeks to 65.
                    playerPresenter.seekTo((int) (seekTo / 1000));
                }
                markListContainer.setVisibility(View.GONE);
            }
        };
        // Created after the bottom bar and gesture view because both are passed in. The mark
        // list's seek callback null-checks it anyway.
        playerPresenter = createPlayerPresenter(this, this, this, videoGestureHelper, bottomBar, episode, mediaMetas);
        MarkListView listView = new MarkListView(markListContainer, false, keCourse, episode, null, inputComponent, markSeekConsumer, null);
        controllers.add(listView);
        listView.hide();

        // Scoped to this activity through ViewModelProviders, with a factory carrying the course,
        // episode and business ids.
        MarkViewModel markViewModel = ViewModelProviders.of(getSelf(), new MarkViewModel.Factory(
                keCourse, episodeId, bizId, bizType))
                .get(MarkViewModel.class);
        CenterBar.MarkActionListener centerListener = new CenterBar.MarkActionListener() {
            @Override
            public void onClose() {
                setControlsVisible(false);
            }

            @Override
            public void onScreenshot() {
                ScreenshotUtils.saveScreenshot(getSelf());
            }

            @Override
            public void onQuestionMark() {
                // Converts the player position to the mark scale by multiplying by 1000, the
                // reverse of the division in markSeekConsumer.
                long longVideoPosition = playerPresenter.getProgress() * 1000;
                // The first argument picks the mark kind: 2 here, 1 for a key mark, 3 for a custom
                // text mark.
                markViewModel.addMark(2, -1, longVideoPosition);
            }

            @Override
            public void onKeyMark() {
                long longVideoPosition = playerPresenter.getProgress() * 1000;
                markViewModel.addMark(1, -1,longVideoPosition);
            }

            @Override
            public void onCustomMark() {
                long longVideoPosition = playerPresenter.getProgress() * 1000;
                // The view model may refuse a mark at this position. The user then gets a toast
                // and no input box opens.
                if (!markViewModel.canMark(longVideoPosition)) {
                    UiHelper.showToast("不要频繁标记");
                    return;
                }
                // Opens the input box with a limit of 250. The submitted text is stored as a
                // custom mark at the position captured when the button was pressed.
                inputComponent.showWithLimit(
                        250,
                        text -> recordCustomMark(markViewModel, longVideoPosition, text)
                );
            }

            private void recordCustomMark(MarkViewModel markViewModel, long longVideoPosition, String content) {
                markViewModel.addMark(3, -1, longVideoPosition, content);
            }
        };

        centerBar = new CenterBar(true, findViewById(R.id.video_land_center_bar_container), centerListener);
        controllers.add(centerBar);

        // The bottom bar gets its presenter only now, because the presenter needed the bottom bar
        // as its event sink.
        bottomBar.setPresenter(playerPresenter);

        // Binds the teacher section of the layout to the loaded episode.
        new TeacherViewBinder(this, teacherArea, episode);

        // The more menu receives the complaint action and the same brightness and volume
        // presenters the gesture overlays use, and starts hidden.
        TopBarMoreMenuView moreMenuView = createMoreMenuView(moreMenuContainer);
        moreMenuView.bindPresenters(
                () -> openComplainPage(),
                brightnessPresenter,
                volumePresenter);
        moreMenuView.hideMenu();

        // The three top-bar callbacks toggle the mark list, open the more menu and cast to a
        // device.
        topBar = createTopBar(videoTopBarContainer,
                () -> toggleMarkList(listView),
                () -> showMoreMenu(moreMenuView),
                () -> onTopBarAction()
        );
        controllers.add(topBar);

        topBar.setDownloadVisible(downloadEnable);
        topBar.setFavoriteVisible(favoriteEnable);
        // Favorite and download are driven by their own presenter, which gets the same ids as the
        // mark view model. onViewAttached is called once it is wired.
        VideoActionPresenter videoAction = createTopBarPresenter(this, this, topBar, keCourse,
                bizId, bizType, episode);
        topBar.setPresenter(videoAction);
        videoAction.onViewAttached();

        // Bars start hidden. A single tap in onSingleTap shows them.
        setControlsVisible(false);

        // The gesture detector is attached to the video area after every bar exists, because its
        // callbacks touch bottomBar and playerPresenter.
        VideoGestureDetector detector = createGestureController();
        detector.attach();

        // Applies the current orientation once now that controllers is filled.
        applyOrientation(orientation);

        // Gets the video area and a callback that pauses playback. openDlnaPage is called here and
        // again in every onResume.
        orientationSensor = new DlnaMaskController(this, videoArea, () -> pausePlayback());
        orientationSensor.openDlnaPage();
    }

    private void onLoadingBackgroundClick(View view) {
        // Hides the loading group, then reports the click to the analytics helper.
        onPlayerStopped();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void onQualitySelected(MediaMeta meta) {
        playerPresenter.setQuality(meta);
    }

    private void onQualitySwitchShow(Mp4QualitySwitchView qualityView) {
        setControlsVisible(false);
        // The panel is refilled from the presenter's current list and selection each time it
        // opens, and the bars are hidden first.
        qualityView.setQualities(playerPresenter.getMediaMetas(), playerPresenter.getQuality());
        qualityView.show();
    }

    private void openComplainPage() {
        // Opens the complaint page with type 1 and this episode id, using request code 601.
        Router.getInstance().open(this,
                String.format("/ke/complain/video?type=%s&id=%s",
                        1,
                        episodeId),
                601);
    }

    private void toggleMarkList(MarkListView markListView) {
        // The mark list only toggles in landscape. In portrait the tap is ignored.
        if (!ViewUtils.isLandscape(getSelf().getResources())) {
            return;
        }
        setControlsVisible(false);
        markListView.onAction();
    }

    private void showMoreMenu(TopBarMoreMenuView moreMenuView) {
        setControlsVisible(false);
        moreMenuView.onAction();
    }

    private void onTopBarAction() {
        // Cast action from the top bar.
        playerPresenter.castToDevice();
    }

    private void pausePlayback() {
        if (playerPresenter != null) {
            playerPresenter.pause();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // In multi-window mode the reported orientation is ignored and the stored value set by
        // resume or pause is re-applied.
        if (!isMultiWindowMode()) {
            orientation = newConfig.orientation;
        }
        applyOrientation(orientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Auto brightness follows window focus. It is skipped before initViews creates the
        // presenter.
        if (brightnessPresenter != null) {
            brightnessPresenter.setAutoBrightness(hasFocus);
        }
    }

    @Override
    public void onBackPressed() {
        // Back leaves the page from landscape. From portrait it first returns to landscape through
        // resume.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            finish();
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            resume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Calls openDlnaPage on every resume, once the controller exists.
        if (orientationSensor != null) {
            orientationSensor.openDlnaPage();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The controller gets the first chance at each result and consumes it when it returns
        // true.
        if (orientationSensor != null && orientationSensor.onActivityResult(requestCode, resultCode, data)) {
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        // Lets the presenter record its result on the activity before the page closes.
        if (playerPresenter != null) {
            playerPresenter.saveResult(this);
        }
        super.finish();
    }

    @Override
    public void onDestroy() {
        // Progress is saved once the page is destroyed.
        if (playerPresenter != null) {
            playerPresenter.saveProgress();
        }
        super.onDestroy();
    }

    /**
     * 一切针对屏幕横竖切换的布局在此处理。
     */
    private void applyOrientation(int orientation) {
        // Resizes the video area first, then notifies each registered controller in the order
        // added.
        updateVideoAreaLayout(orientation);
        for (IndexCallback controller : controllers) {
            controller.onPositionChange(orientation);
        }
    }

    protected void updateVideoAreaLayout(int orientation) {
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) videoArea.getLayoutParams();
        // Landscape fills the parent with no ratio. Portrait uses a 0dp height with a 16:9 ratio,
        // so ConstraintLayout derives the height from the width, for example a 1080 px width gives
        // about 607 px.
        if (ViewUtils.isLandscapeOrientation(orientation)) {
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.dimensionRatio = "";
        } else {
            // 0dp
            lp.height = 0;
            lp.dimensionRatio = "16:9";
        }
        videoArea.setLayoutParams(lp);
    }

    /**
     * All three bars are created in initViews, so this must not run before data has loaded.
     */
    protected void setControlsVisible(boolean visible) {
        topBar.setTopBarVisibility(visible ? View.VISIBLE : View.GONE);
        bottomBar.setBottomBarVisible(visible);
        centerBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        loadingDialogGroup.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerStopped() {
        loadingDialogGroup.setVisibility(View.GONE);
    }

    @Override
    public void onPlayerStarted() {
        VideoStatisticsLogger.logMp4Prepared(episodeId);
        // If isGuideShown is false, the resume dialog appears at once. Otherwise a guide anchored
        // at the bottom bar's orientation view is built and shows the resume dialog through its
        // callback.
        if (!PlayerGuideController.isGuideShown()) {
            showResumeDialog();
        } else {
            PlayerGuideController controller = new PlayerGuideController(this, bottomBar.orientationView,
                    () -> showResumeDialog());
            // 延迟显示引导
            this.rootContainer.postDelayed(controller::showGuideIfNeeded, 50);
        }
    }

    private void showResumeDialog() {
        // Locally saved progress wins over the request parameter when above zero: a parameter of
        // 30 with a saved 120 gives 120, while a saved 0 keeps 30.
        int playProgress = PlayProgressHelper.getProgress(episodeId);
        if (playProgress > 0) {
            this.watchedProgress = playProgress;
        }
        // The dialog appears only when the presenter accepts the position as seekable. Its
        // positive button seeks there.
        if (playerPresenter.isSeekable(this.watchedProgress)) {
            AlertDialog.DialogFactory.show(this, getDialogManager(), "", "", "", "", true,
                    new AlertDialog.ButtonListener() {
                        @Override
                        public void onPositive() {
                            playerPresenter.seekTo(watchedProgress);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void onPlaybackFinished() {
        // The end-of-playback dialog is not cancelable, and its cancel callback closes the page.
        new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title("")
                .positiveText(R.string.ok)
                .negativeText("")
                .cancelable(false)
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onCancel() {
                        finish();
                    }
                })
                .build()
                .show();
    }

    @Override
    public void onSeek(long progress, long duration, boolean forward) {
        // The hint is drawn by the progress controller created in initViews.
        progressController.showSeek(progress, duration, forward);
    }

    @Override
    public void onSeekFinished() {
        progressController.hide();
    }

    @Override
    public int getCurrentPosition() {
        // The Controller's position query returns the stored orientation constant.
        return orientation;
    }

    @Override
    public void resume() {
        // Outside multi-window the screen is asked to turn to landscape and the field is left for
        // onConfigurationChanged. In multi-window the field is set and applied directly.
        if (!isMultiWindowMode()) {
            ViewUtils.setLandscape(this);
        } else {
            this.orientation = Configuration.ORIENTATION_LANDSCAPE;
            applyOrientation(this.orientation);
        }
    }

    @Override
    public void pause() {
        // Mirrors resume, but for portrait.
        if (!isMultiWindowMode()) {
            ViewUtils.setPortrait(this);
        } else {
            this.orientation = Configuration.ORIENTATION_PORTRAIT;
            applyOrientation(this.orientation);
        }
    }

    private boolean isMultiWindowMode() {
        // The SDK check comes first because isInMultiWindowMode exists only from Android N.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInMultiWindowMode();
    }

    /**
     * 创建视频播放器Presenter时调用
     */
    protected Mp4PlayerPresenter createPlayerPresenter(FbActivity activity, LifecycleOwner lifecycleOwner, Mp4PlayerPresenter.Controller controller, Mp4PlayerPresenter.Player2 videoGestureHelper, PlayerInterfaces.PlayerEvents playerEvents, Episode episode, List<MediaMeta> mediaMetas) {
        // Protected so a subclass can supply another presenter. The activity itself is passed as
        // activity, lifecycle owner and controller.
        return new Mp4PlayerPresenter(activity, lifecycleOwner, controller, videoGestureHelper, playerEvents, episode, mediaMetas);
    }

    /**
     * 创建底栏View时调用
     */
    protected Mp4BottomBar createBottomBar(Mp4PlayerPresenter.Controller controller, ViewGroup bottomBarContainer, Runnable showQualitySwitch) {
        // Factory for the bottom bar. The runnable opens the quality panel.
        return new Mp4BottomBar(controller, bottomBarContainer, showQualitySwitch);
    }

    /**
     * 创建顶栏View时调用
     */
    protected Mp4TopBar createTopBar(ViewGroup topBarContainer, Runnable openMarkList, Runnable openMoreMenu, Runnable onTopBarAction) {
        return new Mp4TopBar(topBarContainer, openMarkList, openMoreMenu, onTopBarAction);
    }

    /**
     * 创建更多菜单View时调用
     */
    protected TopBarMoreMenuView createMoreMenuView(ViewGroup moreMenuContainer) {
        return new TopBarMoreMenuView(moreMenuContainer);
    }

    /**
     * 创建顶栏收藏下载presenter时调用
     */
    protected VideoActionPresenter createTopBarPresenter(FbActivity activity, LifecycleOwner lifecycleOwner, FavoriteContract.FavoriteView topBar, String keCourse, long bizId, int bizType, Episode episode) {
        return new VideoActionPresenter(activity, lifecycleOwner, topBar, keCourse, bizId, bizType, episode);
    }

    /**
     * 创建手势处理回调时调用
     */
    protected VideoGestureDetector createGestureController() {
        // Per-gesture state lives in the listener: startProgress and seeking are reset in
        // onUpEvent.
        return new VideoGestureDetector(videoArea, new VideoGestureDetector.GestureListener() {
            long startProgress = 0;
            boolean seeking = false;
            // Scale from drag distance to seek-bar units.
            final int maxDelta = 180;

            @Override
            public boolean onSingleTap() {
                // The bars' next state is the opposite of the bottom bar's current visibility. The
                // event is logged only when they are shown.
                boolean visible = !bottomBar.isBottomBarVisible();
                setControlsVisible(visible);
                if (visible) {
                    EventTracker.logEvent(40011710, "page", getPageId());
                }
                return true;
            }

            @Override
            public boolean onDoubleTap2() {
                playerPresenter.play();
                return true;
            }

            @Override
            public void onBrightnessChange(float distanceX) {
                // Playback pauses only on the first drag step of a gesture.
                if (!seeking) {
                    seeking = true;
                    playerPresenter.pause();
                }
                int max = bottomBar.progressSeekBar.getMax();
                // The starting position is read once per drag. A start of 0 is read again on each
                // step.
                if (startProgress == 0) {
                    startProgress = bottomBar.progressSeekBar.getProgress();
                }
                // Adds the scaled drag to the start and clamps to the seek bar range, for example
                // a start of 100 and a distance of 0.5 give 190, capped at max.
                int newProgress = (int) (startProgress + distanceX * maxDelta);
                if (newProgress < 0) {
                    newProgress = 0;
                }
                if (newProgress > max) {
                    newProgress = max;
                }
                // The direction flag is true when the new position is at or past the start.
                onSeek(max, newProgress, newProgress - startProgress >= 0);
                bottomBar.onPositionChange(newProgress, max);
            }

            @Override
            public void onVolumeChange(float distanceY) {
                // Forwards the vertical distance to the brightness overlay.
                brightnessGestureController.adjustBrightness(distanceY);
            }

            @Override
            public void onProgressChange(float distanceY) {
                // Forwards the vertical distance to the volume controller.
                volumeGestureController.adjustVolume(distanceY);
            }

            @Override
            public void onUpEvent() {
                brightnessGestureController.hide();
                volumeGestureController.reset();

                // Only a gesture that moved the progress ends a seek: the state is reset, the hint
                // hidden, and the player seeked to the seek bar's position before stop is called.
                if (seeking) {
                    seeking = false;
                    startProgress = 0;
                    onSeekFinished();
                    playerPresenter.seekTo(bottomBar.progressSeekBar.getProgress());
                    playerPresenter.stop();
                }
            }
        });
    }

    /**
     * 显示播放错误时的对话框时调用
     */
    protected void showErrorDialog(String title, String message) {
        // Not cancelable and without a negative button, so its positive button, which closes the
        // page, is the only way out.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .dialogManager(getDialogManager())
                .title(title)
                .cancelable(false)
                .negativeText(null)
                .positiveText("")
                .listener(new AlertDialog.ButtonListener() {
                    @Override
                    public void onPositive() {
                        finish();
                    }
                });
        // The message line is added only when non-empty, as for non-API errors from loadData.
        if (StringUtils2.isNotEmpty(message)) {
            builder.message(message);
        }
        builder.build().show();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.video_mp4_activity;
    }

    @Override
    public String getPageId() {
        // Page id sent with the tracking events in onCreate and onSingleTap.
        return "video.mp4";
    }

}

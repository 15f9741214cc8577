/*
 * Runs a study camp's home screen. When hasStart is false it first starts the product, then loads
 * the user's camp list and checks whether the current camp matches the selected goal. Only after
 * that check passes does it load the home status and check-in data. The home status goes to
 * CampHomePresenter, which draws the level path and calls back here for stage, user and comment
 * items; each of these opens a dialog, either after a request or directly. tiCourse and productId
 * are shared by the requests, and the camp switcher can route to another camp and close this
 * screen.
 */
package com.vallenix.android.module.kaoyan.training.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.kaoyan.training.R;
import com.vallenix.android.module.kaoyan.training.checkin.CheckInData;
import com.vallenix.android.module.kaoyan.training.data.CampGraduation;
import com.vallenix.android.module.kaoyan.training.data.CampHomeStatus;
import com.vallenix.android.module.kaoyan.training.data.CampItem;
import com.vallenix.android.module.kaoyan.training.data.CampList;
import com.vallenix.android.module.kaoyan.training.data.CampReport;
import com.vallenix.android.module.kaoyan.training.data.CampStage;
import com.vallenix.android.module.kaoyan.training.services.CampApis;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.pathlayout.PathLayout;
import com.vallenix.android.videoplayer.FbVideoPlayerView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.ApiResult;
import unnamed.BackgroundController;
import unnamed.CampDialogs;
import unnamed.CampHomePresenter;
import unnamed.CampHomeViewModel;
import unnamed.CheckInDialogs;
import unnamed.CheckInViewModel;
import unnamed.CollectionUtils2;
import unnamed.EventTracker;
import unnamed.FavoriteQuizSelector;
import unnamed.IoScheduler;
import unnamed.LevelPathDecoration;
import unnamed.MainScheduler;
import unnamed.MyCampViewModel;
import unnamed.QuizAccessChecker;
import unnamed.Router;
import androidx.lifecycle.ViewModelProviders;

public class KYCampHomeActivity extends BaseActivity {

    @BindView(R.id.level_path)
    PathLayout pathLayout;

    /**
     * Copied into each loaded home status before it is bound to the presenter.
     */
    @RequestParam
    private int courseId;
    /**
     * Identifies the current camp. It is sent with the start, home, check-in, report and diploma
     * requests, and it is matched against the camp list to find the current camp.
     */
    @PathVariable
    private int productId;
    @PathVariable
    private String tiCourse;
    @RequestParam
    private int contentId;
    /**
     * When false, onCreate starts the product through a dialog flow before loading anything; when
     * true, it loads straight away.
     */
    @RequestParam
    private boolean hasStart;
    @RequestParam(value = "source", alternate = "from")
    private String source;

    private CampHomePresenter pathPresenter;
    /**
     * Created directly in onCreate, unlike viewModel below; its status LiveData feeds
     * handleHomeResult, and its refresh is triggered by the comment dialog.
     */
    private CampHomeViewModel homeLoader;
    private CheckInViewModel campListLoader;
    private MyCampViewModel viewModel;

    @Override
    public int getLayoutResId() {
        return R.layout.kycamp_home_activity;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.back).setOnClickListener(this::onBackClick);
        homeLoader = new CampHomeViewModel(tiCourse, productId, contentId);

        pathPresenter = new CampHomePresenter(
                this,
                dialogManager,
                pathLayout,
                tiCourse,
                contentId,
                hasStart,
                new CampHomePresenter.CampHomeCallback() {
                    @Override
                    public BackgroundController createStageAdapter(ViewGroup view, LevelPathDecoration decoration) {
                        return new BackgroundController(view, decoration);
                    }

                    @Override
                    public boolean onStageItem(CampHomeStatus status, CampStage stage) {
                        return checkDiploma(status);
                    }

                    @Override
                    public void onUserItem(CampHomeStatus status) {
                        loadUserReport(status);
                    }

                    @Override
                    public void onCommentItem(CampHomeStatus status) {
                        showDiploma(status);
                    }
                });

        homeLoader.getStatusLiveData().observe(this, this::handleHomeResult);

        campListLoader = new CheckInViewModel();
        campListLoader.getCheckInData().observe(this, this::onCheckInLoaded);
        // Unlike the two loaders above, this one is fetched from ViewModelProviders scoped to this
        // activity, and its camp list result drives onCampListLoaded.
        viewModel = ViewModelProviders.of(this).get(MyCampViewModel.class);
        viewModel.getCampList().observe(this, this::onCampListLoaded);

        // Without a started product, requestCampHome runs the start call and reports the outcome
        // to onProductStarted. That method loads the home data on success and closes the screen on
        // failure.
        if (!hasStart) {
            CampDialogs.requestCampHome(
                    this, getDialogManager(),
                    tiCourse, productId, contentId,
                    CampApis.create(tiCourse).startProduct(productId, contentId),
                    this::onProductStarted, null);
        } else {
            loadHomeData();
        }

        EventTracker.logEvent(50010105L);
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * In state 1, the CampHomeStatus is tagged with tiCourse and courseId, bound to the presenter,
     * and then loading is dismissed. In state 2, loading is dismissed, a network error is shown
     * and the screen closes. Any other state is ignored, leaving any loading dialog in place.
     */
    private void handleHomeResult(ApiResult result) {
        switch (result.getState()) {
            case 1:
                CampHomeStatus status = result.getData();
                status.setTiCourse(tiCourse);
                status.setCourseId(courseId);
                pathPresenter.bind(homeLoader, status);
                dialogManager.dismissLoading();
                // STATUS_OVER_TIME routes to showTimeoutHintOnce.
                if (status.getStatus() == CampHomeStatus.STATUS_OVER_TIME) {
                    CampDialogs.showTimeoutHintOnce(getSelf(), status);
                }
                break;
            case 2:
                dialogManager.dismissLoading();
                ToastUtils.showShort(R.string.network_error);
                finish();
                break;
            default:break;
        }
    }

    /**
     * Shows the reward dialog for each check-in result and sets the presenter's check-in notice
     * from isCanGetWelfare.
     */
    private void onCheckInLoaded(CheckInData data) {
        CheckInDialogs.showReward(this, getDialogManager(), data);
        pathPresenter.setCheckInNotification(data.isCanGetWelfare());
    }

    /**
     * If tryShowSwitchDialog returns true, the goal mismatch dialog is up, so neither the switcher
     * nor the home data is loaded here. They follow only if the user confirms and the switch
     * succeeds.
     */
    private void onCampListLoaded(CampList data) {
        if (!tryShowSwitchDialog(this, data, productId)) {
            // show camp switcher
            updateCampSwitcher(data, productId);
            refreshCampData();
        }
    }

    private void onProductStarted(Boolean succeed) {
        if (!succeed) {
            finish();
            return;
        }
        loadHomeData();
    }

    /**
     * The camp list result arrives in onCampListLoaded, which decides whether the home status is
     * fetched.
     */
    private void loadHomeData() {
        // loadCampData
        viewModel.loadCamp(tiCourse);
    }

    /**
     * Sets the switcher title from the camp whose product id equals productId. With a null or
     * empty list, or no match, the switcher is left untouched. Example: for camps with ids 7 and 9
     * and productId 9, camp 9's title is shown, and clicks open the switcher dialog with that same
     * list.
     */
    private void updateCampSwitcher(CampList campList, int productId) {
        if (campList == null
                || CollectionUtils2.isEmpty(campList.getMyCamps())) {
            return;
        }

        TextView campSwitcher = findViewById(R.id.camp_switcher);
        CampItem curProduct = null;
        for (CampItem camp : campList.getMyCamps()) {
            if (camp.getProductId() == productId) {
                curProduct = camp;
                break;
            }
        }
        if (curProduct == null) {
            return;
        }
        campSwitcher.setText(curProduct.getTitle());
        campSwitcher.setOnClickListener(v -> onCampSwitcherClick(campList, productId, v));
    }

    private void onCampSwitcherClick(CampList campList, int productId, View v) {
        // Both callbacks open the chosen camp's route and close this screen, but onCampChosen does
        // nothing when the chosen camp is the current product.
        CampDialogs.showCampSwitcherDialog(
                this,
                dialogManager,
                campList,
                productId,
                this::onCampChosen,
                this::onCampRouted);
        EventTracker.logEvent(50010600L);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCampChosen(CampItem target) {
        if (target != null && target.getProductId() != productId) {
            Router.getInstance().open(this, target.getRoute());
            finish();
        }
    }

    private void onCampRouted(CampItem target) {
        if (target != null) {
            Router.getInstance().open(this, target.getRoute());
            finish();
        }
    }

    private void refreshCampData() {
        // This loading dialog is dismissed in handleHomeResult, not by the check-in load.
        dialogManager.showLoading(this, getString(R.string.progress_loading));
        homeLoader.loadHome(productId, false);
        campListLoader.loadCheckIn(tiCourse, productId);
    }

    private void loadUserReport(final CampHomeStatus status) {
        getDialogManager().showLoading(this, null);
        // Subscribes on the IO scheduler and delivers on the main scheduler. Loading is dismissed
        // on both the data and error paths; on error the base observer's handling runs first and
        // no dialog appears.
        CampApis.create(tiCourse).userInfo(productId, "ubb")
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<CampReport>>(this) {
                               @Override
                               public void onData(BaseRsp<CampReport> rsp) {
                                   getDialogManager().dismissLoading();
                                   CampDialogs.showStudyInfoDialog(getSelf(), getDialogManager(), status, rsp.getData());
                               }

                               @Override
                               public void onApiException(ApiException e) {
                                   super.onApiException(e);
                                   getDialogManager().dismissLoading();
                               }
                           }
                );
    }

    /**
     * Returns true right after sending the diploma request, so the return value does not depend on
     * the outcome. The graduation dialog is shown later in onData, or loading is dismissed on an
     * API error.
     */
    private boolean checkDiploma(final CampHomeStatus status) {
        getDialogManager().showLoading(this, null);
        CampApis.create(tiCourse).diploma(productId)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.main())
                .subscribe(new ApiObserver<BaseRsp<CampGraduation>>(this) {
                               @Override
                               public void onData(BaseRsp<CampGraduation> rsp) {
                                   getDialogManager().dismissLoading();
                                   CampDialogs.showGraduationDialog(getSelf(), status, rsp.getData());
                               }

                               @Override
                               public void onApiException(ApiException e) {
                                   super.onApiException(e);
                                   getDialogManager().dismissLoading();
                               }
                           }
                );
        return true;
    }

    private void showDiploma(final CampHomeStatus status) {
        // Opens the comment dialog directly, without a request; its Boolean result goes to
        // onDataRefresh.
        CampDialogs.showCommentDialog(getSelf(), status, this::onDataRefresh);
    }

    private void onDataRefresh(Boolean refreshFinished) {
        // The Boolean is ignored: every dialog result asks homeLoader to refresh with false.
        homeLoader.refresh(false);
    }

    /**
     * Returns true only when the goal mismatch dialog was shown, which needs a camp with this
     * productId that QuizAccessChecker says is not the current goal. A null or empty list, or no
     * matching camp, returns false, so onCampListLoaded carries on loading.
     */
    private boolean tryShowSwitchDialog(FbActivity activity, CampList campList, int productId) {
        if (campList == null
                || CollectionUtils2.isEmpty(campList.getMyCamps())) {
            return false;
        }

        CampItem curProduct = null;
        for (CampItem camp : campList.getMyCamps()) {
            if (camp.getProductId() == productId) {
                curProduct = camp;
                break;
            }
        }
        if (curProduct == null) {
            return false;
        }

        if (!QuizAccessChecker.isCurrentGoal(curProduct.getCourseSetId(), curProduct.getQuizId(), curProduct.getCourseId())) {
            // Copied into a separate local because curProduct is reassigned in the loop and so
            // cannot be captured by the lambda.
            CampItem target = curProduct;
            CampDialogs.showGoalMismatchDialog(
                    activity,
                    activity.getDialogManager(),
                    curProduct,
                    v -> onSwitchConfirmed(campList, productId, target, v));
            return true;
        }
        return false;
    }

    /**
     * Always reports true to the dialog and ignores the Void argument.
     */
    private Boolean onSwitchConfirmed(CampList campList, int productId, CampItem item, Void v) {
        switchCamp(campList, productId, item);
        return true;
    }

    /**
     * 修改目标
     */
    private void switchCamp(CampList campList, int productId, final CampItem target) {
        FavoriteQuizSelector.select(
                target.getCourseSetId(),
                target.getQuizId(),
                target.getCourseId(),
                success -> onSwitchFinished(campList, productId, success));
    }

    /**
     * On success the switcher is updated and the camp list is reloaded, which passes through
     * onCampListLoaded and tryShowSwitchDialog again. On failure a toast is shown and the screen
     * closes.
     */
    private void onSwitchFinished(CampList campList, int productId, Boolean success) {
        if (success) {
            ToastUtils.showShort("目标考试切换成功");
            updateCampSwitcher(campList, productId);
            loadHomeData();
        } else {
            ToastUtils.showShort("目标考试切换失败");
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Clears the shared player manager before the superclass teardown.
        FbVideoPlayerView.PlayerManager.getInstance().clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A full-screen player uses the back press to leave full screen; otherwise the activity
        // handles back normally.
        FbVideoPlayerView fbVideoPlayerView = FbVideoPlayerView.PlayerManager.getInstance().getCurrent();
        if (fbVideoPlayerView != null && fbVideoPlayerView.isFullScreen()) {
            fbVideoPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pathPresenter is assigned only in onCreate, so the check skips forwarding while it is
        // still null; the superclass receives the result either way.
        if (pathPresenter != null) {
            pathPresenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}

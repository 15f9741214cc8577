/*
 * Drives a training camp's home screen, which shows a level path for the camp chosen through
 * request and path parameters. onCreate wires LiveData observers for the home status, camp list,
 * check-in and path interactivity, then starts the first camp load. A camp-list result either
 * opens the buy page (pendingPurchase, checked in onActivityResult) or passes a quiz-selection
 * gate and a lock-status gate before loading the camp. A home-status result may show a choice
 * dialog or switch rendering to a second view model built on the CampHellTikuApis base URL. The
 * path presenter's callbacks then move between the two.
 */
package com.vallenix.android.training_camp.home;

import androidx.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.vallenix.android.app.ui.dialog.DialogManager;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.retrofit.observer.ApiObserver;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.training_camp.checkin.CheckInStatus;
import com.vallenix.android.training_camp.services.CampHellTikuApis;
import com.vallenix.android.training_camp.services.CampKeApis;
import com.vallenix.android.training_camp.services.CampTikuApis;
import com.vallenix.android.training_camp.services.CampTikuCommonApis;
import com.vallenix.android.ui.pathlayout.PathLayout;
import com.vallenix.android.videoplayer.FbVideoPlayerView;

import java.util.List;

import unnamed.QuizChecker;
import unnamed.CourseManager;
import unnamed.CheckInDialogHelper;
import unnamed.HellChoiceDialog;
import unnamed.CampItemFinder;
import unnamed.UserStatusViewModel;
import unnamed.PathPresenter;
import unnamed.TrainingCampHomeViewModel;
import unnamed.EventLogger;
import unnamed.R;
import unnamed.ApiServiceFactory;
import unnamed.ApiResult;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CampChooserDialog;
import unnamed.WindowUtils;
import unnamed.ToastUtils;

@Route("/{coursePrefix}/trainingCamp/home")
public class TrainingCampHomeActivity extends BaseActivity {
    /**
     * Assigned by TrainingCampHomeActivity_ViewBinding, so it stays non-private.
     */
    @BindView(R.id.level_path)
    PathLayout pathLayout;
    private UserStatusViewModel userStatusViewModel;
    private TrainingCampHomeViewModel homeViewModel;
    private PathPresenter pathPresenter;
    /** The screen's dialog manager, which shows and dismisses the loading progress. */
    private DialogManager progressDialog;
    /**
     * Starts as the routed value and is overwritten whenever a camp is picked, unlocked or reached
     * by a quiz switch, so later loads use the new id.
     */
    @RequestParam
    private int campId;
    /**
     * Replaced in onCreate by resolveCourseId, so the routed value is not what the view model
     * receives.
     */
    @Deprecated
    @RequestParam
    private int courseId;
    /**
     * Filled from either the "source" or the "from" parameter and only forwarded to the buy page.
     */
    @RequestParam(value = "source", alternate = "from")
    private String source;
    @PathVariable
    private String coursePrefix;
    /**
     * Product id of the last switch to the hell product; 0 until then. onCampHomeLoaded compares
     * it with the loaded productId so the same product is not switched to twice.
     */
    private int hellProductId;
    /**
     * True only while the buy page is open because the current camp was missing from the list.
     */
    private boolean pendingPurchase = false;

    @Override
    public int getLayoutId() {
        return R.layout.camp_home_activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = getDialogManager();
        WindowUtils.setupWindow(getWindow());
        // Must run before the view model is built, because that constructor takes courseId.
        resolveCourseId();
        findViewById(R.id.back).setOnClickListener(this::onBackClick);

        userStatusViewModel = ViewModelProviders.of(this).get(UserStatusViewModel.class);
        homeViewModel = new TrainingCampHomeViewModel(coursePrefix, courseId,
                CampTikuCommonApis.create(CampTikuApis.getBaseUrl()));
        progressDialog.show(this, getString(R.string.progress_loading));
        // handleHellStatus is the presenter's hook for opening the choice dialog with the path
        // shown.
        pathPresenter = new PathPresenter(this, progressDialog, homeViewModel,
                pathLayout, this::handleHellStatus);

        // Observers are registered before loadCamp so the results reach these handlers.
        homeViewModel.getHomeStatus().observe(this, this::onCampHomeLoaded);
        homeViewModel.getCampList().observe(this, this::onCampListLoaded);
        userStatusViewModel.getCheckInStatus().observe(this, this::showCheckIn);
        homeViewModel.getPathInteractive().observe(this, this::setPathInteractive);

        progressDialog.show(this, getString(R.string.progress_loading));
        homeViewModel.loadCamp(campId);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    /**
     * Returns true when the dialog was shown and false when the status has no user hell status.
     */
    private Boolean handleHellStatus(CampHomeStatus campHomeStatus) {
        return showHellDialog(homeViewModel, campHomeStatus, true);
    }

    /**
     * State 1 with user hell status 2 opens the dialog without the path. Status 1 with a new
     * productId switches product, for example hellProductId 0 and productId 7: the switch sets it
     * to 7, so a later status with productId 7 renders normally. On the switch branch the progress
     * stays up until onHellItemsLoaded dismisses it.
     */
    private void onCampHomeLoaded(ApiResult event) {
        // 1: loaded, 2: failed
        switch (event.getState()) {
            case 1:
                CampHomeStatus campHomeStatus = (CampHomeStatus) event.getData();
                if (campHomeStatus.getUserHellStatus() != null &&
                        campHomeStatus.getUserHellStatus().getStatus() == 2) {
                    showHellDialog(homeViewModel, campHomeStatus, false);
                    EventLogger.log(10013230L);
                }
                boolean shouldSwitchHomeProduct = campHomeStatus.getUserHellStatus() != null &&
                        campHomeStatus.getUserHellStatus().getStatus() == 1 &&
                        hellProductId != campHomeStatus.getProductId();
                if (shouldSwitchHomeProduct) {
                    switchToHellProduct(campHomeStatus);
                } else {
                    progressDialog.dismiss();
                    pathPresenter.render(homeViewModel, campHomeStatus, this::switchToHellProduct);
                }
                // Runs on both branches, including the product switch.
                homeViewModel.loadCommunity(campHomeStatus.getCampCommunityId());
                break;
            case 2:
                progressDialog.dismiss();
                ToastUtils.show(R.string.network_error);
                break;
        }
    }

    private void onCampListLoaded(List<CampItem> campList) {
        progressDialog.dismiss();
        // A null result means the routed camp is not among the user's camps, which sends the user
        // to the buy page.
        CampItem currItem = CampItemFinder.findCamp(campList, campId, coursePrefix);
        if (currItem == null) {
            pendingPurchase = true;
            Router.getInstance().open(this, new RouteRequest.Builder()
                    .setUrl(String.format("/%s/trainingCamp/buy", coursePrefix))
                    .putParam("source", source)
                    .setRequestCode(1996)
                    .putParam("courseId", courseId)
                    .build());
            return;
        }
        pendingPurchase = false;
        bindCampSwitcher(homeViewModel, campList, currItem);
        // Short-circuit order: the quiz gate runs first and the lock gate runs only if no quiz
        // dialog was shown. The camp is loaded only when neither gate shows a dialog; otherwise
        // the dialogs' callbacks continue the flow.
        if (!tryShowQuizSwitch(campList, currItem) && !tryHandleLockStatus(campList, currItem)) {
            progressDialog.show(getActivity(), getString(R.string.progress_loading));
            homeViewModel.loadCamp(currItem, 0L);
        }
    }

    private void showCheckIn(CheckInStatus checkIn) {
        CheckInDialogHelper.show(this, progressDialog, checkIn);
    }

    /**
     * A null value counts as not interactive; the null check on pathPresenter covers values
     * arriving before it is assigned.
     */
    private void setPathInteractive(@Nullable Boolean interactive) {
        if (pathPresenter != null) {
            pathPresenter.setInteractive(interactive != null && interactive);
        }
    }

    /**
     * Returns true only when the current purchase class has a quiz that QuizChecker reports as
     * unselected and the switch dialog was shown. It returns false for any null along the chain.
     */
    private boolean tryShowQuizSwitch(List<CampItem> campList, CampItem currItem) {
        if (currItem != null && currItem.getPurchaseClassTypes() != null &&
                currItem.getCurrPurchaseClassType() != null && currItem.getCurrPurchaseClassType()
                .getQuiz() != null) {

            CampItem.PurchaseClassType currClass = currItem.getCurrPurchaseClassType();
            if (!QuizChecker.isQuizSelected(currClass.getCourseSetId(), currClass.getQuizId(), currClass.getCourseId())) {
                String courseName = CourseManager.getInstance().getCurrentPrefix();
                EventLogger.log(10013257L, "course", courseName);
                CampChooserDialog.showQuizSwitchDialog(getActivity(), getDialogManager(), currClass, unused -> onQuizSwitchConfirmed(courseName, campList, currItem, unused));
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Dialog confirmation callback; it logs with the course prefix and starts the asynchronous
     * quiz switch.
     */
    private Boolean onQuizSwitchConfirmed(String courseAttr, List<CampItem> campList, CampItem currItem, Void unused) {
        EventLogger.log(10013258L, "course", courseAttr);
        switchQuizCourse(campList, currItem);
        return true;
    }

    /**
     * Lock status -2 offers a previous camp, resolved through selectCampById, and -1 offers an
     * unlock. Both return true because the dialog takes over; 1, any other value and null input
     * return false so the caller loads the camp.
     */
    private boolean tryHandleLockStatus(List<CampItem> campList, CampItem currItem) {
        if (campList != null && currItem != null) {
            switch (currItem.getLockStatus()) {
                case -2:
                    CampChooserDialog.showPreviousCampDialog(getActivity(), getDialogManager(), currItem, coursePrefix, campId -> selectCampById(campList, campId));
                    return true;
                case -1:
                    CampChooserDialog.showUnlockDialog(getActivity(), getDialogManager(), currItem, unused -> onUnlockConfirmed(currItem, unused));
                    return true;
                case 1:
                    return false;
            }
            return false;
        }
        return false;
    }

    /**
     * Unlocks the first camp whose id matches; when no camp matches, nothing happens.
     */
    private Void selectCampById(List<CampItem> list, Integer id) {
        for (CampItem item : list) {
            if (item.getCampId() == id) {
                unlockCamp2(item);
                break;
            }
        }
        return null;
    }

    /**
     * A true answer unlocks the camp and a false answer closes the screen.
     */
    private Void onUnlockConfirmed(CampItem item, Boolean shouldUnlockClose) {
        if (shouldUnlockClose) {
            unlockCamp2(item);
        } else {
            finish();
        }
        return null;
    }

    /**
     * Same gates as onCampListLoaded, but loads via the single-argument loadCamp without showing
     * progress.
     */
    private void ensureCampAccess(List<CampItem> campList, CampItem currItem) {
        if (tryShowQuizSwitch(campList, currItem)) {
            return;
        }
        if (tryHandleLockStatus(campList, currItem)) {
            return;
        }
        homeViewModel.loadCamp(currItem);
    }

    private void switchQuizCourse(List<CampItem> campList, CampItem item) {
        CampItem.PurchaseClassType currClass = item.getCurrPurchaseClassType();
        QuizChecker.switchQuiz(currClass.getCourseSetId(), currClass.getQuizId(), currClass.getCourseId(), success -> onQuizSwitchResult(item, campList, success));
    }

    /**
     * On success the switched camp becomes current and still passes the lock gate before loading.
     * On failure the screen closes after the toast.
     */
    private void onQuizSwitchResult(CampItem item, List list, Boolean ret) {
        if (ret) {
            String toastStr = "目标考试切换成功";
            ToastUtils.show(toastStr);
            campId = item.getCampId();
            bindCampSwitcher(homeViewModel, list, item);
            if (tryHandleLockStatus(list, item)) {
                return;
            }
            progressDialog.show(getActivity(), getString(R.string.progress_loading));
            homeViewModel.loadCamp(item, 0L);
        } else {
            String toastStr = "目标考试切换失败";
            ToastUtils.show(toastStr);
            finish();
        }
    }

    /**
     * A true response dismisses progress and reloads by the new campId. A false response or an API
     * exception shows the network-error toast and finishes the activity.
     */
    private void unlockCamp2(CampItem currItem) {
        ApiServiceFactory.getInstance().createService(CampKeApis.getBaseUrl(), CampKeApis.class).unlockCamp(currItem.getCampId(), currItem.getShuatiContentId())
                .subscribe(new ApiObserver<BaseRsp<Boolean>>(getActivity()) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        if (rsp.getData()) {
                            progressDialog.dismiss();
                            campId = currItem.getCampId();
                            homeViewModel.loadCamp(campId);
                        } else {
                            ToastUtils.show(R.string.network_error);
                            finish();
                        }
                    }

                    @Override
                    public void onApiException(ApiException e) {
                        super.onApiException(e);
                        ToastUtils.show(R.string.network_error);
                        finish();
                    }
                });
    }

    /**
     * showPath is false from onCampHomeLoaded and true from the presenter callback.
     */
    private boolean showHellDialog(TrainingCampHomeViewModel homeViewModel, CampHomeStatus campHomeStatus, boolean showPath) {
        if (campHomeStatus.getUserHellStatus() == null) {
            return false;
        }
        HellChoiceDialog.show(this, progressDialog, campHomeStatus,
                choice -> applyHellChoice(homeViewModel, campHomeStatus, choice), showPath);
        return true;
    }

    /**
     * Static, so it acts only on the view model passed in; true sends status 1 and false sends
     * status 3, and it always returns true.
     */
    private static Boolean applyHellChoice(TrainingCampHomeViewModel homeViewModel,
                                           CampHomeStatus campHomeStatus, Boolean choice) {
        if (choice) {
            homeViewModel.updateHellStatus(campHomeStatus, 1);
        } else {
            homeViewModel.updateHellStatus(campHomeStatus, 3);
        }
        return true;
    }

    /**
     * The local view model shadows the field and targets the hell base URL, while the field keeps
     * the original. Each call creates another view model with its own observer.
     */
    private boolean switchToHellProduct(CampHomeStatus status) {
        hellProductId = status.getProductId();
        progressDialog.show(this, getString(R.string.progress_loading));
        TrainingCampHomeViewModel homeViewModel = new TrainingCampHomeViewModel(status.getCoursePrefix(),
                status.getCourseId(), CampTikuCommonApis.create(CampHellTikuApis.getBaseUrl()));
        homeViewModel.getHomeStatus().observe(this, event -> onHellItemsLoaded(homeViewModel, status, event));
        homeViewModel.loadCamp(status.getCampItem());
        EventLogger.log(10013236L);
        return true;
    }

    /**
     * On success the hell data is rendered with a callback that returns to the original status. On
     * failure the original status is re-rendered from the field view model, with a callback that
     * retries the switch.
     */
    private void onHellItemsLoaded(TrainingCampHomeViewModel homeViewModel, CampHomeStatus status,
                                   ApiResult event) {
        switch (event.getState()) {
            case 1:
                progressDialog.dismiss();
                pathPresenter.render(homeViewModel, (CampHomeStatus) event.getData(),
                        item -> refreshAfterHellPurchase(status, item));
                break;
            case 2:
                progressDialog.dismiss();
                pathPresenter.render(this.homeViewModel, status, item -> switchHellProductAgain(status, item));
                ToastUtils.show(R.string.network_error);
                break;
        }
    }

    /**
     * Renders the original status again with a callback that switches back to the hell product, so
     * the presenter toggles between the two.
     */
    private Boolean refreshAfterHellPurchase(CampHomeStatus originalStatus, CampHomeStatus item) {
        pathPresenter.render(this.homeViewModel, originalStatus, status -> switchHellProductFor(originalStatus, status));
        return true;
    }

    private Boolean switchHellProductFor(CampHomeStatus originalStatus, CampHomeStatus status) {
        return switchToHellProduct(originalStatus);
    }

    private Boolean switchHellProductAgain(CampHomeStatus originalStatus, CampHomeStatus status) {
        return switchToHellProduct(originalStatus);
    }

    /**
     * Looked up from coursePrefix through CourseManager.
     */
    private void resolveCourseId() {
        courseId = CourseManager.getInstance().getCourseId(coursePrefix);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        // Releases the shared video player before the activity is torn down.
        FbVideoPlayerView.Manager.getInstance().release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves full-screen video; only otherwise does it close the screen.
        FbVideoPlayerView videoPlayerView =  FbVideoPlayerView.Manager.getInstance().getCurrentPlayer();
        if (videoPlayerView != null && videoPlayerView.isFullScreen()) {
            videoPlayerView.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The listener captures this list and item, so it must be rebound after every change of
     * current camp; the text is left as it was when currItem is null.
     */
    private void bindCampSwitcher(TrainingCampHomeViewModel homeViewModel, List<CampItem> campList, CampItem currItem) {
        TextView switcher = findViewById(R.id.camp_switcher_button);
        if (currItem != null) {
            switcher.setText(currItem.getClassName());
        }
        switcher.setOnClickListener(v -> onCampSwitcherClicked(campList, currItem, homeViewModel, v));
    }

    private void onCampSwitcherClicked(List<CampItem> campList, CampItem currItem, TrainingCampHomeViewModel homeViewModel, View v) {
        int courseId = this.courseId;
        CampChooserDialog.showCampChooser(this, progressDialog, courseId, campList, currItem, coursePrefix, item -> onCampPicked(homeViewModel, campList, item));
    }

    /**
     * The picked camp becomes current before the gates run, so an unlock or load targets it.
     */
    private Boolean onCampPicked(TrainingCampHomeViewModel homeViewModel, List<CampItem> campList, CampItem item) {
        campId = item.getCampId();
        bindCampSwitcher(homeViewModel, campList, item);
        ensureCampAccess(campList, item);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leave when the buy page was closed without a purchase
        if (requestCode == 1996) {
            // A non-OK result closes the screen only if the buy page was opened for a missing
            // camp; other results fall through to the presenter.
            if (resultCode != RESULT_OK && pendingPurchase) {
                finish();
                return;
            }
        }
        if (pathPresenter != null) {
            pathPresenter.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies the window setup from onCreate each time the screen returns to the foreground.
        WindowUtils.setupWindow(getWindow());
    }
}

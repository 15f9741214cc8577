/*
 * Abstract home screen that hosts a left sliding menu and keeps it in step with the courses loaded
 * by CourseManager. onCreate builds the menu once. When a course load succeeds,
 * onCourseLoadSuccess rebuilds the menu if its single or multi-course layout no longer fits the
 * course count, refreshes the visible course list and its index mapping, then calls the subclass
 * hook onCourseChanged. Broadcasts and dialog button clicks arrive in onBroadcast, which turns
 * them into reloads, re-renders or navigation. onResume runs a home sync at most once every five
 * minutes and refreshes the menu's items and tips.
 */
package com.vallenix.android.kyzz.activity.portal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.vallenix.android.common.annotation.ViewId;
import unnamed.BroadcastRegistry;
import com.vallenix.android.common.broadcast.intent.DialogButtonClickIntent;
import unnamed.DialogCancelIntent;
import com.vallenix.android.common.util.CollectionUtils;
import com.vallenix.android.common.util.L;
import com.vallenix.android.common.util.UIUtils;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.UniRuntime;
import com.vallenix.android.kyzz.activity.base.BaseActivity;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.CourseConfig;
import com.vallenix.android.kyzz.delegate.context.BaseActivityDelegate;
import com.vallenix.android.kyzz.delegate.context.HomeActivityDelegate;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.kyzz.fragment.dialog.AlertDialogFragment;
import com.vallenix.android.uni.fragment.dialog.ForceUpdateDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.kyzz.fragment.dialog.UpdateDialogFragment;
import com.vallenix.android.kyzz.logic.CommonLogic;
import com.vallenix.android.uni.logic.CourseManager;
import com.vallenix.android.kyzz.synchronize.HomeSynchronizer;
import com.vallenix.android.kyzz.ui.home.HomeSlidingView;
import com.vallenix.android.kyzz.ui.home.MultiCourseHomeSlidingView;
import com.vallenix.android.kyzz.ui.home.SingleCourseHomeSlidingView;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.slidingmenu.lib.SlidingMenu;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements OnCourseLoadedListener so CourseManager can report a finished load; the success
 * callback is what fills courseList and courseIndex2ListIndex.
 */
public abstract class HomeActivity extends BaseActivity implements CourseManager.OnCourseLoadedListener {
    /**
     * Replaced by a new instance each time initSlidingMenu runs, including the rebuild from
     * onCourseArrayUpdated.
     */
    private SlidingMenu slidingMenu;
    @ViewId(R.id.view_sliding_new)
    private View slidingNewView;
    /**
     * Holds either a MultiCourseHomeSlidingView or a SingleCourseHomeSlidingView;
     * onCourseArrayUpdated compares this type with the course count to decide whether the menu
     * must be rebuilt.
     */
    private HomeSlidingView slidingView;
    /**
     * Non-hidden course configs in config order, filled only in multi-course mode; positions in
     * this list are the values stored in courseIndex2ListIndex.
     */
    private List<CourseConfig> courseList = new LinkedList<CourseConfig>();
    // Maps each course config index to its position in courseList, -1 when hidden
    private int[] courseIndex2ListIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the menu before any course has loaded, so the layout choice here may be replaced
        // once the real course count is known.
        if (slidingMenu == null) {
            initSlidingMenu();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra reads as false, so only an explicit true value triggers the reload.
        if (intent != null && intent.hasExtra("reload_flag") && intent.getBooleanExtra("reload_flag", false)) {
            L.d("course", "onNewIntent RELOAD");
            // If NotLoginException is thrown, reloadUserAndCourseList is skipped and the exception
            // is only logged.
            try {
                getCacheLogic().onQuizUpdate(getUserLogic().getUserId());
                getCourseManager().reloadUserAndCourseList();
            } catch (NotLoginException e) {
                L.e(this, e);
            }
        }
    }

    @Override
    protected BaseActivityDelegate createLifecycleDelegate() {
        return new HomeActivityDelegate(this);
    }

    @Override
    protected int getBackgroundColorRes() {
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // May start a home sync; checkVersionIfTimeExpired limits this to once per five minutes.
        checkVersionIfTimeExpired();
        // The promotion dialog appears only in non-Vallenix builds, and only when CommonLogic says to
        // show it.
        if (!AppConfig.getInstance().isVallenix() && getCommonLogic().checkCommitExercisePromotion()) {
            mContextDelegate.showDialog(PromotionDialog.class);
        }
        // Re-rendered on every resume so the menu reflects the user's current expiry state and the
        // config's scan and pay flags.
        renderSlidingView();
        renderSettingTip();
        renderProfileTip();
    }

    private void renderSlidingView() {
        slidingView.renderExpired(getUserLogic().isUserExpired());
        slidingView.toggleRank();
        // Scan is shown when the config is scannable; pay is shown only when the config is not
        // free.
        slidingView.renderScan(AppConfig.getInstance().getConfig().isScannable());
        slidingView.renderPay(!AppConfig.getInstance().getConfig().isFree());
    }

    /**
     * Limits HomeSynchronizer to one run per 300000 ms (five minutes), measured against a
     * timestamp kept in the pref store.
     */
    private void checkVersionIfTimeExpired() {
        long now = System.currentTimeMillis();
        long last = getDataSource().getPrefStore().getLastTimeHomeSync();
        // Example: last = 1,000,000 and now = 1,300,001 gives 300,001 > 300,000, so a sync runs; a
        // gap of exactly 300,000 ms waits. A stored 0, meaning no sync recorded, passes for any
        // real clock time.
        if (now - last > 300000L) {
            // The third argument is false only when the stored time is 0.
            HomeSynchronizer.updateAndCheckAll(getActivity(), false, last != 0);
            // Stored right after the call returns, so the next five-minute window counts from this
            // moment.
            getDataSource().getPrefStore().setLastTimeHomeSync(now);
        }
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        // Each action added here is handled in onBroadcast; actions that match no branch fall
        // through to the base handler.
        return super.createBroadcastRegistry().addReceiver("DIALOG_CANCELED", this)
                .addReceiver("DIALOG_BUTTON_CLICKED", this)
                .addReceiver("update.version.info", this)
                .addReceiver("update.unread.message.count", this)
                .addReceiver("update.switch", this)
                .addReceiver("reload.course", this)
                .addReceiver("update.quiz", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        // Actions are compared one by one against getAction(), which must be non-null for equals
        // to be called.
        if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            // 1. Click buttons of dialogs
            DialogButtonClickIntent broadcast = new DialogButtonClickIntent(intent);
            // Each dialog branch acts only when the broadcast matches both this activity and the
            // given dialog class.
            if (broadcast.match(this, ForceUpdateDialogFragment.class)) {
                UniRuntime.getInstance().forceUpdateClient(CourseSetUrl.forceUpdateUrl());
            } else if (broadcast.match(this, PromotionDialog.class)) {
                getStatistics().logHomeDialogButtonClick("评分");
                // The positive button of PromotionDialog leads to the rating dialog.
                getActivityDelegate().showRateDialog();
            }
        } else if (intent.getAction().equals("DIALOG_CANCELED")) {
            DialogCancelIntent broadcast = new DialogCancelIntent(intent);
            if (broadcast.match(this, PromotionDialog.class)) {
                // A cancelled PromotionDialog is logged with the same text as its negative button
                // label.
                getStatistics().logHomeDialogButtonClick("下次吧");
            }
        } else if (intent.getAction().equals("force.update")) {
            // 2. Event notification
            getActivityDelegate().forceUpdate();
        } else if (intent.getAction().equals("update.version.info")) {
            UpdateDialogFragment.showUpdateDialogIfNeed(mContextDelegate, false);
            getCommonLogic().checkNotifyLatestVersionChanged(getDataSource().getPrefStore().getVersionInfo());
            renderProfileTip();
        } else if (intent.getAction().equals("update.user")) {
            renderViewWithUser();
            // Besides the subclass hook, the menu's expiry state is refreshed because it depends
            // on the user.
            slidingView.renderExpired(getUserLogic().isUserExpired());
        } else if (intent.getAction().equals("update.notifications")) {
            renderNotificaiton();
        } else if (intent.getAction().equals("update.unread.message.count")) {
            renderProfileTip();
        } else if (intent.getAction().equals("update.switch")) {
            toggleRank();
        } else if (intent.getAction().equals("reload.course")) {
            // Reloads only the course list for the user's current quiz id, whereas update.quiz
            // below also reloads the user.
            getCourseManager().reloadCourseList(getUserLogic().getUserQuizId());
        } else if (intent.getAction().equals("update.quiz")) {
            L.d("course", "onBroadcast UPDATE_QUIZ");
            getCourseManager().reloadUserAndCourseList();
        } else {
            super.onBroadcast(intent);
        }
    }

    /**
     * Receives menu events from either sliding view; every handler except onCourseSelected logs a
     * home button click before navigating.
     */
    private MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate slidingViewDelegate = new MultiCourseHomeSlidingView.MultiCourseSlidingViewDelegate() {
        @Override
        public void onCourseSelected(boolean byUser) {
            // Only a selection made by the user shows the loading dialog and closes the menu; in
            // multi-course mode, closing the menu runs the OnClosedListener, which compares the
            // selection with the current course and switches if they differ.
            if (byUser) {
                mContextDelegate.showDialog(LoadingDataDialog.class);
                slidingMenu.showContent();
            }
        }

        @Override
        public void onRankClick() {
            getStatistics().logHomeButtonClick("排行榜");
            ActivityUtils.toRankBrowse(getActivity(), getCurrentCourseId(),
                    CourseSetUrl.getTibaUrl(), CourseSetUrl.getXuebaUrl(), true);
        }

        @Override
        public void onSearchClick() {
            getStatistics().logHomeButtonClick("搜索");
            ActivityUtils.toSearch(getActivity(), true);
        }

        @Override
        public void onScanClick() {
            getStatistics().logHomeButtonClick("扫描答题卡");
            // The first scan tap opens the help screen and records that it was shown; later taps
            // go straight to the scanner.
            if (getCommonLogic().isScanHelpTipShowed()) {
                ActivityUtils.toScan(getActivity(), getCurrentCourseId(), true);
            } else {
                getCommonLogic().setScanHelpTipShowed();
                ActivityUtils.toScanHelp(getActivity(), getCurrentCourseId(), true);
            }
        }

        @Override
        public void onPayClick() {
            getStatistics().logHomeButtonClick("续费");
            ActivityUtils.toProduct(getActivity(), true);
        }

        @Override
        public void onUserCenterClick() {
            getStatistics().logHomeButtonClick("个人中心");
            ActivityUtils.toProfile(getActivity(), true);
        }

        @Override
        public void onSettingClick() {
            getStatistics().logHomeButtonClick("设置");
            ActivityUtils.toSettingActivity(getActivity(), true);
        }
    };

    /**
     * Each call creates and attaches a new SlidingMenu and replaces slidingView, so the listeners
     * below always refer to the view built in the same call.
     */
    private void initSlidingMenu() {
        slidingMenu = new SlidingMenu(this);
        // A loaded course list decides by its size, as onCourseArrayUpdated does (which calls this
        // again when the size crosses one); before one is loaded, the config does.
        int courseCount = getCourseManager().getCourseConfigs().length;
        // Example: 3 loaded configs pick the multi-course view and 1 picks the single-course view;
        // with 0 loaded, isMultiCourse() decides.
        if (courseCount > 0 ? courseCount > 1 : isMultiCourse()) {
            slidingView = new MultiCourseHomeSlidingView(this, slidingViewDelegate);
            final MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
            slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_multi_course);
            slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
                @Override
                public void onClosed() {
                    // Example: configs [A, hidden B, C] map to [0, -1, 1]; with C current (mapped
                    // to 1) and list position 0 selected, the values differ and A becomes the
                    // current course.
                    if (multiSlidingView.getSelected() != courseIndex2ListIndex[getCourseManager().getCurrentCourseIndex()]) {
                        int newIndex = multiSlidingView.getSelected();
                        getStatistics().logHomeButtonClick("切换课程");
                        getStatistics().logHomeCourseClick(courseList.get(newIndex).getName());
                        setCourseIndex(newIndex);
                    }
                }
            });
        } else {
            slidingView = new SingleCourseHomeSlidingView(this, slidingViewDelegate);
            slidingMenu.setBehindWidthRes(R.dimen.slidingmenu_width_single_course);
        }
        // Opening the menu marks it visited in CommonLogic and then re-renders the new marker from
        // CommonLogic's current state.
        slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
            @Override
            public void onOpen() {
                getCommonLogic().setHomeSlidingVisited();
                renderSlidingNewView();
                getStatistics().logHomeButtonClick("侧边栏");
            }
        });
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setFadeDegree(0.6f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT, false, true);
        slidingMenu.setMenu(slidingView);
    }

    /**
     * Set course by list index. Used for multi course mode only.
     */
    private void setCourseIndex(int listIndex) {
        // Translates the list position back to the index CourseManager uses.
        int courseIndex = listIndex2CourseIndex(listIndex);
        // When setCurrentCourseIndex returns false, onCourseChanged is not called.
        if (getCourseManager().setCurrentCourseIndex(courseIndex)) {
            onCourseChanged();
        }
    }

    /**
     * Linear reverse lookup in courseIndex2ListIndex; a list index found in no entry maps to
     * course 0. Example: mapping [0, -1, 1] turns list index 1 into course index 2.
     */
    private int listIndex2CourseIndex(int listIndex) {
        int courseIndex = 0;
        for (int i = 0; i < courseIndex2ListIndex.length; ++i) {
            if (courseIndex2ListIndex[i] == listIndex) {
                courseIndex = i;
                break;
            }
        }
        return courseIndex;
    }

    @Override
    public void onCourseLoadSuccess() {
        onCourseArrayUpdated();
        onCourseChanged();
        showSlidingMenuIfNeeded();
    }

    private void onCourseArrayUpdated() {
        CourseConfig[] configs = getCourseManager().getCourseConfigs();
        // Reallocated only when the config count changes; otherwise the existing entries are
        // overwritten in multi-course mode below.
        if (courseIndex2ListIndex == null || courseIndex2ListIndex.length != configs.length) {
            courseIndex2ListIndex = new int[configs.length];
        }

        // Check whether need to reinitialize the sliding menu
        if ((slidingView instanceof MultiCourseHomeSlidingView) != (configs.length > 1)) {
            initSlidingMenu();
        }

        // reset course list if it's multi course mode
        if (configs.length > 1) {
            // Read before the list is rebuilt so the stored course can be checked against the new
            // hidden flags.
            int courseIndex = getCourseManager().getCurrentCourseIndex();
            int currIndex = 0;
            courseList.clear();
            int currentFirstCourse = -1;
            for (int i = 0; i < configs.length; ++i) {
                if (!configs[i].getHidden()) {
                    if (currentFirstCourse < 0) {
                        currentFirstCourse = i;
                    }
                    courseList.add(configs[i]);
                    courseIndex2ListIndex[i] = currIndex++;
                } else {
                    courseIndex2ListIndex[i] = -1;
                }
            }
            // Example: configs [hidden A, B, C] with current index 0 give mapping [-1, 0, 1];
            // course 0 is hidden, so the current course falls back to index 1 at list position 0.
            int courseListIndex = courseIndex2ListIndex[courseIndex];
            if (courseListIndex < 0) {
                // fallback to first course
                courseIndex = currentFirstCourse;
                courseListIndex = 0;
            }
            // Written back so CourseManager holds the fallback when the stored course is hidden;
            // the return value is ignored, and onCourseChanged is called by onCourseLoadSuccess,
            // not from here.
            getCourseManager().setCurrentCourseIndex(courseIndex);

            MultiCourseHomeSlidingView multiSlidingView = (MultiCourseHomeSlidingView) slidingView;
            // Renders the rows first, then passes the list position of the current course.
            multiSlidingView.renderCourseList(courseList);
            multiSlidingView.renderCourseList(courseListIndex);
        }
    }

    /**
     * The app config's flag is the default; once CourseLogic holds any courses, its own answer
     * replaces it.
     */
    protected boolean isMultiCourse() {
        boolean isMultiCourse = AppConfig.getInstance().getConfig().isMultiCourse();
        if (!CollectionUtils.isEmpty(getCourseLogic().getAll())) {
            isMultiCourse = getCourseLogic().isMultiCourse();
        }

        return isMultiCourse;
    }

    private void showSlidingMenuIfNeeded() {
        // The flag is set before the show is scheduled, so a repeat load within the one-second
        // delay does not schedule a second show.
        if (!getCommonLogic().isSlidingMenuShowed()) {
            getCommonLogic().setSlidingMenuShowed();
            slidingMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    slidingMenu.showMenu();
                }
            }, 1000);
        }
    }

    protected abstract void onCourseChanged();

    protected abstract void renderViewWithUser();

    protected abstract void renderNotificaiton();

    protected CourseManager getCourseManager() {
        return getActivityDelegate().getCourseManager();
    }

    protected int getCurrentCourseId() {
        return getCourseManager().getCurrentCourseId();
    }

    protected CourseConfig getCurrentCourseConfig() {
        return getCourseManager().getCurrentCourseConfig();
    }

    protected void toggleSlidingMenu() {
        slidingMenu.toggle();
    }

    protected void showExpiredTip() {
        UIUtils.toast(getActivity(), R.string.tip_cant_exercise_for_expired);
    }

    private void toggleRank() {
        slidingView.toggleRank();
    }

    private void renderSettingTip() {
        slidingView.renderSettingTip();
    }

    protected void renderProfileTip() {
        // Also refreshes the new marker outside the menu, so every caller of this method updates
        // both.
        slidingView.renderProfileTip();
        renderSlidingNewView();
    }

    private void renderSlidingNewView() {
        // Reads the CommonLogic singleton directly rather than through getCommonLogic().
        slidingNewView.setVisibility(CommonLogic.getInstance().isHomeSlidingHasNew() ? View.VISIBLE : View.GONE);
    }

    private HomeActivityDelegate getActivityDelegate() {
        // The cast relies on createLifecycleDelegate returning a HomeActivityDelegate. A subclass
        // that overrides it must keep that.
        return (HomeActivityDelegate) mContextDelegate;
    }

    /**
     * Shown when the user picks a course in the menu; it adds nothing to ProgressDialogFragment.
     */
    public static class LoadingDataDialog extends ProgressDialogFragment {

    }

    /**
     * Uses the same message string that showExpiredTip shows as a toast.
     */
    public static class ExerciseExpiredWarningDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.tip_cant_exercise_for_expired);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return getString(R.string.cant_exercise_recharge);
        }

        @Override
        protected String getNegativeButtonLabel() {
            return " 取消 ";
        }
    }

    /**
     * Shown from onResume; its button clicks and cancellation come back as broadcasts handled in
     * onBroadcast.
     */
    public static class PromotionDialog extends AlertDialogFragment {

        @Override
        protected String getMessage() {
            return getString(R.string.promotion_dialog_msg);
        }

        @Override
        protected String getPositiveButtonLabel() {
            return "给小猿好评 (๑> ₃ <)";
        }

        @Override
        protected String getNegativeButtonLabel() {
            return "下次吧";
        }

        @Override
        protected boolean cancelable() {
            return false;
        }
    }

}

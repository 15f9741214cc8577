/*
 * Hosts the home page of one article training. onCreate and onNewIntent load the selected training
 * through a repository view model held at activity scope, and loadDetail spreads the result over
 * the header, teacher, notices, episodes and phase tabs. Each phase page is a PhaseFragment, found
 * again by the ViewPager's fragment tag; selectTarget uses these tags to jump to a phase, task or
 * step, and onPhaseFinished uses them to reset the following phase. If the repository returns its
 * empty marker, the user is sent to the sale guide instead. A read-notice broadcast prunes the
 * cached notices and redraws the notice banner.
 */
package com.vallenix.android.module.article_training.home;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.PrefixEpisode;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingDetail;
import com.vallenix.android.module.article_training.home.data.ArticleTrainingSummary;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseDetail;
import com.vallenix.android.module.article_training.home.data.TrainingPhaseSummary;
import com.vallenix.android.module.article_training.home.phase.PhaseFragment;
import com.vallenix.android.module.article_training.home.plan.TrainingPlan;
import com.vallenix.android.module.notification_center.list.Notice;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.ui.tablayout.TabLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

import unnamed.ArticleTrainingHistoryDialog;
import unnamed.ArticleTrainingRepository;
import unnamed.BroadcastRegistry;
import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.EpisodeAdapter;
import unnamed.NoticeLocationBannerAdapter;
import unnamed.PhasePagerAdapter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StepReadStore;
import unnamed.TrainingPlanDialog;
import unnamed.UnreadCounter;
import unnamed.ViewBinder;
import androidx.lifecycle.ViewModelProviders;
import unnamed.WindowUtils;

public class TrainingHomeActivity extends BaseActivity {

    /**
     * Starts at -1 and is replaced by the loaded detail's id. onNewIntent compares it with the
     * repository's selected id to decide whether to reload.
     */
    @RequestParam
    @PathVariable
    long userTrainingId = -1;
    @RequestParam
    String tiCourse = "shenlun";

    /**
     * Target ids are 0 when the route gives no target; a target is acted on only if one of the
     * three is nonzero.
     */
    @PathVariable
    long targetPhaseId;
    @PathVariable
    long targetTaskId;
    @PathVariable
    long targetStepId;
    @BindView(R.id.root_container)
    View root;
    private ViewBinder viewFinder;
    private ViewPager phaseViewPager;
    private ArticleTrainingRepository viewModel;

    /**
     * Holds the teacher's id while the chat screen is open. The next onResume uses it to refresh
     * the unread badge once, then resets it to 0.
     */
    private int teacherUserId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) ties the repository to this activity, so the cached detail
        // can be shared by the methods below.
        viewModel = ViewModelProviders.of(this).get(ArticleTrainingRepository.class);
        viewFinder = new ViewBinder(root);
        viewFinder.setClick(R.id.back, this::onBackClick);
        loadDetail();
    }

    private void onBackClick(View v) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must run before injectFromIntent so that the route fields are filled from the
        // new intent, not the old one.
        setIntent(intent);
        Router.getInstance().injectFromIntent(this);
        // A different training id reloads the whole page. With the same id, only the target is
        // applied: for example, targetPhaseId 5 with the other ids at 0 calls selectTarget(5, 0,
        // 0).
        if (userTrainingId != viewModel.getSelectedId()) {
            loadDetail();
        } else if (targetPhaseId != 0 || targetTaskId != 0 || targetStepId != 0) {
            selectTarget(targetPhaseId, targetTaskId, targetStepId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only when coming back from a chat opened by onTeacherImClick.
        if (teacherUserId != 0) {
            loadUnreadCount(teacherUserId);
            teacherUserId = 0;
        }
    }

    private void loadDetail() {
        // The progress dialog is dismissed in disposeSubscription, whether the load succeeds or
        // fails.
        dialogManager.showProgress(this, "");
        // The prefix and id are given to the repository before the load, so it loads the training
        // this screen was routed to.
        viewModel.setPrefix(tiCourse);
        viewModel.setSelectedId(userTrainingId);
        viewModel.loadSelectedDetail().subscribe(new ApiObserverNew<ArticleTrainingDetail>(this) {
            @Override
            public void onData(ArticleTrainingDetail detail) {
                // This is an identity check against the repository's marker object: it means there
                // is no training to show, so the sale guide opens and this screen closes.
                if (detail == ArticleTrainingRepository.EMPTY_DETAIL) {
                    TrainingHomeActivity.this.openSaleGuide();
                    TrainingHomeActivity.this.finish();
                    return;
                }
                // Replacing the -1 default with the real id keeps the onNewIntent comparison
                // correct and lets the history dialog mark the current training.
                TrainingHomeActivity.this.userTrainingId = detail.getId();
                StepReadStore.setScope(detail.getId());
                TrainingHomeActivity.this.bindDetail(detail);
            }

            @Override
            public void disposeSubscription() {
                TrainingHomeActivity.this.dialogManager.dismissProgress();
            }
        });
    }

    private void bindDetail(ArticleTrainingDetail detail) {
        if (detail == null) {
            return;
        }
        bindHeader(detail);
        bindTeacher(detail.getTeacher());
        bindNotices(detail.getNoticeLocation(), detail.getNotices());
        bindEpisodes(detail.getEpisodes());
        bindPhases(detail.getPhases());
    }

    private void bindHeader(ArticleTrainingDetail detail) {
        ImageView backView = (ImageView) viewFinder.findView(R.id.back);
        TextView titleView = (TextView) viewFinder.findView(R.id.learning_title);
        titleView.setText(detail.getStudyTitle());
        ImageView planView = (ImageView) viewFinder.findView(R.id.plan);
        planView.setOnClickListener(this::onPlanClick);
        ImageView historyView = (ImageView) viewFinder.findView(R.id.history);
        historyView.setOnClickListener(this::onHistoryClick);

        View topBar = viewFinder.findView(R.id.top_bar);
        NestedScrollView scrollView = (NestedScrollView) viewFinder.findView(R.id.scroll_view);
        scrollView.setOnScrollChangeListener(
                (NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> updateTitleBarStyle(
                        topBar,
                        backView,
                        titleView,
                        planView,
                        historyView,
                        v,
                        scrollX,
                        scrollY,
                        oldScrollX,
                        oldScrollY)
        );

        // Once the top bar is measured, place the teacher avatar just below it
        topBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Early layout passes can report a height of 0. The listener stays attached until
                // the bar is measured and is then removed, so the margin is set only once.
                if (topBar.getHeight() == 0) {
                    return;
                }
                topBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                View trainerAvatar = TrainingHomeActivity.this.viewFinder.findView(R.id.teacher_avatar);
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) trainerAvatar.getLayoutParams();
                // The avatar is moved up 10dp into the bar. For example, a 168px bar at density 3
                // (dp(10) = 30px) gives a top margin of 138px.
                layoutParams.topMargin = topBar.getHeight() - DimenUtils.dp(10);
                trainerAvatar.setLayoutParams(layoutParams);
            }
        });
    }

    private void onPlanClick(View v) {
        showTrainingPlan();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onHistoryClick(View v) {
        showSwitchDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateTitleBarStyle(
            View topBar,
            ImageView backView, TextView titleView,
            ImageView planView, ImageView historyView,
            NestedScrollView scrollView, int scrollX, int totalScrollY, int oldScrollX, int oldScrollY) {
        // Within 3dp of the top, the bar is transparent with white icons and a light status bar,
        // as set in initStatusBar. Past that, the bar turns white with dark icons, and
        // setClickable(true) makes it consume touches instead of passing them to the content
        // underneath.
        if (totalScrollY <= DimenUtils.dp(3)) {
            WindowUtils.setLightStatusBar(getWindow());
            topBar.setBackgroundColor(0);
            topBar.setClickable(false);
            backView.setImageResource(R.drawable.title_bar_back_white);
            titleView.setTextColor(Color.WHITE);
            planView.setColorFilter(Color.WHITE);
            historyView.setColorFilter(Color.WHITE);
        } else {
            WindowUtils.setDarkStatusBar(getWindow());
            topBar.setClickable(true);
            topBar.setBackgroundColor(Color.WHITE);
            backView.setImageResource(R.drawable.title_bar_back);
            titleView.setTextColor(0xff1b2126);
            planView.setColorFilter(0xff1b2126);
            historyView.setColorFilter(0xff1b2126);
        }
    }

    private void bindTeacher(Teacher teacher) {
        if (teacher == null) {
            return;
        }
        viewFinder
                .setText(R.id.teacher_name, teacher.getName())
                .loadImage(
                        R.id.teacher_avatar, 
                        teacher.getAvatarUrl(DimenUtils.dp(50), DimenUtils.dp(50)),
                        R.drawable.user_avatar_default,
                        true
                )
                .setClick(R.id.im_entry, v -> onTeacherImClick(teacher, v));
        loadUnreadCount(teacher.getUserId());
    }

    private void onTeacherImClick(Teacher teacher, View v) {
        // Stored so that onResume refreshes this teacher's unread badge after the chat closes.
        teacherUserId = teacher.getUserId();
        Router.getInstance().open(this, String.format("/im/chat/%s", teacher.getUserId()));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void loadUnreadCount(int teacherUserId) {
        UnreadCounter.getInstance().loadUnreadForPeer(String.valueOf(teacherUserId), this::showUnreadCount);
    }

    private Boolean showUnreadCount(Integer unreadCount) {
        // A count of 0 hides the badge, and counts above 99 show as "99+"; for example, 150 shows
        // "99+".
        viewFinder
                .setVisible(R.id.unread_count, unreadCount > 0)
                .setText(R.id.unread_count, unreadCount > 99 ? "99+" : String.valueOf(unreadCount));
        return true;
    }

    private void bindNotices(ArticleTrainingDetail.NoticeLocation location, List<Notice> notices) {
        viewFinder
                .setClick(R.id.notice_container, (v -> onNoticeClick(location, v)))
                .setVisible(R.id.notice_red_dot, !CollectionUtils.isEmpty(notices));
        Banner banner = (Banner) viewFinder.findView(R.id.notice_banner);
        List<String> briefList = new ArrayList<>();
        // When there are no notices, a single placeholder line is shown so the banner is never
        // empty.
        if (CollectionUtils.isEmpty(notices)) {
            briefList.add("暂无通知");
        } else {
            for (Notice o : notices) {
                briefList.add(o.getBrief());
            }
        }
        banner.setAdapter(new NoticeLocationBannerAdapter(location, briefList));
    }

    private void onNoticeClick(ArticleTrainingDetail.NoticeLocation location, View v) {
        Router.getInstance().open(this, new RouteRequest.RouteRequestBuilder()
                .setUrl("/articleTraining/notices")
                .putParam("location", location.getLocation())
                .putParam("locationId", location.getLocationId())
                .build()
        );
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void bindEpisodes(List<PrefixEpisode> episodes) {
        RecyclerView recyclerView = (RecyclerView) viewFinder.findView(R.id.episode_list);
        if (CollectionUtils.isEmpty(episodes)) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            EpisodeAdapter.setupHorizontalLayout(recyclerView);
            recyclerView.setAdapter(new EpisodeAdapter(episodes));
        }
    }

    private void bindPhases(List<TrainingPhaseSummary> phases) {
        TabLayout tabLayout = (TabLayout) viewFinder.findView(R.id.phase_tab_layout);
        phaseViewPager = (ViewPager) viewFinder.findView(R.id.phase_view_pager);
        // Phase fragments from an earlier load are removed first. Otherwise fragments already
        // registered under the same pager tags could be reused for the new phase list.
        removePhaseFragments();
        // All phases are kept alive off-screen, so each phase's fragment stays registered under
        // its tag for selectTarget and onPhaseFinished.
        phaseViewPager.setOffscreenPageLimit(phases.size());
        phaseViewPager.setAdapter(new PhasePagerAdapter(getSupportFragmentManager(), phases, this::onPhaseFinished));
        tabLayout.setupWithViewPager(phaseViewPager);

        // A target that came with the route is applied once the pages and tabs are set up.
        if (targetPhaseId != 0 || targetTaskId != 0 || targetStepId != 0) {
            selectTarget(targetPhaseId, targetTaskId, targetStepId);
        }
    }

    private void removePhaseFragments() {
        FragmentManager manager = getSupportFragmentManager();
        List<Fragment> list = manager.getFragments();
        // When the manager holds no fragments, no transaction is started.
        if (list.size() > 0) {
            FragmentTransaction ft = manager.beginTransaction();
            for (Fragment f : list) {
                if (f instanceof PhaseFragment) {
                    ft.remove(f);
                }
            }
            ft.commit();
        }
    }

    private void showTrainingPlan() {
        dialogManager.showProgress(this, "");
        viewModel.loadPlan().subscribe(new ApiObserverNew<TrainingPlan>() {
            @Override
            public void onData(TrainingPlan trainingPlan) {
                TrainingHomeActivity.this.dialogManager.dismissProgress();
                // When the user picks an entry in the plan dialog, selectTarget is called with
                // that phase, task and step.
                new TrainingPlanDialog(TrainingHomeActivity.this.getSelf(), trainingPlan, TrainingHomeActivity.this::selectTarget).show();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                TrainingHomeActivity.this.dialogManager.dismissProgress();
            }
        });
    }

    private void selectTarget(long phaseId, long taskId, long stepId) {
        ArticleTrainingDetail detail = viewModel.getDetail();
        // The phase's index in the detail list is used as its page index when building the
        // fragment tag.
        for (int i = 0; i < detail.getPhases().size(); i++) {
            TrainingPhaseSummary phase = detail.getPhases().get(i);
            if (phase.getId() == phaseId) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getPageFragmentTag(phaseViewPager, i));
                if (fragment instanceof PhaseFragment) {
                    PhaseFragment phaseFragment = (PhaseFragment) fragment;
                    // The scroll target is set before any load or page change. If the phase is
                    // already the current page, it is reloaded directly; otherwise only the page
                    // is switched. An unknown phase id, or a page with no fragment yet, does
                    // nothing.
                    phaseFragment.setScrollTarget(taskId, stepId, this::scrollToOffset);
                    if (i == phaseViewPager.getCurrentItem()) {
                        phaseFragment.loadPhase();
                    } else {
                        phaseViewPager.setCurrentItem(i);
                    }
                }
                break;
            }
        }
    }

    private void scrollToOffset(int offset) {
        NestedScrollView scrollView = (NestedScrollView) viewFinder.findView(R.id.scroll_view);
        // The offset is added to the current scroll, less the top bar height and an 11dp gap. For
        // example, offset 900, scrollY 300, a 150px bar and dp(11) = 33 give 900 + 300 − 150 − 33
        // = 1017.
        int targetY = offset + scrollView.getScrollY() - viewFinder.findView(R.id.top_bar).getHeight() - DimenUtils.dp(11);
        scrollView.smoothScrollTo(0, targetY);
    }

    private void onPhaseFinished(TrainingPhaseDetail phaseDetail) {
        ArticleTrainingDetail detail = viewModel.getDetail();
        // The loop stops before the last phase because only phases that have a following phase
        // need handling.
        for (int i = 0; i < detail.getPhases().size() - 1; i++) {
            TrainingPhaseSummary phase = detail.getPhases().get(i);
            if (phase.getId() == phaseDetail.getId()) {
                Fragment fragment = getSupportFragmentManager().findFragmentByTag(getPageFragmentTag(phaseViewPager, i + 1));
                if (fragment instanceof PhaseFragment) {
                    ((PhaseFragment) fragment).clearPhaseDetail();
                    viewModel.evictPhase(detail.getPhases().get(i + 1).getId());
                }
                break;
            }
        }
    }

    private void showSwitchDialog() {
        dialogManager.showProgress(getSelf(), "");
        viewModel.loadSummaries(tiCourse).subscribe(new ApiObserverNew<List<ArticleTrainingSummary>>(this) {

            @Override
            public void onData(List<ArticleTrainingSummary> articleTrainingSummaries) {
                TrainingHomeActivity.this.dialogManager.dismissProgress();
                // The current training id is passed so the dialog can tell which entry is already
                // open.
                new ArticleTrainingHistoryDialog(TrainingHomeActivity.this.getSelf(), TrainingHomeActivity.this.userTrainingId, articleTrainingSummaries, new ArticleTrainingHistoryDialog.HistorySelectListener() {
                    @Override
                    public void onSelect(long id) {
                        Router.getInstance().open(TrainingHomeActivity.this.getSelf(), new RouteRequest.RouteRequestBuilder()
                                .setUrl("/articleTraining/home")
                                .putParam("tiCourse", TrainingHomeActivity.this.tiCourse)
                                .putParam("userTrainingId", id)
                                .build()
                        );
                    }

                    @Override
                    public void onBuyMore() {
                        TrainingHomeActivity.this.openSaleGuide();
                    }
                }).show();
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                TrainingHomeActivity.this.dialogManager.dismissProgress();
            }
        });
    }

    private void openSaleGuide() {
        Router.getInstance().open(getSelf(), new RouteRequest.RouteRequestBuilder()
            .setUrl("/sale/guide/center/articletraining")
            .putParam("tiCourse", tiCourse)
            .build()
        );
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("article_training_read_notice", this::onNoticeRead);
    }

    private void onNoticeRead(Intent intent) {
        // The broadcast can arrive before the detail has loaded; in that case it is ignored.
        if (intent == null || viewModel == null || viewModel.getDetail() == null) {
            return;
        }
        // If the extra is missing, -1 is used as the notice id.
        long noticeId = intent.getLongExtra("notice_id", -1);
        ArticleTrainingDetail detail = viewModel.getDetail();
        List<Notice> notices = detail.getNotices();
        // Only the first notice with a matching id is removed. The list is the cached detail's
        // own, so the repository's copy changes too before the banner is redrawn.
        for (int i = 0; i < notices.size(); i++) {
            Notice notice = notices.get(i);
            if (notice.getId() == noticeId) {
                notices.remove(i);
                break;
            }
        }
        bindNotices(detail.getNoticeLocation(), notices);
    }

    @Override
    public void initStatusBar() {
        // Starts with a transparent, light status bar to match the unscrolled style in
        // updateTitleBarStyle.
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.article_training_home_activity;
    }

    public static String getPageFragmentTag(ViewPager viewPager, int index) {
        // Builds tags in the form "android:switcher:<pager id>:<index>"; for example, pager id 100
        // and index 2 give "android:switcher:100:2". The pager adapter must tag its fragments the
        // same way for lookups here to succeed.
        return "android:switcher:" + viewPager.getId() + ":" + index;
    }

}

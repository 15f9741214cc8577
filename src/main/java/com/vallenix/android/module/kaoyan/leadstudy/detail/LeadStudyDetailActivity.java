/*
 * Shows one study camp's detail screen: a header, a horizontal day calendar, a task list and a
 * tips line, all backed by LeadStudyViewModel. Loading is chained: onResume requests the detail,
 * each detail update requests the calendar, and each calendar update requests the tasks, so any
 * reload of the detail refreshes all three. Task completion, comment submission and several dialog
 * callbacks call loadDetail to restart that chain. One-time dialogs are gated by boolean flags in
 * PrefStore under keys built from the user id, the camp id and sometimes a day, and the
 * daily-finished flag also gates the camp-succeeded dialog. Scrolling fades the title bar from
 * transparent to white.
 */
package com.vallenix.android.module.kaoyan.leadstudy.detail;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.kaoyan.common.multioccupied.MultiOccupiedLogic;
import com.vallenix.android.module.kaoyan.leadstudy.R;
import com.vallenix.android.module.kaoyan.leadstudy.api.KaoyanLeadStudyApis;
import com.vallenix.android.module.kaoyan.leadstudy.detail.calendar.data.LeadStudyCalendar;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.LeadStudyTask;
import com.vallenix.android.module.kaoyan.leadstudy.detail.task.data.Task;
import com.vallenix.android.module.kaoyan.leadstudy.home.data.LeadStudyCamp;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import unnamed.CollectionUtils2;
import unnamed.CalendarAdapter;
import unnamed.CollectionUtils;
import unnamed.Consumer;
import unnamed.DensityUtils;
import unnamed.DialogParams;
import unnamed.KaoyanRouter;
import unnamed.LeadStudyDialogs;
import unnamed.LeadStudyViewModel;
import unnamed.ListTitleViews;
import unnamed.PrefStore;
import unnamed.StatLogger;
import unnamed.LeadStudyTaskListAdapter;
import unnamed.TaskRouter;
import unnamed.UserManager;
import unnamed.ViewHelper;
import unnamed.WindowUtils;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import androidx.lifecycle.ViewModelProviders;

public class LeadStudyDetailActivity extends BaseActivity {

    @BindView(R.id.top_bar)
    View topBar;
    @BindView(R.id.title_bar)
    TitleBar titleBar;
    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    /**
     * Defaults to -1; onDetailLoaded overwrites it with the detail's id, so dialog keys, task
     * actions and the camp selector use the server's id even when the screen was opened by
     * contentId alone.
     */
    @RequestParam
    private int campId = -1;
    @RequestParam
    private long contentId = -1L;
    /**
     * Entry-point value; only 88 has meaning here, where it enables the one-time guide dialog.
     */
    @RequestParam
    private int from;
    @PathVariable
    private String tiCourse;

    private ViewHelper viewHelper;
    private LeadStudyViewModel viewModel;

    @Override
    public int getLayoutId() {
        return R.layout.kaoyan_leadstudy_detail_acticity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both ids keep their -1 defaults unless the router supplies them; unless at least one
        // passes CollectionUtils2.isPositive, the screen shows an error toast and closes before
        // any view model or observer is created.
        if (!CollectionUtils2.isPositive(campId) && !CollectionUtils2.isPositive(contentId)) {
            ToastUtils.showShort("参数错误，非法访问");
            finish();
            return;
        }

        // Later setText, setVisible and getView calls find their views by id under this content
        // root.
        this.viewHelper = new ViewHelper(findViewById(android.R.id.content));
        // The factory gets the course, both ids, the loading-dialog callback and a method
        // reference that builds the multi-occupied dialog parameters on demand, so the view model
        // can raise both kinds of dialog.
        this.viewModel = ViewModelProviders
                .of(this, new LeadStudyViewModel.LeadStudyViewModelFactory(tiCourse, campId, contentId, createLoadingListener(), this::createMultiOccupiedHandler)).get(LeadStudyViewModel.class);
        // Only styling and observers are set up here; the first data request comes from onResume.
        initScrollBehavior();
        observeData();

        StatLogger.logEvent(10018005L, new Object[0]);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a task or sale-guide screen reloads the detail
        // and, through the observers, the calendar and tasks.
        viewModel.loadDetail();
    }

    /**
     * The bar starts transparent over a translucent status bar with white icons, matching the
     * state onScrollChanged gives for a scroll of zero.
     */
    private void initScrollBehavior() {
        WindowUtils.setTranslucentStatusBar(getWindow());
        WindowUtils.setStatusBarIconsWhite(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        topBar.setBackgroundColor(Color.TRANSPARENT);
        scrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
    }

    /**
     * Up to 20dp of scroll the status bar icons, title, right text and icons are white; past it
     * they all switch to black. The background alpha rises linearly between the 20dp and 100dp
     * marks.
     */
    private void onScrollChanged(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        int topOffset = DensityUtils.dp2px(20);
        int bottomOffset = DensityUtils.dp2px(100);
        if (scrollY <= topOffset) {
            WindowUtils.setStatusBarIconsWhite(getWindow());
            titleBar.setTitleColor(R.color.fb_white);
            titleBar.setRightTextColor(R.color.fb_white);
            titleBar.setRightImageRes(R.drawable.kaoyan_leadstudy_history_icon);
            titleBar.setBackImageRes(R.drawable.title_bar_back_white);
        } else {
            WindowUtils.setStatusBarIconsBlack(getWindow());
            titleBar.setTitleColor(R.color.fb_black);
            titleBar.setRightTextColor(R.color.fb_black);
            titleBar.setRightImageRes(R.drawable.kaoyan_leadstudy_history_icon_black);
            titleBar.setBackImageRes(R.drawable.title_bar_back);
        }

        // Integer math: at a density of 1 (20px and 100px), scrollY 60 gives (60-20)*255/80 = 127,
        // scrollY 100 gives 255, and anything at or below 20 gives 0 because max clamps the
        // negative difference; min caps longer scrolls at 255.
        int alpha = Math.min(255, Math.max((scrollY - topOffset), 0) * 255 / (bottomOffset - topOffset));
        int color = Color.argb(alpha, 255, 255, 255);
        topBar.setBackgroundColor(color);
        titleBar.setBackgroundColor(color);
    }

    /**
     * The task list is set up before the calendar, but both only register observers; the actual
     * loads come from the detail and calendar observers.
     */
    private void observeData() {
        viewModel.getDetailLiveData().observe(this, this::onDetailLoaded);
        setupTaskList();
        setupCalendar();
    }

    /**
     * Each detail emission re-runs all of this, including replacing the title-bar listener and
     * checking the guide dialog, and ends by requesting the calendar, which in turn requests
     * tasks.
     */
    private void onDetailLoaded(LeadStudyDetail detail) {
        // Keeps the field in step with the server's id; later PrefStore keys, TaskRouter actions
        // and the camp selector all read it.
        campId = detail.getId();
        showGuildDialog(detail.getId(), detail.getWechatMiniAppUrl());
        titleBar.setTitle(detail.getTitle());
        titleBar.setClickListener(new TitleBar.EmptyClickListener() {
            @Override
            public void onRightClick() {
                super.onRightClick();
                // The right title-bar icon opens the camp picker; picking a camp reopens this
                // screen for it, and a purchase choice goes through openCampPurchase.
                LeadStudyDialogs.showCampSelectDialogWithIndex(
                        getSelf(),
                        getDialogManager(),
                        tiCourse,
                        LeadStudyDetailActivity.this::onCampSelected,
                        LeadStudyDetailActivity.this::openCampPurchase,
                        campId);
            }
        });
        bindHeader(detail);
        viewModel.loadCalendar();
    }

    private void setupCalendar() {
        ViewGroup titleContainer = viewHelper.getView(R.id.calendar_title_container);
        titleContainer.addView(ListTitleViews.createListTitle(
                titleContainer,
                R.string.kaoyan_leadstudy_list_title_calendar,
                R.drawable.kaoyan_leadstudy_title_icon_calendar));

        RecyclerView calendarRv = viewHelper.getView(R.id.calendar_container);
        calendarRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        calendarRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first cell gets a negative left inset of 8dp, pulling the row start to
                // the left; other cells keep default offsets.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = -DensityUtils.dp2px(8);
                }
            }
        });
        // Tapping a day goes straight to the view model; the selected-day LiveData then tells the
        // adapter which cell to mark.
        CalendarAdapter calendarAdapter = new CalendarAdapter(viewModel::selectDay);
        calendarRv.setAdapter(calendarAdapter);
        viewModel.getSelectedDayLiveData().observe(this, calendarAdapter::setSelectedDay);
        viewModel.getCalendarLiveData().observe(this, cal -> onCalendarChanged(calendarAdapter, cal));
    }

    /**
     * Every calendar emission also requests tasks, so the task list always follows a fresh
     * calendar.
     */
    private void onCalendarChanged(CalendarAdapter adapter, LeadStudyCalendar calendar) {
        viewModel.loadTask();
        // Days are selectable when there is no detail yet, as CollectionUtils.isEmpty judges it,
        // or when the camp status is above 1; a status of 0 or 1 locks selection.
        boolean canSelect = CollectionUtils.isEmpty(viewModel.getDetailLiveData().getValue())
                || viewModel.getDetailLiveData().getValue().getCampStatus() > 1;
        // runOnUiThread runs at once when already on the main thread and otherwise posts, so the
        // adapter is only touched on the UI thread.
        runOnUiThread(() -> updateCalendar(calendar, adapter, canSelect));
    }

    private void updateCalendar(LeadStudyCalendar calendar, CalendarAdapter adapter, boolean canSelect) {
        bindTips(calendar);
        adapter.setCalendar(calendar, canSelect);
    }

    private void setupTaskList() {
        RecyclerView taskRv = viewHelper.getView(R.id.task_container);
        taskRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        taskRv.setNestedScrollingEnabled(false);
        LeadStudyTaskListAdapter taskListAdapter = new LeadStudyTaskListAdapter(this::onTaskClicked);
        // Negative offsets make task cards overlap: the first item's bottom pulls the next one up
        // by 8dp, and each later item loses 8dp at both top and bottom.
        taskRv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.bottom = -DensityUtils.dp2px(8);
                } else {
                    outRect.top = -DensityUtils.dp2px(8);
                    outRect.bottom = -DensityUtils.dp2px(8);
                }
            }
        });
        taskRv.setAdapter(taskListAdapter);
        viewModel.getTaskLiveData().observe(this, task -> onTasksChanged(taskListAdapter, task));
    }

    private void onTaskClicked(Task task) {
        // TaskRouter performs the task's action and receives completeTask to call with a task id
        // when a task is to be marked done.
        TaskRouter.performTaskAction(this, tiCourse, campId, task, this::completeTask);
    }

    /**
     * Dialogs are decided before the list is refreshed, using the latest calendar and detail
     * values, which can still be null; both dialog methods return early on empty input.
     */
    private void onTasksChanged(LeadStudyTaskListAdapter adapter, LeadStudyTask task) {
        showDailyFinishedDialog(task, viewModel.getCalendarLiveData().getValue());
        showCampStatusDialog(viewModel.getCalendarLiveData().getValue(), viewModel.getDetailLiveData().getValue());
        runOnUiThread(() -> updateTasks(adapter, task));
    }

    private void updateTasks(LeadStudyTaskListAdapter adapter, LeadStudyTask task) {
        adapter.setLeadStudyTask(task);
        // The empty hint is shown only when CollectionUtils.isEmpty reports the task list empty.
        viewHelper.setVisible(R.id.empty_hint, CollectionUtils.isEmpty(task.getTasks()));
    }

    /**
     * Public because the view model factory receives it as a supplier; completeTask also uses it.
     * Refresh reloads the calendar, and so the tasks, while finish closes the screen.
     */
    public DialogParams createMultiOccupiedHandler() {
        return new DialogParams(
                this,
                this,
                dialogManager,
                getString(R.string.kaoyan_leadstudy_camp_detail_multi_occupied_dialog_message),
                this::onRefresh,
                this::onFinish);
    }

    private void onFinish(Void avoid) {
        this.finish();
    }

    private void onRefresh(Void avoid) {
        viewModel.loadCalendar();
    }

    private Consumer<Boolean> createLoadingListener() {
        return this::showLoading;
    }

    /**
     * Driven by the view model's loading callback: true shows a loading dialog with an empty
     * message, false dismisses it.
     */
    private void showLoading(Boolean show) {
        if (show) {
            getDialogManager().showLoading(this, "");
        } else {
            getDialogManager().dismissLoading();
        }
    }

    /**
     * Only user statuses 1, 2 and 3 are handled; any other value leaves the header as it was.
     * Status 1 shows avatars, the participant count and an add-group action; 2 and 3 hide avatars,
     * show their own subtitle, and label the action by whether a comment already exists.
     */
    private void bindHeader(LeadStudyDetail detail) {
        if (detail.getUserStatus() == 1) {
            bindAvatars(detail.getUserHeadImgs());

            viewHelper.setText(R.id.header_tilte, detail.getTarget())
                    .setText(R.id.header_sub_title, String.format(Locale.getDefault(), "%d人已参加", detail.getPeopleCnt()))
                    .setText(R.id.header_action, getString(R.string.kaoyan_leadstudy_camp_detail_add_group))
                    .setVisible(R.id.header_action, true)
                    .setClickListener(R.id.header_action, v -> onAddGroupClick(detail, v));
        } else if (detail.getUserStatus() == 2) {
            bindAvatars(new ArrayList<>());

            viewHelper.setText(R.id.header_tilte, detail.getTarget())
                    .setText(R.id.header_sub_title, getText(R.string.kaoyan_leadstudy_camp_detail_finished))
                    .setText(R.id.header_action, detail.isHasCommented() ? getString(R.string.kaoyan_leadstudy_camp_detail_already_comment) : getString(R.string.kaoyan_leadstudy_camp_detail_comment))
                    .setVisible(R.id.header_action, true)
                    .setClickListener(R.id.header_action, v -> onCommentClick(detail, v));
        } else if (detail.getUserStatus() == 3) {
            bindAvatars(new ArrayList<>());

            viewHelper.setText(R.id.header_tilte, detail.getTarget())
                    .setText(R.id.header_sub_title, getText(R.string.kaoyan_leadstudy_camp_detail_over_time))
                    .setText(R.id.header_action, detail.isHasCommented() ? getString(R.string.kaoyan_leadstudy_camp_detail_already_comment) : getString(R.string.kaoyan_leadstudy_camp_detail_comment))
                    .setVisible(R.id.header_action, true)
                    .setClickListener(R.id.header_action, v -> onOverTimeClick(detail, v));
        }
    }

    /**
     * The add-group dialog uses the detail's mini-app url; the StatLogger event and the Sensors
     * click tracking follow.
     */
    private void onAddGroupClick(LeadStudyDetail detail, View v) {
        LeadStudyDialogs.showCampDialogSticky(this, getDialogManager(), detail.getWechatMiniAppUrl());
        StatLogger.logEvent(10018007L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void onCommentClick(LeadStudyDetail detail, View v) {
        showCommentDialog(detail);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Same steps as onCommentClick; the over-time state also leads to the comment dialog.
     */
    private void onOverTimeClick(LeadStudyDetail detail, View v) {
        showCommentDialog(detail);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Fills up to five fixed avatar slots. With 3 urls, slots 1 to 3 load images and 4 and 5 are
     * hidden; with 7 urls only the first five are used. An empty list hides the whole container.
     */
    private void bindAvatars(List<String> avatarUrls) {
        if (CollectionUtils.isEmpty(avatarUrls)) {
            viewHelper.setVisible(R.id.avatar_container, false);
            return;
        }

        viewHelper.setVisible(R.id.avatar_container, true);

        final int[] avatarIds = new int[]{
                R.id.avatar1, R.id.avatar2, R.id.avatar3, R.id.avatar4, R.id.avatar5
        };
        int count = Math.min(avatarUrls.size(), avatarIds.length);
        // Loops over all five slots rather than just count, so slots left visible by an earlier,
        // longer list get hidden.
        for (int i = 0; i < avatarIds.length; i++) {
            boolean show = i < count;
            viewHelper.setVisible(avatarIds[i], show);
            if (!show) {
                continue;
            }
            viewHelper.loadImage(avatarIds[i], avatarUrls.get(i), R.drawable.user_avatar_default, true);
        }
    }

    /**
     * When no days remain until the attendance award (awayAwardDays of 0 or less), shows the
     * finished tip with an action button; otherwise hides the action and builds a styled sentence
     * from the finished and remaining day counts.
     */
    private void bindTips(LeadStudyCalendar calendar) {
        if (calendar.getAwayAwardDays() <= 0) {
            viewHelper.setText(R.id.tips, getString(R.string.kaoyan_leadstudy_camp_detail_finished_tips))
                    .setVisible(R.id.tips_action, true)
                    .setClickListener(R.id.tips_action, this::onTipsActionClick);
        } else {
            viewHelper.setVisible(R.id.tips_action, false)
                    .setClickListener(R.id.tips_action, LeadStudyDetailActivity::trackClick);
            TextView textView = viewHelper.getView(R.id.tips);
            // SpanUtils applies setBold to the segment just appended, so only the two day counts
            // are bold, with 4dp spaces between pieces; 5 finished and 16 remaining read 已完成
            // 5天，再完成 16天 领全勤奖.
            SpanUtils spanUtils = new SpanUtils()
                    .append("已完成")
                    .appendSpace(DensityUtils.dp2px(4))
                    .append(String.format(Locale.getDefault(), "%d天", calendar.getFinishedDays()))
                    .setBold()
                    .appendSpace(DensityUtils.dp2px(4))
                    .append("，再完成")
                    .appendSpace(DensityUtils.dp2px(4))
                    .append(String.format(Locale.getDefault(), "%d天", calendar.getAwayAwardDays()))
                    .setBold()
                    .appendSpace(DensityUtils.dp2px(4))
                    .append("领全勤奖");
            textView.setText(spanUtils.create());
        }
    }

    private void onTipsActionClick(View v) {
        // requireNonNull throws if the detail is absent; this button only appears after a calendar
        // load, and calendar loads are requested from a loaded detail.
        LeadStudyDialogs.showCampDialogNoCancel(this, getDialogManager(), Objects.requireNonNull(viewModel.getDetailLiveData().getValue()).getWechatMiniAppUrl());
        StatLogger.logEvent(10018011L, new Object[0]);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private static void trackClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Marks a task done on the server: the request runs on the io scheduler and its result is
     * handled on the main thread. Success reloads the detail, which refreshes the calendar and
     * tasks in turn.
     */
    private void completeTask(int taskId) {
        KaoyanLeadStudyApis.create(tiCourse)
                .updateTask(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserverNew<BaseRsp<Boolean>>(this) {
                    @Override
                    public void onData(BaseRsp<Boolean> rsp) {
                        viewModel.loadDetail();
                    }

                    @Override
                    public void handleError(Throwable e) {
                        // A lock error shows the multi-occupied dialog, whose refresh reloads the
                        // calendar and whose finish closes the screen.
                        if (MultiOccupiedLogic.showOccupiedDialogIfLocked(e, createMultiOccupiedHandler())) {
                            // 已展示占用弹框时，不再走默认的错误处理
                            return;
                        }

                        // Any other error gets the base observer's handling plus a retry toast.
                        super.handleError(e);
                        ToastUtils.showShort("完成任务失败，请重试～");
                    }
                });
    }

    private void showGuildDialog(int campId, String wechatMiniAppUrl) {
        String guildDialogKey = String.format(Locale.getDefault(),
                "%s_%d_%d", "module.detail.guild", UserManager.getInstance().getUserId(), campId);
        boolean guildDialogShown = PrefStore
                .get("module.leadstudy", guildDialogKey, false);

        // 从入口 88 进入时，每个用户每个营只展示一次引导弹框
        if (from == 88 && !guildDialogShown) {
            // The flag is written before the dialog opens, so the guide does not reappear for that
            // key even if it is dismissed at once.
            PrefStore.put(("module.leadstudy"), guildDialogKey, true);
            LeadStudyDialogs.showCampDialog(getSelf(), getDialogManager(), wechatMiniAppUrl);
        }
    }

    /**
     * Does nothing unless both calendar and detail are present. For user status 2 the succeeded
     * dialog waits until the daily-finished dialog for the calendar's final day has been recorded,
     * then shows once per user and camp; status 3 shows the failed dialog once per user and camp;
     * other statuses do nothing.
     */
    private void showCampStatusDialog(LeadStudyCalendar calendar, LeadStudyDetail detail) {
        if (CollectionUtils.isEmpty(calendar)
                || CollectionUtils.isEmpty(detail)) {
            return;
        }

        switch (detail.getUserStatus()) {
            case 2:
                // The last calendar entry's day builds the same key format showDailyFinishedDialog
                // writes, so this reads that method's flag.
                LeadStudyCalendar.CalendarDay lastDay = calendar.getCalendar().get(calendar.getCalendar().size() - 1);
                String lastDayDialogKey = String.format(
                        Locale.getDefault(), "%s_%d_%d_%d",
                        "module.camp.daily.finished",
                        UserManager.getInstance().getUserId(),
                        campId,
                        lastDay.getDay());
                boolean finished = PrefStore
                        .get("module.leadstudy", lastDayDialogKey, false);
                // Until that final day's dialog has been shown, the success dialog waits for a
                // later task update.
                if (!finished) {
                    return;
                }

                String succeedDialogKey = String.format(
                        Locale.getDefault(), "%s_%d_%d",
                        "module.camp.finished.succeed",
                        UserManager.getInstance().getUserId(),
                        detail.getId());
                boolean succeedDialogShown = PrefStore
                        .get("module.leadstudy", succeedDialogKey, false);
                if (!succeedDialogShown) {
                    PrefStore.put(("module.leadstudy"), succeedDialogKey, true);
                    // The callback reloads the detail once the dialog reports back.
                    LeadStudyDialogs.showSucceedDialog(
                            this,
                            getDialogManager(),
                            tiCourse,
                            detail,
                            detail.isHasCommented(),
                            this::onCampSucceedCallback);
                }
                break;
            case 3:
                String failedDialogKey = String.format(
                        Locale.getDefault(), "%s_%d_%d",
                        "module.camp.finished.failed",
                        UserManager.getInstance().getUserId(),
                        detail.getId());
                boolean failedDialogShown = PrefStore
                        .get("module.leadstudy", failedDialogKey, false);
                if (!failedDialogShown) {
                    PrefStore.put(("module.leadstudy"), failedDialogKey, true);
                    LeadStudyDialogs.showCampFailedDialog(this, getDialogManager(), detail);
                }
                break;
        }
    }

    private void onCampSucceedCallback(Boolean avoid) {
        viewModel.loadDetail();
    }

    /**
     * Shows the once-per-day completion dialog for the calendar day matching the loaded tasks'
     * date, when that day's status is 2 or more.
     */
    private void showDailyFinishedDialog(LeadStudyTask task, LeadStudyCalendar calendar) {
        if (CollectionUtils.isEmpty(task) || CollectionUtils.isEmpty(calendar)) {
            return;
        }

        int day = 1;
        LeadStudyCalendar.CalendarDay calendarDay = null;
        for (LeadStudyCalendar.CalendarDay cd : calendar.getCalendar()) {
            if (cd.getDay() != task.getDate()) {
                continue;
            }
            // day is 1-based: a match at index 2 gives day 3.
            day += calendar.getCalendar().indexOf(cd);
            calendarDay = cd;
        }

        // No calendar day matching the task date, or a status below 2, means no dialog.
        if (CollectionUtils.isEmpty(calendarDay) || calendarDay.getStatus() < 2) {
            return;
        }

        String dailyDialogKey = String.format(
                Locale.getDefault(), "%s_%d_%d_%d",
                "module.camp.daily.finished",
                UserManager.getInstance().getUserId(),
                campId,
                calendarDay.getDay());
        boolean finished = PrefStore
                .get("module.leadstudy", dailyDialogKey, false);
        if (finished) {
            return;
        }
        // Set before showing; showCampStatusDialog later reads this same key for the final day.
        PrefStore.put("module.leadstudy", dailyDialogKey, true);

        // Passes the 1-based day and the finished-day count; the callback reloads the detail.
        LeadStudyDialogs.showDailyFinishedDialog(this, getDialogManager(), task, day, calendar.getFinishedDays(), this::onDailyFinishedCallback);
    }

    private void onDailyFinishedCallback(Boolean avoid) {
        viewModel.loadDetail();
    }

    /**
     * An already-commented detail opens nothing; the dialog's first callback result is discarded,
     * and a submission reloads the detail so the header label updates.
     */
    private void showCommentDialog(LeadStudyDetail detail) {
        if (detail.isHasCommented()) {
            return;
        }

        LeadStudyDialogs.showCommentDialog(this, getDialogManager(), tiCourse, detail, LeadStudyDetailActivity::ignoreResult, this::onCommentSubmitted);
    }

    private static void ignoreResult(Boolean avoid) {
    }

    private void onCommentSubmitted(Boolean avoid) {
        viewModel.loadDetail();
    }

    /**
     * Opens the chosen camp's detail as a new screen and closes this one.
     */
    private void onCampSelected(LeadStudyCamp camp) {
        KaoyanRouter.openLeadStudyDetailByCamp(this, tiCourse, camp.getId());
        finish();
    }

    private void openCampPurchase(int goodsId) {
        // -1 marks missing purchase data, so a toast is shown instead of routing.
        if (goodsId == -1) {
            ToastUtils.showShort("导购数据错误");
            return;
        }

        KaoyanRouter.openSaleGuide(this, tiCourse, goodsId);
    }

}

/*
 * Shows a lecture's study calendar in two modes: a week strip with its task list, the default, and
 * a vertical pager of month grids with its own task list. onCreate binds the lists, requests the
 * week timetable (hints and teacher card) in the background, then sets up both calendars and
 * selects the earlier of today and the lecture's last day. Selecting a date normalizes it to local
 * midnight, shows cached tasks from dayTasks, or requests them; the first successful response
 * fills both lists. The expand icon switches to month mode with an animated crossfade whose screen
 * offsets are measured once and reused. Back in month mode reverses that animation instead of
 * leaving.
 */
package com.vallenix.android.module.jingpinban.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.module.jingpinban.apis.JPBKeApi;
import com.vallenix.android.module.jingpinban.calendar.view.JpbCalendarView;
import com.vallenix.android.module.jingpinban.calendar.view.VerticalViewPager;
import com.vallenix.android.module.jingpinban.calendar.view.WeekBarView;
import com.vallenix.android.module.jingpinban.common.DayTask;
import com.vallenix.android.module.jingpinban.common.OwnTeacher;
import com.vallenix.android.module.jingpinban.common.Task;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageOptions;
import unnamed.BroadcastRegistry;
import unnamed.EventTracker;
import unnamed.MonthCalendarAdapter;
import unnamed.LectureTaskAdapter;
import unnamed.WeekTaskAdapter;
import unnamed.TextCache;
import unnamed.ExerciseNavigator;
import unnamed.DayStartUtils;
import unnamed.CollectionUtils;
import unnamed.DensityUtils2;
import unnamed.StringUtils2;
import unnamed.ImageLoader;

public class TaskCalendarActivity extends BaseActivity {
    @BindView(R.id.back)
    View backImg;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.teacher_info_container)
    View teacherInfoContainer;
    @BindView(R.id.headmaster_icon)
    ImageView headmasterIcon;
    @BindView(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @BindView(R.id.teacher_name)
    TextView teacherName;
    @BindView(R.id.teacher_project)
    TextView teacherProject;
    @BindView(R.id.chat_icon)
    ImageView chatIcon;
    @BindView(R.id.new_msg_count)
    TextView newMsgCount;

    @BindView(R.id.week_bar)
    View weekBar;
    @BindView(R.id.week_calendar)
    JpbCalendarView weekCalendar;
    @BindView(R.id.week_flag)
    TextView weekFlag;

    @BindView(R.id.calendar_view_pager)
    VerticalViewPager calendarViewPager;

    @BindView(R.id.task_tip)
    TextView taskTip;
    @BindView(R.id.month_text_container)
    View monthTextContainer;
    @BindView(R.id.month_text)
    TextView monthText;
    @BindView(R.id.month_week_bar)
    WeekBarView monthWeekBar;
    @BindView(R.id.expand_icon)
    ImageView expandIcon;

    @BindView(R.id.week_task_list_container)
    View weekTaskListContainer;
    @BindView(R.id.week_empty_view)
    View weekEmptyView;
    @BindView(R.id.week_task_list)
    RecyclerView weekTaskList;

    @BindView(R.id.month_task_list_container)
    View monthTaskListContainer;
    @BindView(R.id.month_task_list_title)
    TextView monthTaskListTitle;
    @BindView(R.id.month_empty_view)
    View monthEmptyView;
    @BindView(R.id.month_task_list)
    RecyclerView monthTaskList;

    /**
     * The router fills lectureId, lectureStartTime and lectureEndTime; they are read from onCreate
     * onward, so they must be present before it runs.
     */
    @PathVariable
    int lectureId;
    @RequestParam
    long lectureStartTime;
    @RequestParam
    long lectureEndTime;

    /**
     * Integer.MIN_VALUE means "not measured yet"; animateViewMode measures these vertical
     * distances on first use and keeps them.
     */
    private int monthTaskListOffset = Integer.MIN_VALUE;
    private int weekCalendarOffset = Integer.MIN_VALUE;
    /**
     * Unlike the two fields above, this offset uses 0 as its "not measured" marker, so a measured
     * distance of exactly 0 is measured again on each call.
     */
    private int monthTextOffset;

    /**
     * Tasks per day, keyed by the day-start millis the server returns. Lookups in onDateSelected
     * use local midnight, so a hit needs both values to match.
     */
    private Map<Long, List<Task>> dayTasks = new HashMap<>();

    /**
     * Turns true after the first successful day load; that first load also fills the list of the
     * mode that is not showing.
     */
    private boolean dayTaskLoaded = false;
    private boolean weekMode = true;
    private WeekTaskTimetable weekTimetable;
    private WeekTaskAdapter weekAdapter;
    private LectureTaskAdapter monthAdapter;
    private MonthCalendarAdapter monthPagerAdapter;
    
    @Override
    public int getLayoutResId() {
        return R.layout.jpb_calendar_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTaskLists must run before initCalendar, because initCalendar ends with
        // onDateSelected, which uses the adapters created there.
        initTitle();
        initTaskLists();
        loadWeekTimetable();
        initCalendar();

        // Logs an event with the text TextCache holds for lectureId.
        EventTracker.logEvent(60010020L, "course", TextCache.getInstance().get(lectureId));
    }

    @Override
    public BroadcastRegistry createBroadcastRegistry() {
        return super.createBroadcastRegistry()
                .addReceiver("action.download.material.succ", intent -> onMaterialDownloaded(intent));
    }

    /**
     * Only the month list is refreshed, presumably so rows that depend on downloaded material
     * redraw; the week list is left as is.
     */
    private void onMaterialDownloaded(Intent intent) {
        if (!"action.download.material.succ".equals(intent.getAction())) {
            return;
        }
        if (monthAdapter != null) {
            monthAdapter.notifyDataSetChanged();
        }
    }
    
    private void initTitle() {
        // The title follows weekMode, so callers change weekMode first and then call this.
        title.setText(weekMode ? "学习计划" : "课程日历");
    }

    private void onBackClick(View view) {
        onBackPressed();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initTaskLists() {
        backImg.setOnClickListener(this::onBackClick);

        weekAdapter = new WeekTaskAdapter(lectureId, new ArrayList<>());
        weekTaskList.setLayoutManager(new LinearLayoutManager(weekTaskList.getContext(), LinearLayoutManager.VERTICAL, false));
        weekTaskList.setAdapter(weekAdapter);

        monthAdapter = new LectureTaskAdapter(lectureId, new ArrayList<>());
        // The month list is built with the week list's context; both belong to this activity.
        monthTaskList.setLayoutManager(new LinearLayoutManager(weekTaskList.getContext(), LinearLayoutManager.VERTICAL, false));
        monthTaskList.setAdapter(monthAdapter);
    }

    private void loadWeekTimetable() {
        // The progress dialog is dismissed on both the data path and the error path.
        dialogManager.showProgress(getSelf(), getString(R.string.loading));
        JPBKeApi.getApi().getWeekTimetable(lectureId)
                .subscribe(new ApiObserverNew<BaseRsp<WeekTaskTimetable>>() {

                    @Override
                    public void onData(BaseRsp<WeekTaskTimetable> rsp) {
                        dialogManager.dismiss();
                        weekTimetable = rsp.getData();
                        showTimetable(weekTimetable);
                    }

                    @Override
                    public void handleError(Throwable e) {
                        dialogManager.dismiss();
                        ToastUtils.showShort(R.string.load_data_fail);
                    }
                });
    }

    private void showTimetable(WeekTaskTimetable timetable) {
        weekFlag.setText(timetable.getLeaningSuggest());
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) monthTextContainer.getLayoutParams();
        // When a progress hint is shown, the month text container is pushed down 24 dp below it;
        // with no hint the margin is reset to 0, so a later call without a hint removes the
        // earlier gap.
        if (!StringUtils2.isEmpty(timetable.getLatestProcessHint())) {
            taskTip.setVisibility(View.VISIBLE);
            taskTip.setText(timetable.getLatestProcessHint());
            layoutParams.topMargin = DensityUtils2.dp2px(24.0F);
        } else {
            taskTip.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        }
        monthTextContainer.setLayoutParams(layoutParams);
        OwnTeacher ownTeacher = timetable.getTeacher();
        // With no teacher, or later no teacher details, the method stops early; the teacher views
        // keep whatever they showed before and the chat icon gets no listener.
        if (ownTeacher == null) {
            return;
        }
        int newMsgCount = ownTeacher.getNewMsgCount();
        // INVISIBLE keeps the badge's space in the layout. A count of 150 shows "99+", 5 shows
        // "5", and 0 hides the badge.
        this.newMsgCount.setVisibility(newMsgCount > 0 ? View.VISIBLE : View.INVISIBLE);
        this.newMsgCount.setText(newMsgCount > 99 ? "99+" : String.valueOf(newMsgCount));
        headmasterIcon.setVisibility(ownTeacher.isInCharge() ? View.VISIBLE : View.INVISIBLE);
        Teacher teacher = ownTeacher.getTeacher();
        if (teacher == null) {
            return;
        }
        ImageLoader.with(this)
                .load(teacher.getAvatarUrl(DensityUtils2.dp2px(44.0F), DensityUtils2.dp2px(44.0F)))
                .apply(new ImageOptions().circleCrop().placeholder(R.drawable.user_avatar_default))
                .into(teacherAvatar);
        teacherName.setText(teacher.getName());
        teacherProject.setText(teacher.getBrief());
        chatIcon.setOnClickListener(view -> openTeacherChat(teacher, view));
    }

    private static void openTeacherChat(Teacher teacher, View view) {
        ExerciseNavigator.openImChat(view.getContext(), teacher.getUserId());
        EventTracker.logEvent(60010021L);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void initCalendar() {
        Calendar calendar = Calendar.getInstance();
        // The earlier of today's start and the last lecture day's start: for a lecture that ended
        // last month, its final day is selected instead of today.
        long selectedTime = Math.min(DayStartUtils.getCurrentDayTime(), DayStartUtils.getDayTime(lectureEndTime));
        calendar.setTimeInMillis(selectedTime);
        // Calendar.MONTH is zero-based, so 1 is added for display.
        monthText.setText(String.format("%s月", calendar.get(Calendar.MONTH) + 1));
        weekCalendar.setup(calendar);
        weekCalendar.setSelectTime(selectedTime);
        weekCalendar.setDateSelectListener((time) -> onDateSelected(time));

        expandIcon.setOnClickListener(view -> onExpandClick(view));

        monthPagerAdapter = new MonthCalendarAdapter(lectureStartTime, lectureEndTime, time -> onDateSelected(time));
        monthPagerAdapter.setSelectedTime(selectedTime);
        calendarViewPager.setPageTransformer(true, (page, position) -> transformPage(page, position));
        calendarViewPager.setAdapter(monthPagerAdapter);
        // One page on each side is kept built, so the pages next to the current one already exist
        // while swiping.
        calendarViewPager.setOffscreenPageLimit(1);
        // The first page shown is the one the adapter finds for the current system time.
        int position = monthPagerAdapter.findPositionForTime(System.currentTimeMillis());
        calendarViewPager.setCurrentItem(position);

        calendarViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // Fits the pager height to the number of week rows of the selected month
            @Override
            public void onPageSelected(int position) {
                ViewGroup.LayoutParams layoutParams = calendarViewPager.getLayoutParams();
                // The page is looked up by a view id equal to its position; if none is found, the
                // pager height stays unchanged.
                View childView = calendarViewPager.findViewById(position);
                if (childView == null) {
                    return;
                }
                JpbCalendarView calendarView = childView.findViewById(R.id.month_calendar);

                int baseHeight = DensityUtils2.dp2px(240.0F);

                // Five rows keep the 240 dp base height, and four or six rows remove or add one
                // row. With a 720 px base and 120 px rows, the heights are 600 and 840 px.
                switch (calendarView.getLineCount()) {
                    case 4: {
                        layoutParams.height = baseHeight - calendarView.getItemHeight();
                        break;
                    }
                    case 6: {
                        layoutParams.height = baseHeight + calendarView.getItemHeight();
                        break;
                    }
                    default: {
                        layoutParams.height = baseHeight;
                    }
                }
                calendarViewPager.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Loads or shows the tasks for the initially selected day into the week list.
        onDateSelected(selectedTime);
    }

    private void onExpandClick(View expandClick) {
        // weekMode is cleared before initTitle so the title switches, and before the animation so
        // later date picks target the month list.
        weekMode = false;
        initTitle();
        animateViewMode(false);

        EventTracker.logEvent(60010022L);
        EventTracker.logEvent(60010024L, "course", TextCache.getInstance().get(lectureId));
        SensorsDataAutoTrackHelper.trackViewOnClick(expandClick);
    }

    // Vertical page slide that cancels the default horizontal shift and fades pages out
    private static void transformPage(final View view, float position) {
        // Pages outside (-1, 1] stay fully transparent.
        float alpha = 0;

        if (0 <= position && position <= 1) {
            // At position 0.5 the page is at half opacity and shifted down by half its height; at
            // -0.3 it has opacity 0.7 and is shifted up by 0.3 of its height.
            alpha = 1 - position;
        } else if (-1 < position && position < 0) {
            alpha = position + 1;
        }
        view.setAlpha(alpha);
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }

    /**
     * Returns a Void null only so it can be used from listeners that must return a value.
     */
    private Void onDateSelected(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Time of day is cleared so that every moment of one day maps to the same dayTasks key.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        // The month title is also set in week mode until the first load, because that first load
        // fills the month list too and the title must match it.
        if (!weekMode || !dayTaskLoaded) {
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            monthTaskListTitle.setText(String.format("%s月%s日课程", month + 1, day));
        }

        List<Task> tasks = dayTasks.get(calendar.getTimeInMillis());
        // On a cache miss, the visible list is cleared before the request so the previous day's
        // tasks are not shown meanwhile.
        if (tasks == null) {
            if (weekMode) {
                weekAdapter.clearTasks();
            } else {
                monthAdapter.clearTasks();
            }
            loadDayTask(calendar.getTimeInMillis(), weekMode);
        } else {
            showTasks(tasks, weekMode);
        }
        return null;
    }

    /**
     * The weekMode parameter hides the field; it keeps the mode from request time, so the response
     * fills that list even if the user switches modes before it arrives.
     */
    private void loadDayTask(long time, boolean weekMode) {
        JPBKeApi.getApi().getDayTask(lectureId, time)
                .subscribe(new ApiObserverNew<BaseRsp<DayTask>>() {

                    @Override
                    public void onData(BaseRsp<DayTask> rsp) {
                        DayTask dayTask = rsp.getData();
                        // Cached under the day time the server reports, not the requested time.
                        dayTasks.put(dayTask.getDayTime(), dayTask.getTasks());
                        showTasks(dayTask.getTasks(), weekMode);
                        if (!dayTaskLoaded) {
                            dayTaskLoaded = true;
                            // The first successful response is also shown in the other mode's
                            // list, so the month list has content when it is first expanded.
                            showTasks(dayTask.getTasks(), !weekMode);
                        }
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        // Nothing is cached on failure, so selecting the day again sends a new
                        // request.
                        showEmptyState(weekMode);
                    }
                });
    }

    private void showTasks(List<Task> tasks, boolean weekMode) {
        // A null or empty list shows the empty view for that mode instead.
        if (CollectionUtils.isEmpty(tasks)) {
            showEmptyState(weekMode);
            return;
        }
        if (weekMode) {
            // INVISIBLE rather than GONE keeps the container's layout size fixed when switching
            // between the list and the empty view.
            weekEmptyView.setVisibility(View.INVISIBLE);
            weekTaskList.setVisibility(View.VISIBLE);

            weekAdapter.setTasks(tasks);
        } else {
            monthEmptyView.setVisibility(View.INVISIBLE);
            monthTaskList.setVisibility(View.VISIBLE);

            monthAdapter.setTasks(tasks);
        }
    }

    private void showEmptyState(boolean weekMode) {
        if (weekMode) {
            weekEmptyView.setVisibility(View.VISIBLE);
            weekTaskList.setVisibility(View.INVISIBLE);
        } else {
            monthEmptyView.setVisibility(View.VISIBLE);
            monthTaskList.setVisibility(View.INVISIBLE);
        }
    }

    private void animateViewMode(boolean weekMode) {
        // With no current month page the method returns without animating, although the caller has
        // already changed weekMode and the title.
        View childView = monthPagerAdapter.getCurrentView();
        if (childView == null) {
            return;
        }
        View currentTextView = childView.findViewById(R.id.month_text);
        // Vertical distance from the week header's month text down to the month page's text,
        // measured from their on-screen positions on first use.
        if (monthTextOffset == 0) {
            int[] outLocationWeek = new int[2];
            int[] outLocationMonth = new int[2];
            monthText.getLocationOnScreen(outLocationWeek);
            currentTextView.getLocationOnScreen(outLocationMonth);
            monthTextOffset = outLocationWeek[1] - outLocationMonth[1];
        }

        JpbCalendarView currentCalendar = childView.findViewById(R.id.month_calendar);
        // Distance from the week strip to the row of today's week in the month grid, so the strip
        // appears to slide into that row. It uses today's date, not the selected one.
        if (weekCalendarOffset == Integer.MIN_VALUE) {
            int[] outLocationWeek = new int[2];
            int[] outLocationMonth = new int[2];
            weekCalendar.getLocationOnScreen(outLocationWeek);
            currentCalendar.getLocationOnScreen(outLocationMonth);
            // Row of today inside the month grid, with weeks starting on Monday
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DATE);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            // DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so subtracting 2 puts Monday at 0,
            // and Sunday's -1 is mapped to 6.
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 2;
            dayOfWeek = dayOfWeek == -1 ? 6 : dayOfWeek;

            // For a month starting on Wednesday (offset 2), day 10 gives (10 - 1 + 2) / 7 = 1, which
            // is the second row.
            int lineCount = (day - 1 + dayOfWeek) / 7;

            weekCalendarOffset = outLocationWeek[1] - (outLocationMonth[1] + lineCount * currentCalendar.getItemHeight());
        }

        if (monthTaskListOffset == Integer.MIN_VALUE) {
            int[] outLocationWeek = new int[2];
            int[] outLocationMonth = new int[2];
            weekTaskListContainer.getLocationOnScreen(outLocationWeek);
            monthTaskListContainer.getLocationOnScreen(outLocationMonth);
            // Distance between the two task list containers, used to slide the month list in from
            // where the week list sits.
            monthTaskListOffset = outLocationWeek[1] - outLocationMonth[1];
        }

        AnimatorSet slideMonthAnimatorSet = createWeekAnimator(monthTextOffset, monthTextContainer, currentTextView, weekMode);
        AnimatorSet fadingTeacherInfo = createTeacherInfoAnimator(weekMode);
        AnimatorSet slideMonthCalendarAnimatorSet = createWeekAnimator(weekCalendarOffset, weekCalendar, currentCalendar, weekMode);
        AnimatorSet fadingWeekBarAnimatorSet = createMonthAnimator(monthTextOffset, weekBar, monthWeekBar, weekMode);
        AnimatorSet slideMonthTaskListAnimatorSet = createTaskListAnimator(monthTaskListOffset, weekTaskListContainer, monthTaskListContainer, weekMode);

        // The five child sets, each 300 ms, run together; setting the interpolator on the parent
        // set applies it to the child animations.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.playTogether(slideMonthAnimatorSet, fadingTeacherInfo, slideMonthCalendarAnimatorSet, fadingWeekBarAnimatorSet, slideMonthTaskListAnimatorSet);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                teacherInfoContainer.setVisibility(View.VISIBLE);

                calendarViewPager.setVisibility(View.VISIBLE);

                monthTextContainer.setVisibility(View.VISIBLE);
                weekCalendar.setVisibility(View.VISIBLE);

                weekBar.setVisibility(View.VISIBLE);
                monthWeekBar.setVisibility(View.VISIBLE);

                monthTaskListContainer.setVisibility(weekMode ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                calendarViewPager.setVisibility(weekMode ? View.INVISIBLE : View.VISIBLE);

                monthTextContainer.setVisibility(weekMode ? View.VISIBLE : View.INVISIBLE);
                teacherInfoContainer.setVisibility(weekMode ? View.VISIBLE : View.INVISIBLE);
                weekCalendar.setVisibility(weekMode ? View.VISIBLE : View.INVISIBLE);

                weekBar.setVisibility(weekMode ? View.VISIBLE : View.INVISIBLE);
                monthWeekBar.setVisibility(weekMode ? View.INVISIBLE : View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    private AnimatorSet createTeacherInfoAnimator(boolean weekMode) {
        AnimatorSet fadingTeacherInfo = new AnimatorSet();
        // Going to month mode, the teacher card slides 200 px up while fading out; going to week
        // mode plays the reverse.
        fadingTeacherInfo.playTogether(ObjectAnimator.ofFloat(teacherInfoContainer, "translationY", weekMode ? -200 : 0, weekMode ? 0 : -200),
                ObjectAnimator.ofFloat(teacherInfoContainer, "alpha", weekMode ? 0 : 1, weekMode ? 1 : 0));
        fadingTeacherInfo.setDuration(300);
        return fadingTeacherInfo;
    }

    private AnimatorSet createWeekAnimator(int offset, View weekView, View monthView, boolean weekMode) {
        AnimatorSet slideWeekAnimatorSet = new AnimatorSet();
        // Because offset equals the week view's screen y minus the month view's, going to month
        // mode moves the week view onto the month view's place while the month view starts at the
        // week view's place; the two swap while crossfading. Week mode plays this in reverse.
        slideWeekAnimatorSet.playTogether(ObjectAnimator.ofFloat(weekView, "translationY", weekMode ? -offset : 0, weekMode ? 0 : -offset),
                ObjectAnimator.ofFloat(monthView, "translationY", weekMode ? 0 : offset, weekMode ? offset : 0),
                ObjectAnimator.ofFloat(weekView, "alpha", weekMode ? 0 : 1, weekMode ? 1 : 0),
                ObjectAnimator.ofFloat(monthView, "alpha", weekMode ? 1 : 0, weekMode ? 0 : 1));
        slideWeekAnimatorSet.setDuration(300);
        return slideWeekAnimatorSet;
    }

    private AnimatorSet createMonthAnimator(int offset, View weekView, View monthView, boolean weekMode) {
        AnimatorSet slideWeekAnimatorSet = new AnimatorSet();
        // Unlike createWeekAnimator, only the week-side view moves, and the month-side view fades
        // in place.
        slideWeekAnimatorSet.playTogether(ObjectAnimator.ofFloat(weekView, "alpha", weekMode ? 0 : 1, weekMode ? 1 : 0),
                ObjectAnimator.ofFloat(monthView, "alpha", weekMode ? 1 : 0, weekMode ? 0 : 1),
                ObjectAnimator.ofFloat(weekView, "translationY", weekMode ? -offset : 0, weekMode ? 0 : -offset));
        slideWeekAnimatorSet.setDuration(300);
        return slideWeekAnimatorSet;
    }

    private AnimatorSet createTaskListAnimator(int offset, View weekView, View monthView, boolean weekMode) {
        AnimatorSet slideWeekAnimatorSet = new AnimatorSet();
        // Going to week mode, offset is unused: the week list rises 200 px and its opacity goes
        // from 0.5 to 1. Going to month mode, the week list fades out while the month list slides
        // from the week list's position to its own.
        if (weekMode) {
            slideWeekAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(weekView, "translationY", 200, 0),
                    ObjectAnimator.ofFloat(weekView, "alpha", 0.5f, 1)
            );
        } else {
            slideWeekAnimatorSet.playTogether(
                    ObjectAnimator.ofFloat(weekView, "alpha", 1, 0),
                    ObjectAnimator.ofFloat(monthView, "translationY", offset, 0)
            );
        }
        slideWeekAnimatorSet.setDuration(300);
        return slideWeekAnimatorSet;
    }

    @Override
    public void onBackPressed() {
        // In month mode, back returns to week mode with the reverse animation; only in week mode
        // does it leave the screen.
        if (weekMode) {
            super.onBackPressed();
        } else {
            weekMode = true;
            initTitle();
            animateViewMode(true);
        }
    }
}

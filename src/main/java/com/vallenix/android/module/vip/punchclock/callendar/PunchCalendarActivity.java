/*
 * Shows a month calendar of punch-clock days, with streak, total and this-month day counts, for
 * the activity id passed in the route. The counts and flags arrive as request params and are drawn
 * once in onCreate. The day marks are fetched from PunchApis for the visible month when today is
 * first selected and again on each month change. They become scheme tags that
 * PunchCalendarMonthView draws. Buttons page between months, open the awards list, and start the
 * today-sign flow, which branches on whether the user has punched today and whether they are a
 * member.
 */
package com.vallenix.android.module.vip.punchclock.callendar;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchCalendar;
import com.vallenix.android.module.vip.punchclock.todaysign.PunchTodaySignDialog;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.RequestParam;
import com.haibin.calendarview.CalendarView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.EventTracker;
import unnamed.PunchClockRouter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.CollectionUtils2;
import unnamed.PunchSignDialog;
import unnamed.DayTimeUtils;

public class PunchCalendarActivity extends BaseActivity {

    /**
     * Sent with every calendar request, and forwarded to the awards route, the sign dialog bundle
     * and the news summary.
     */
    @PathVariable
    private int activityId;

    @BindView(R.id.tvMonth)
    TextView tvMonth;

    @BindView(R.id.calendarView)
    CalendarView calendarView;

    @BindView(R.id.continue_punch)
    TextView continuePunch;

    @BindView(R.id.total_punch)
    TextView totalPunch;

    @BindView(R.id.month_punch)
    TextView monthPunch;

    @BindView(R.id.today_sign)
    View todaySign;

    @RequestParam
    private boolean isMember;

    @RequestParam
    private boolean hasPunchToday;

    /**
     * Any value above zero shows the today-sign button. It is also passed to PunchTodaySignDialog
     * and to the news summary.
     */
    @RequestParam
    private int taskId;

    @RequestParam
    private int continuePunchDays;

    @RequestParam
    private int totalPunchDays;

    @RequestParam
    private int monthPunchDays;

    @Override
    public int getLayoutId() {
        return R.layout.punch_calendar_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initCalendar posts selectToday, so the first data load happens on a later main-thread
        // turn, after this method returns.
        initCalendar();
        updatePunchStats();
    }

    private void updatePunchStats() {
        // A taskId of zero or below hides the button, so no sign flow can start.
        todaySign.setVisibility(taskId > 0 ? View.VISIBLE : View.GONE);

        setPunchCount(continuePunch, continuePunchDays);
        setPunchCount(totalPunch, totalPunchDays);
        setPunchCount(monthPunch, monthPunchDays);
    }

    /**
     * Builds the number and the day unit as two spans with sizes in dp; for example, count 5
     * becomes "5" at 20dp followed by the unit string at 14dp.
     */
    private void setPunchCount(TextView tv, int count) {
        SpanUtils spanUtils = new SpanUtils();
        spanUtils.append(String.valueOf(count)).setFontSize(20, true)
                .append(getString(R.string.punch_day_unit)).setFontSize(14, true);
        tv.setText(spanUtils.create());
    }

    private void initCalendar() {
        // The title is set at once from the calendar's current year and month; after that,
        // onMonthChanged keeps it in sync.
        tvMonth.setText(monthTitle(calendarView.getCurYear(), calendarView.getCurMonth()));
        calendarView.setOnMonthChangeListener((year, month) -> {
            onMonthChanged(year, month);
        });
        // Deferred with post so that scrollToCalendar runs after the view has been attached and
        // laid out.
        calendarView.post(() -> {
            selectToday();
        });
    }

    /**
     * Runs on every month change, including paging by the buttons, and each change starts a new
     * request.
     */
    private void onMonthChanged(int year, int month) {
        tvMonth.setText(monthTitle(year, month));
        loadPunchData();
    }

    private void selectToday() {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(System.currentTimeMillis());
        // java.util.Calendar months are 0-based while the calendar view's are 1-based; for
        // example, MONTH 0 becomes 1.
        calendarView.scrollToCalendar(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH) + 1, instance.get(Calendar.DAY_OF_MONTH));
        loadPunchData();
    }

    @OnClick(R.id.preMonth)
    void onClickPreMonth() {
        calendarView.scrollToPre();
    }

    @OnClick(R.id.nextMonth)
    void onClickNextMonth() {
        calendarView.scrollToNext();
    }

    private void loadPunchData() {
        // The range runs from the start of the first listed day to the end of the last. If the
        // list is empty, both bounds stay 0 and the request is still sent.
        List<com.haibin.calendarview.Calendar> calendars = calendarView.getCurrentMonthCalendars();
        long startDate = 0;
        long endDate = 0;
        if (CollectionUtils2.isNotEmpty(calendars)) {
            startDate = DayTimeUtils.startOfDay(calendars.get(0).getTimeInMillis());
            endDate = DayTimeUtils.endOfDay(calendars.get(calendars.size() - 1).getTimeInMillis());
        }
        // The progress dialog is dismissed in both onData and handleError, so it closes on either
        // outcome.
        getDialogManager().showProgress(this, getString(R.string.loading));
        PunchApis.create().punchCalendar(activityId, startDate, endDate)
                .subscribe(new ApiObserverNew<BaseRsp<List<PunchCalendar>>>(this) {
                    @Override
                    public void onData(BaseRsp<List<PunchCalendar>> rsp) {
                        getDialogManager().dismissProgress();
                        showPunchDays(rsp.getData());
                    }

                    @Override
                    public void handleError(Throwable e) {
                        super.handleError(e);
                        getDialogManager().dismissProgress();
                    }
                });
    }

    /**
     * A null list leaves the current marks as they are. Days are keyed by their calendar string,
     * so when two entries fall on the same day, the later one wins. The whole map is then handed
     * to setSchemeDate.
     */
    private void showPunchDays(List<PunchCalendar> days) {
        if (days == null) {
            return;
        }

        Map<String, com.haibin.calendarview.Calendar> punched = new HashMap<>();
        for (PunchCalendar punchCalendar : days) {
            final com.haibin.calendarview.Calendar calendar = toCalendarScheme(punchCalendar);
            punched.put(calendar.toString(), calendar);
        }
        calendarView.setSchemeDate(punched);
    }


    /**
     * The timestamp is split into year, month and day in the device's default time zone. The tag
     * "task_finished" must match the string that PunchCalendarMonthView compares against; any
     * other tag is drawn as unfinished.
     */
    private com.haibin.calendarview.Calendar toCalendarScheme(PunchCalendar punchCalendar) {
        long dayTime = punchCalendar.dayTime;
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(dayTime);
        com.haibin.calendarview.Calendar calendarInstance = new com.haibin.calendarview.Calendar();
        calendarInstance.setYear(c.get(java.util.Calendar.YEAR));
        calendarInstance.setMonth(c.get(java.util.Calendar.MONTH) + 1);
        calendarInstance.setDay(c.get(java.util.Calendar.DAY_OF_MONTH));
        String tag = punchCalendar.hasPunchClock ? "task_finished" : "task_not_finish";
        calendarInstance.setScheme(tag);
        return calendarInstance;
    }

    private String monthTitle(int y, int m) {
        // Formats the year and the 1-based month into the punch_y_m string, using the default
        // locale.
        return String.format(getString(R.string.punch_y_m), y, m);
    }

    @OnClick(R.id.go_my_awards)
    public void onGoMyAwardsClicked(View v) {
        EventTracker.logEvent(10013009L);
        final RouteRequest req = new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/punch_awards/%d", activityId)).build();
        Router.getInstance().open(getBaseContext(), req);
    }

    @OnClick(R.id.today_sign)
    public void onTodaySignClicked(View v) {
        EventTracker.logEvent(10013010L);
        // If the user has not punched today, PunchSignDialog opens with onSignConfirmed as its
        // callback. Otherwise PunchTodaySignDialog opens, with the ids passed under the keys
        // activity_id and task_id.
        if (!hasPunchToday) {
            new PunchSignDialog(this, getDialogManager(), this::onSignConfirmed).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("activity_id", activityId);
            bundle.putInt("task_id", taskId);
            getLifecycleDelegate().showDialog(PunchTodaySignDialog.class, bundle);
        }
    }

    /**
     * Members are sent to the news summary with the final flag true; non-members get a toast. null
     * is returned only because the callback's type requires a Void result.
     */
    private Void onSignConfirmed(Void v) {
        if (isMember) {
            EventTracker.logEvent(10013012L);
            PunchClockRouter.openNewsSummary(getBaseContext(), activityId, taskId, true);
        } else {
            ToastUtils.showShort(R.string.punch_buy_member_punch);
        }
        return null;
    }
}

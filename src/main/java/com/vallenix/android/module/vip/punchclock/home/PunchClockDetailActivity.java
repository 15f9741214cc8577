/*
 * Shows one punch-in activity's detail page: streak and total day counts, the lottery requirement,
 * today's task with its status and punch count, a seven-day strip, and a prompt for non-members.
 * On each resume it fetches the detail by activityId, stores it in punchClockDetail and redraws
 * the views. Every click handler reads that stored copy, so those handlers do nothing, or only
 * part of their work, until a fetch has returned data. Navigation goes through Router with
 * activityId in the path. Analytics go through EventTracker, and the page-view and punch-click
 * events go through trackPunchEvent once the member state has loaded.
 */
package com.vallenix.android.module.vip.punchclock.home;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SpanUtils;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.punchclock.R;
import com.vallenix.android.module.vip.punchclock.common.PunchApis;
import com.vallenix.android.module.vip.punchclock.data.PunchClockDetail;
import com.vallenix.android.retrofit.data.BaseRsp;
import com.vallenix.android.retrofit.observer.ApiObserverNew;
import com.vallenix.android.router.annotation.RequestParam;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import unnamed.BaseDialog;
import unnamed.CollectionUtils2;
import unnamed.EventPropertyBuilder;
import unnamed.EventTracker;
import unnamed.MemberRepository;
import unnamed.MemberStateLoader;
import unnamed.PunchClockRouter;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.ViewBinder;
import unnamed.WindowUtils;
import java.util.Locale;

public class PunchClockDetailActivity extends BaseActivity {

    @BindView(R.id.back)
    ImageView back;
    @BindView(R.id.calendar)
    ImageView calendar;
    @BindView(R.id.continue_punch)
    TextView continuePunch;
    @BindView(R.id.continue_punch_tip_group)
    Group continuePunchTipGroup;
    @BindView(R.id.total_punch)
    TextView totalPunch;
    @BindView(R.id.lottery_tip)
    TextView lotteryTip;


    @BindView(R.id.today_task_content)
    View todayTaskContent;
    @BindView(R.id.today_no_task)
    View todayNoTask;
    @BindView(R.id.today_punch_count_container)
    View todayPunchCountContainer;
    @BindView(R.id.today_task_title)
    TextView todayTaskTitle;
    @BindView(R.id.go_punch_clock)
    TextView goPunchClock;
    @BindView(R.id.today_task_finish_num)
    TextView todayTaskFinishNum;
    @BindView(R.id.member_tip)
    View memberTip;
    @BindView(R.id.recent_calendar)
    SimpleCalendarView recentCalendar;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.rank)
    ImageView rank;

    /**
     * Route parameters. activityId picks the activity for every request and route built here.
     * memberType is named in the onCreate event and passed as the source type to trackPunchEvent.
     */
    @RequestParam
    private int activityId;

    @RequestParam
    private int memberType;
    /**
     * Last detail that arrived with data; it stays null until then. That null state also decides
     * whether the loading dialog shows and whether the page-view event is sent.
     */
    private PunchClockDetail punchClockDetail;

    @Override
    public int getLayoutResId() {
        return R.layout.punch_clock_detail_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resolves the member type's display name asynchronously and logs it with the entry event;
        // the observer is tied to this activity.
        MemberRepository.getInstance().getMemberName(memberType).subscribe(new ApiObserverNew<String>(this) {
            @Override
            public void onData(String memberTypeName) {
                EventTracker.logEvent(10013023L, "member_type", memberTypeName);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading dialog appears only before the first data arrives; later resumes refresh
        // silently over the content already shown.
        if (punchClockDetail == null) {
            getDialogManager().showLoading(this,"");
        }
        // Refetched on every resume so the counts and today's status reflect punches made on
        // screens opened from here.
        PunchApis.create().punchClockDetail(activityId).subscribe(new ApiObserverNew<BaseRsp<PunchClockDetail>>(this) {
            @Override
            public void onData(BaseRsp<PunchClockDetail> clock) {
                // Dismissed before the null check, so a response without data still clears the
                // dialog but leaves the views as they were.
                getDialogManager().dismissLoading();
                PunchClockDetail data = clock.getData();
                if (data != null) {
                    // The page-view event is sent once per activity instance, on the first
                    // response that carries data.
                    if (punchClockDetail == null) {
                        trackPunchEvent("fb_vip_affair_pageview", data, memberType);
                    }
                    // Stored before binding; the click handlers read only this field.
                    PunchClockDetailActivity.this.punchClockDetail = data;
                    bindDetail(data);
                }
            }

            @Override
            public void handleError(Throwable e) {
                super.handleError(e);
                getDialogManager().dismissLoading();
            }
        });

        // The strip is reloaded on each resume as well; tapping a cell or its header opens the
        // same full calendar as the calendar icon.
        recentCalendar.loadCalendar(activityId, this, () -> onRecentCalendarClick());
    }

    private void onRecentCalendarClick() {
        openCalendar();
    }

    @Override
    public void initStatusBar() {
        // Makes the status bar transparent with the light-status-bar flag so the page draws behind
        // it.
        WindowUtils.setTransparentStatusBar(getWindow());
        WindowUtils.setStatusBarColor(getWindow(), Color.TRANSPARENT);
        WindowUtils.setLightStatusBar(getWindow());
    }

    /**
     * The day counts are bound only when clock.userStat is non-null.
     */
    private void bindDetail(PunchClockDetail clock) {
        // Without userStat the two count views keep whatever text they already had, whether the
        // layout default or a previous load.
        if (clock.userStat != null) {
            // The number is 36 and the unit 15, both in dp because the second argument is true;
            // continuousDays 7 renders a large "7" followed by the smaller day unit.
            SpanUtils spanUtils =
                    new SpanUtils().append(String.valueOf(clock.userStat.continuousDays)).setFontSize(36, true)
                            .append(getString(R.string.punch_day_unit)).setFontSize(15, true);
            continuePunch.setText(spanUtils.create());

            SpanUtils totalSpan =
                    new SpanUtils().append(String.valueOf(clock.userStat.totalDays)).setFontSize(36, true)
                            .append(getString(R.string.punch_day_unit)).setFontSize(15, true);
            totalPunch.setText(totalSpan.create());
        }

        // Lottery hint made of literal text in one color, then needPunchClockDays plus the unit in
        // an accent color, more literal text and a small gift image; rebuilt from each response
        // even when userStat is null.
        SpanUtils timeSpan = new SpanUtils().append("连续打卡 ")
                .setForegroundColor(getResources().getColor(R.color.punch_693c11))
                .append(clock.needPunchClockDays + getString(R.string.punch_day_unit))
                .setForegroundColor(getResources().getColor(R.color.punch_ff4a18))
                .append(" 就能参与抽奖")
                .setForegroundColor(getResources().getColor(R.color.punch_693c11))
                .appendImage(R.drawable.punch_report_gift_small, 2);

        lotteryTip.setText(timeSpan.create());

        PunchClockDetail.TodayTask todayTask = clock.todayTask;
        // A null todayTask switches to the no-task view and hides the punch-count row; otherwise
        // the content and the count row are shown.
        if (todayTask != null) {
            todayTaskContent.setVisibility(View.VISIBLE);
            todayNoTask.setVisibility(View.GONE);
            todayPunchCountContainer.setVisibility(View.VISIBLE);
            todayTaskTitle.setText(clock.todayTask.title);
            String punchText = "";
            // Status 0 and 1 both show the not-punched text and differ only in the button label.
            // Any other value, including 2, which onGoPunchClock treats as opening the report,
            // shows the punched text and the report label.
            if (clock.todayTask.status == 0) {
                punchText = getString(R.string.punch_today_not_punch);
                goPunchClock.setText(R.string.punch_to_punch);
            } else if (clock.todayTask.status == 1) {
                punchText = getString(R.string.punch_today_not_punch);
                goPunchClock.setText(R.string.punch_continue_punch);
            } else {
                punchText = getString(R.string.punch_today_has_punch);
                goPunchClock.setText(R.string.punch_view_report);

            }
            // Status line: icon, status text, separator, the number of users who punched in a
            // second color, then a literal suffix.
            SpanUtils punchSpan = new SpanUtils().appendImage(R.drawable.punch_detail_today_status, 2)
                    .append(punchText + " / ")
                    .setForegroundColor(getResources().getColor(R.color.punch_eaa94f))
                    .append(String.valueOf(clock.todayTask.punchClockCount))
                    .setForegroundColor(getResources().getColor(R.color.punch_ef7b59))
                    .append(" 人已打卡")
                    .setForegroundColor(getResources().getColor(R.color.punch_eaa94f));
            todayTaskFinishNum.setText(punchSpan.create());
        } else {
            todayTaskContent.setVisibility(View.GONE);
            todayNoTask.setVisibility(View.VISIBLE);
            todayPunchCountContainer.setVisibility(View.GONE);
        }

        // The membership prompt is shown only to non-members; its click goes to onMemberTip.
        memberTip.setVisibility(clock.member ? View.GONE : View.VISIBLE);

    }

    /**
     * The "more" button dismisses and opens the member payment route for the memberType argument,
     * which shadows the activity field of the same name. Tapping anywhere on the dialog's root
     * also dismisses it, as do an outside touch and back.
     */
    public void showBuyMemberDialog(String text, int memberType) {
        new BaseDialog(this, getDialogManager(), null) {
            @Override
            public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                View viewGroup = getLayoutInflater().inflate(R.layout.punch_more_about_member, null);
                new ViewBinder(viewGroup)
                        .setText(R.id.text, (CharSequence) text)
                        .setOnClickListener(R.id.more, v -> openMemberPay(memberType, v));
                viewGroup.setOnClickListener(v -> onDialogClick(v));
                setContentView(viewGroup);
                setCanceledOnTouchOutside(true);
                setCancelable(true);
            }

            private void openMemberPay(int memberType, View v) {
                dismiss();
                Router.getInstance().open(getContext(), new RouteRequest.Builder()
                        .setUrl("/member/pay")
                        .putParam("memberType", memberType)
                        .build());
                // Clicks on these lambda listeners are reported to Sensors analytics explicitly.
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }

            private void onDialogClick(View v) {
                dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }.show();
    }


    @OnClick(R.id.continue_punch_txt)
    public void onContinuePunchTxt(View view) {
        // Toggles the streak explanation; any state other than GONE, INVISIBLE included, becomes
        // GONE.
        continuePunchTipGroup.setVisibility(continuePunchTipGroup.getVisibility() == View.GONE
                ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.back)
    public void onBack(View view) {
        onBackPressed();
    }

    @OnClick(R.id.rank)
    public void onRank(View view) {
        EventTracker.logEvent(10013025);
        // The route path carries activityId, formatted with Locale.US so the digits stay ASCII
        // whatever the device locale.
        Router.getInstance().open(getBaseContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/punch_rank/%d", activityId))
                .build());
    }

    @OnClick(R.id.calendar)
    public void onCalendar(View view) {
        openCalendar();
    }

    /**
     * Shared by the calendar icon and the recent-calendar strip. It needs both the detail and
     * userStat because the route takes its streak, total, month and today-punched values from
     * userStat; before that, it neither logs nor navigates.
     */
    private void openCalendar() {
        if (punchClockDetail == null || punchClockDetail.userStat == null) {
            return;
        }
        EventTracker.logEvent(10013024);
        // With no task today, the calendar receives taskId 0.
        int taskId = (punchClockDetail.todayTask != null) ? punchClockDetail.todayTask.taskId : 0;
        Router.getInstance().open(getBaseContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/punch_calendar/%d", activityId))
                .putParam("taskId", taskId)
                .putParam("continuePunchDays", punchClockDetail.userStat.continuousDays)
                .putParam("totalPunchDays", punchClockDetail.userStat.totalDays)
                .putParam("monthPunchDays", punchClockDetail.userStat.monthTotalDays)
                .putParam("hasPunchToday", punchClockDetail.userStat.hasTodayPunchClock)
                .putParam("isMember", punchClockDetail.member)
                .build());

    }

    @OnClick(R.id.go_all_task)
    public void onGoAllTask(View view) {
        EventTracker.logEvent(10013028);
        Router.getInstance().open(getBaseContext(), new RouteRequest.Builder()
                .setUrl(String.format(Locale.US, "/member/punch_clock/punch_history/%d", activityId))
                .build());
    }

    @OnClick(R.id.go_punch_clock)
    public void onGoPunchClock(View view) {
        // Neither logs nor navigates until a detail with a task for today has loaded.
        if (punchClockDetail == null || punchClockDetail.todayTask == null) {
            return;
        }
        // Status 2 opens the report for today's exercise, using fields from the task's payload
        // content.
        if (punchClockDetail.todayTask.status == 2) {
            EventTracker.logEvent(10013027);
            PunchClockRouter.openPunchReport(getBaseContext(), punchClockDetail.todayTask.payload.content.tikuPrefix,
                    punchClockDetail.todayTask.payload.content.tikuExerciseId, activityId, punchClockDetail.todayTask.taskId, true);
        } else {
            EventTracker.logEvent(10013026);
            // Non-members get the buy dialog for the first listed member type, or nothing if none
            // is listed. They return early, so the punch-click tracking below is skipped for them.
            if (!punchClockDetail.member) {

                if(punchClockDetail.memberTypes != null && punchClockDetail.memberTypes.size() > 0){
                    showBuyMemberDialog(getString(R.string.punch_buy_member_punch), punchClockDetail.memberTypes.get(0));
                }
                return;
            }
            PunchClockRouter.openNewsSummary(getBaseContext(), activityId, punchClockDetail.todayTask.taskId, true);
        }

        // Reached only after the report or the news summary has been opened.
        trackPunchEvent("fb_vip_affair_clock", punchClockDetail, memberType);
    }

    @OnClick(R.id.member_tip)
    public void onMemberTip(View view) {
        // Needs at least one member type, because the payment route takes the first one.
        if (punchClockDetail == null || punchClockDetail.memberTypes == null || punchClockDetail.memberTypes.size() == 0) {
            return;
        }
        EventTracker.logEvent(10013008);
        Router.getInstance().open(getBaseContext(), new RouteRequest.Builder()
                .setUrl("/member/pay")
                .putParam("memberType", punchClockDetail.memberTypes.get(0))
                .build());
    }


    /**
     * Picks the member type to report: source_type when it is positive, otherwise the first entry
     * of clock.memberTypes if any. For example, source_type 0 with memberTypes [3, 5] reports 3,
     * and 0 with an empty list stays 0. The event is sent from the MemberStateLoader callback,
     * after the state load completes.
     */
    private static void trackPunchEvent(String eventName, final PunchClockDetail clock, int source_type) {
        int memberType1 = source_type <= 0 && CollectionUtils2.isNotEmpty(clock.memberTypes)
                ? clock.memberTypes.get(0) : source_type;
        MemberStateLoader.load(memberType1, state -> {
            fillTrackParams(clock, eventName, state);
        });
    }

    private static void fillTrackParams(PunchClockDetail affairPosItem, String eventName,
                                        UserMemberState state) {
        EventPropertyBuilder eventPropertyBuilder = EventPropertyBuilder.obtain();
        // Membership fields are added only when a state was loaded; the module, title and
        // clock_cycle (needPunchClockDays) are always sent under eventName.
        if (state != null) {
            eventPropertyBuilder.put("vip_type", state.getMemberType())
                    .put("vip_status", state.isMember() ? "会员" : "非会员")
                    .put("vip_enddate", state.getExpireTime());
        }
        eventPropertyBuilder.put("vip_rights_module", "时政打卡")
                .put("affair_title", affairPosItem.title)
                .put("clock_cycle", (affairPosItem.needPunchClockDays))
                .track(eventName);
    }
}

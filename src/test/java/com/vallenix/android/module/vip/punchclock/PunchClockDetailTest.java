/*
 * Robolectric tests of the daily punch clock screens, each reached through the Router from a blank
 * Activity with activity id 7 in its route. Before each test the ApiStandIn answers the detail
 * with a title, counts of 3 and 12 days and today's task 9, and answers the timetable with an
 * empty list; tests replace these answers where they need other data. The detail tests check
 * today's task, the counts and the seven-day strip, and also a detail without userStat. The
 * calendar test checks the month's count, that both buttons fit on the screen, each button's route
 * and the sign dialog's confirm. The news summary test checks its pager and the route on to the
 * exercise.
 */
package com.vallenix.android.module.vip.punchclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.vip.punchclock.callendar.PunchCalendarActivity;
import com.vallenix.android.module.vip.punchclock.home.PunchClockDetailActivity;
import com.vallenix.android.module.vip.punchclock.newsummary.NewsSummaryActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import unnamed.PunchSignDialog;
import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The daily punch clock: the detail screen (/userMember/punchClock/detail) asks the API for the activity's detail and shows
 * the user's punch days and today's task; the news summary shows its briefs and goes on to the day's exercise; the
 * calendar shows the month with its counts and buttons under it.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchClockDetailTest {
    /**
     * The detail path, used by setUp's answer, by the tests that replace it and by the query
     * checks.
     */
    private static final String DETAIL = "/android/v3/user_member_punch_clock/detail";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"title\":\"Daily news\",\"needPunchClockDays\":7,\"member\":true,"
                + "\"userStat\":{\"continuousDays\":3,\"totalDays\":12},"
                + "\"todayTask\":{\"taskId\":9,\"title\":\"Today's news\",\"status\":0,\"punchClockCount\":120}}}");
        api.answer("/android/v3/user_member_punch_clock/timetable", "{\"code\":1,\"data\":[]}");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's device
    public void theDetailShowsTheUsersPunchDaysAndTodaysTask() throws Exception {
        // The start of today as DayTimeUtils computes it. The timetable days below are whole days
        // of 86400000 ms counted from it.
        long today = unnamed.DayTimeUtils.startOfDay(System.currentTimeMillis());
        // Two days: three days ago, punched, and today, not punched.
        api.answer("/android/v3/user_member_punch_clock/timetable", "{\"code\":1,\"data\":[{\"dayTime\":"
                + (today - 3 * 86400000L) + ",\"hasPunchClock\":true},{\"dayTime\":" + today + ",\"hasPunchClock\":false}]}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // activityId=7 in the route becomes activity_id=7 in the detail request's query.
        assertTrue(Router.getInstance().open(from, "/userMember/punchClock/detail?activityId=7"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PunchClockDetailActivity.class.getName(), intent.getComponent().getClassName());
        PunchClockDetailActivity activity = Robolectric.buildActivity(PunchClockDetailActivity.class, intent)
                .setup().get();

        TextView title = activity.findViewById(R.id.today_task_title);
        for (int i = 0; i < 100 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Today's news", title.getText().toString());
        // The reply's continuousDays of 3 and totalDays of 12 lead the two count texts.
        assertTrue(((TextView) activity.findViewById(R.id.continue_punch)).getText().toString().startsWith("3"));
        assertTrue(((TextView) activity.findViewById(R.id.total_punch)).getText().toString().startsWith("12"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_task_content).getVisibility());
        assertTrue(api.requests(DETAIL).get(0).query.startsWith("activity_id=7"));

        // the strip holds the seven days, five before today up to tomorrow, side by side inside it
        androidx.recyclerview.widget.RecyclerView strip = activity.findViewById(R.id.calendar_list);
        // The strip's cells appear after the timetable reply. The loop makes up to 100 passes of
        // 20 ms, until all seven are there.
        for (int i = 0; i < 100 && strip.getChildCount() < 7; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(7, strip.getChildCount());
        java.util.Calendar day = java.util.Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            View cell = strip.getChildAt(i);
            // Each cell has a width and ends inside the strip, so no day is pushed past the
            // strip's edge.
            assertTrue("day " + i + " at " + cell.getLeft(), cell.getWidth() > 0 && cell.getRight() <= strip.getWidth());
            TextView date = cell.findViewById(R.id.date);
            // Cell i is day i - 5 counted from today: i = 0 is five days before, i = 5 is today
            // and i = 6 is tomorrow.
            day.setTimeInMillis(today + (i - 5) * 86400000L);
            // the punched day shows its mark in place of its date
            assertEquals(i == 2 ? View.INVISIBLE : View.VISIBLE, date.getVisibility());
            if (i != 2) {
                assertEquals(String.valueOf(day.get(java.util.Calendar.DATE)), date.getText().toString());
            }
        }
    }

    @Test
    public void aDetailWithoutUserStatStillShowsTodaysTask() throws Exception {
        // The same detail with the userStat object left out.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"title\":\"Daily news\",\"needPunchClockDays\":7,\"member\":true,"
                + "\"todayTask\":{\"taskId\":9,\"title\":\"Today's news\",\"status\":0,\"punchClockCount\":120}}}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/userMember/punchClock/detail?activityId=7"));
        PunchClockDetailActivity activity = Robolectric.buildActivity(PunchClockDetailActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();

        TextView title = activity.findViewById(R.id.today_task_title);
        // First waits for the detail request to be made, then waits a shorter time, at most 20
        // passes, for the title.
        for (int i = 0; i < 100 && api.requests(DETAIL).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = 0; i < 20 && title.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Today's news", title.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_task_content).getVisibility());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's device
    public void theCalendarShowsTheMonthAboveTheCountsAndBothButtons() throws Exception {
        // The first day of the current month, at the current time of day.
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.set(java.util.Calendar.DAY_OF_MONTH, 1);
        long first = day.getTimeInMillis();
        // Two days of this month: the first punched, the second not.
        api.answer("/android/v3/user_member_punch_clock/timetable", "{\"code\":1,\"data\":[{\"dayTime\":" + first
                + ",\"hasPunchClock\":true},{\"dayTime\":" + (first + 86400000L) + ",\"hasPunchClock\":false}]}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route gives activity id 7 in its path and the counts and flags as query parameters.
        // monthPunchDays=2 is the number month_punch shows.
        assertTrue(Router.getInstance().open(from, "/member/punch_clock/punch_calendar/7?taskId=9&continuePunchDays=3"
                + "&totalPunchDays=12&monthPunchDays=2&hasPunchToday=false&isMember=true"));
        PunchCalendarActivity activity = Robolectric.buildActivity(PunchCalendarActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 100 && api.requests("/android/v3/user_member_punch_clock/timetable").isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(api.requests("/android/v3/user_member_punch_clock/timetable").get(0).query.startsWith("activity_id=7"));

        // the month is as high as its rows: the counts and both buttons lie on the screen under it
        View root = activity.getWindow().getDecorView();
        assertTrue(((TextView) activity.findViewById(R.id.month_punch)).getText().toString().startsWith("2"));
        for (String word : new String[] {"今日打卡", "我的奖励"}) {
            View button = find(root, word);
            int[] at = new int[2];
            button.getLocationInWindow(at);
            // A button's top in the window plus its height must not pass the bottom of the decor
            // view. If it does, the failure message carries the top.
            assertTrue(word + " at " + at[1], button.getHeight() > 0 && at[1] + button.getHeight() <= root.getHeight());
        }
        clickable(find(root, "我的奖励")).performClick();
        // The router's url extra on the started Intent names the next screen: the rewards route,
        // ending with activity id 7.
        assertEquals("/member/punch_clock/punch_awards/7",
                shadowOf(from).getNextStartedActivity().getStringExtra("com.vallenix.android.router.url"));
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes the next click
        clickable(find(root, "今日打卡")).performClick();
        android.app.Dialog sign = null;
        // The assignment inside the condition keeps the latest dialog. The loop stops once that
        // dialog is a PunchSignDialog that is showing.
        for (int i = 0; i < 100
                && !((sign = ShadowDialog.getLatestDialog()) instanceof PunchSignDialog && sign.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100)); // a frame lays the window out
        // the dialog's window gives Punch in its room: a height, and its word on one line
        TextView confirm = find(sign.getWindow().getDecorView(), "Punch in");
        // The confirm text must have a height, fit on one line, and have a width inside its
        // paddings at least the measured width of Punch in.
        assertTrue(confirm.getWidth() + "x" + confirm.getHeight(), confirm.getHeight() > 0 && confirm.getLineCount() == 1
                && confirm.getWidth() - confirm.getTotalPaddingLeft() - confirm.getTotalPaddingRight()
                >= confirm.getPaint().measureText("Punch in"));
        clickable(confirm).performClick();
        // Confirming opens the news summary for activity 7 and task 9.
        assertTrue(shadowOf(from).getNextStartedActivity().getStringExtra("com.vallenix.android.router.url")
                .startsWith("/member/punch_clock/news_summary/7/9"));
    }

    @Test
    public void theNewsSummaryShowsItsBriefsAndGoesOnToTheExercise() throws Exception {
        api.answer("/android/v3/user_member_punch_clock/get_task_news", "{\"code\":1,\"data\":["
                + "{\"title\":\"Rail link opens\",\"content\":\"The rail link opened.\"},"
                + "{\"title\":\"Harvest up\",\"content\":\"The harvest rose.\"}]}");
        // The punch reply carries the exercise's tiku prefix and id, from which the exercise route
        // is built.
        api.answer("/android/v3/user_member_punch_clock/punch_clock", "{\"code\":1,\"data\":{\"taskId\":9,\"status\":1,"
                + "\"payload\":{\"content\":{\"tikuPrefix\":\"xingce\",\"tikuExerciseId\":77}}}}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/member/punch_clock/news_summary/7/9?showDoExercise=true"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        NewsSummaryActivity activity = Robolectric.buildActivity(NewsSummaryActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager gets child views once the briefs have arrived.
        for (int i = 0; i < 100 && pager.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // the brief has the screen's room under the exercise button, which has its word
        assertTrue(pager.getHeight() > 0 && pager.getChildCount() > 0);
        TextView go = activity.findViewById(R.id.go_exercise);
        assertEquals("去做练习", go.getText().toString());
        go.performClick();
        Intent next = null;
        // Polls for the activity the button starts, assigning it inside the condition. By then the
        // punch request must have been sent, which the next line checks.
        for (int i = 0; i < 100 && (next = shadowOf(activity).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The punch request carries task id 9 from the route.
        assertTrue(api.requests("/android/v3/user_member_punch_clock/punch_clock").get(0).query.contains("task_id=9"));
        // The route joins the reply's prefix xingce and exercise id 77, then activity 7 and task
        // 9.
        assertEquals("/member/punch/exercise/question/xingce/77/7/9", next.getStringExtra("com.vallenix.android.router.url"));
    }
}

package com.vallenix.android.module.vip.punchclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.module.vip.punchclock.home.PunchClockDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import unnamed.Router;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J30, the daily punch clock: the detail screen (/userMember/punchClock/detail) asks the API for the activity's detail and shows
 * the user's punch days and today's task.
 */
@RunWith(RobolectricTestRunner.class)
public class PunchClockDetailTest {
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
    public void theDetailShowsTheUsersPunchDaysAndTodaysTask() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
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
        assertTrue(((TextView) activity.findViewById(R.id.continue_punch)).getText().toString().startsWith("3"));
        assertTrue(((TextView) activity.findViewById(R.id.total_punch)).getText().toString().startsWith("12"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.today_task_content).getVisibility());
        assertTrue(api.requests(DETAIL).get(0).query.startsWith("activity_id=7"));
    }
}

/*
 * Drives the interview-counselling home and enrolment screens under Robolectric against a local
 * ApiStandIn server, checking both what the screens show and which requests they send. Each test
 * gets a fresh server and an initialised Router from setUp, and tearDown stops the server, so
 * answers and recorded requests never carry over between tests. open routes from a plain host
 * activity, checks that the started intent targets MsfdHomeActivity and builds the page from that
 * intent. waitFor then pumps the main looper until the asynchronous loads have landed.
 */
package com.vallenix.android.module.msfd.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.msfd.R;
import com.vallenix.android.module.msfd.enroll.EnrollActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Interview counselling: /msfd/home (the home menu's interview-counsel card) loads the
 * course's counselling info and shows this week's enrolment with its count and the live and
 * replay tabs; its enrolment (/msfd/enroll) lists the week's days and the day's interviews and enrols
 * in the one chosen; with no course it is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class MsfdHomeActivityTest {
    /**
     * Paths the server answers and records; tests look up recorded requests by these exact paths.
     */
    private static final String INFO = "/android/v3/msfd/info";
    private static final String CHOOSE = "/android/v3/msfd/weekly/choose";
    private static final String ENROLL = "/android/v3/msfd/interviews/enroll";

    /**
     * Created fresh in setUp and stopped in tearDown.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router must be initialised with the application before any route is opened, or open
        // cannot resolve /msfd/home.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls the condition, advancing the main looper by 50 ms and sleeping 10 ms between checks so
     * callbacks posted from network threads get to run; after 5 seconds it gives up and the final
     * assertion fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Builds the page from the intent the Router actually starts, so the route's parameters reach
     * it the same way they do in the app.
     */
    private MsfdHomeActivity open(RouteRequest request) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, request));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(MsfdHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MsfdHomeActivity.class, intent).setup().get();
    }

    @Test
    public void counsellingHomeShowsThisWeeksEnrolment() throws Exception {
        // kePrefix is gwyms here; later checks expect that prefix in the replay path, and the
        // enrolment test expects it as ticket and token.
        server.answer(INFO, "{\"code\":1,\"data\":{\"kePrefix\":\"gwyms\",\"weeklyInterviewEntry\":{"
                + "\"weeklyInterviewId\":5,\"title\":\"Weekly mock interview\",\"subTitle\":\"Structured questions\","
                + "\"entryOpened\":true,\"enrollTime\":\"Mon 19:00\",\"enrolledCount\":12}}}");
        // tiCourse=gwy is expected to reach the info request as tag_id=gwy.
        MsfdHomeActivity page = open(new RouteRequest.Builder().setUrl("/msfd/home").putParam("tiCourse", "gwy").build());
        TextView title = page.findViewById(R.id.title);
        // The title is set only after the info answer is handled, so waiting on it means the rest
        // of the card is filled too.
        waitFor(() -> "Weekly mock interview".contentEquals(title.getText()));
        assertTrue(server.requests(INFO).get(0).query.contains("tag_id=gwy"));
        assertEquals("12人已报名", ((TextView) page.findViewById(R.id.enroll_count)).getText().toString());
        assertEquals("去报名", ((TextView) page.findViewById(R.id.action)).getText().toString());
        ViewPager pager = page.findViewById(R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The replay tab asks for the loaded course's replays.
        waitFor(() -> !server.requests("/android/gwyms/v3/msfd/replays").isEmpty());
    }

    @Test
    public void enrolmentFromTheHomeListsTheDaysInterviewsAndSendsTheOneChosen() throws Exception {
        // Answers are served from the files under the start/msfd test resource folder rather than
        // from inline JSON.
        server.answerFiles(Paths.get(MsfdHomeActivityTest.class.getResource("/start/msfd").toURI()));
        MsfdHomeActivity home = open(new RouteRequest.Builder().setUrl("/msfd/home").putParam("tiCourse", "gwy").build());
        TextView title = home.findViewById(R.id.title);
        waitFor(() -> "Weekly mock interview".contentEquals(title.getText()));
        // Robolectric does not start the next activity itself, so the test takes the started
        // intent and builds EnrollActivity from it.
        home.findViewById(R.id.action).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(EnrollActivity.class.getName(), intent.getComponent().getClassName());
        EnrollActivity page = Robolectric.buildActivity(EnrollActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.interview_list);
        // Waiting for two rows marks the choose answer as handled.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(server.requests(CHOOSE).get(0).query.contains("ticket=gwyms"));
        View root = page.getWindow().getDecorView();
        // RecyclerView creates no child views until it has been measured and laid out, so the
        // window is forced to 1080x1920 before getChildAt is used.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertEquals("Public service interview", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        // The first interview, enrolled with the coaching pass the dialog offers first.
        list.getChildAt(0).findViewById(R.id.action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        waitFor(() -> !server.requests(ENROLL).isEmpty());
        // The body carries the course prefix as token and the id of the first listed interview.
        assertEquals("token=gwyms&interview_id=31&type=1", server.requests(ENROLL).get(0).body);
        TextView action = list.getChildAt(0).findViewById(R.id.action);
        waitFor(() -> "已报名".contentEquals(action.getText()));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void noCourseIsRefused() {
        // No tiCourse: the page refuses during setup, so the toast and the finishing state are
        // checked right after open, with no waiting.
        MsfdHomeActivity page = open(new RouteRequest.Builder().setUrl("/msfd/home").build());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("没有指定课程", toast.getText().toString());
        assertTrue(page.isFinishing());
    }
}

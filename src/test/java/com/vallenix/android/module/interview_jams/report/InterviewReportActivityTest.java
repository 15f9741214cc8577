/*
 * Checks that the jingpinban link of a finished jam ends on the report screen, and how that screen
 * renders report blocks. The test scripts the jam summary and its report, routes from a plain
 * activity through the dispatcher, and captures the intent aimed at the report activity. It builds
 * that activity and waits for its list to fill. It then lays the list out tall enough for every
 * block and checks the header, the score block and the refused recording tap.
 */
package com.vallenix.android.module.interview_jams.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.interview_jams.JpbInterviewJamRouter;
import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Mock interview report: the jingpinban link of a finished jam opens its report, which loads
 * the user's report blocks and shows them; the recording block of a user who drew no lot refuses
 * to open.
 */
@RunWith(RobolectricTestRunner.class)
public class InterviewReportActivityTest {
    /**
     * Prefix for the jam and report endpoints; the test appends "7" and "7/report".
     */
    private static final String BASE = "/interview/android/user_interview_jams/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The Router must be initialised before Router.open can resolve the jingpinban path.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls every 10 ms, running queued main-looper work each time, and fails with "timed out"
     * after 5000 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void finishedJamOpensItsReportBlocks() throws Exception {
        // userStatus 10 leads the dispatcher to the report; the prepare test uses 1 and gets the
        // prepare area.
        server.answer(BASE + "7", "{\"code\":1,\"data\":{\"id\":7,\"userStatus\":10,\"interviewJam\":{\"id\":3}}}");
        // Four blocks of types 1, 3, 5 and 99. Only 99 is dropped, leaving three items. The header
        // takes its title from the type 1 block's interviewJam and its lot from that block's
        // userDraw.
        server.answer(BASE + "7/report", "{\"code\":1,\"data\":{\"items\":["
                + "{\"type\":1,\"payloadName\":\"Exam\",\"interviewJam\":{\"id\":3,\"title\":\"Civil service mock\"},"
                + "\"userDraw\":{\"disDrawIndex\":\"No. 12\",\"showRoomDraw\":true,\"disRoomDraw\":\"Room B\"}},"
                + "{\"type\":3,\"payloadName\":\"My recording\"},"
                + "{\"type\":5,\"payloadName\":\"Score\",\"disScore\":\"82.5\",\"disAvgScore\":\"70\",\"disRank\":\"3/40\",\"totalUser\":40},"
                + "{\"type\":99,\"payloadName\":\"Unknown\"}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/jingpinban/interviewJam/7"));
        Intent toRouter = shadowOf(from).getNextStartedActivity();
        JpbInterviewJamRouter router = Robolectric.buildActivity(JpbInterviewJamRouter.class, toRouter).setup().get();
        Intent[] toReport = new Intent[1];
        // Each getNextStartedActivity call removes the intent it returns, so polling passes over
        // other started intents until the report one appears.
        waitFor(() -> {
            Intent next = shadowOf(router).getNextStartedActivity();
            if (next != null && InterviewReportActivity.class.getName().equals(next.getComponent().getClassName())) {
                toReport[0] = next;
            }
            return toReport[0] != null;
        });

        InterviewReportActivity page = Robolectric.buildActivity(InterviewReportActivity.class, toReport[0]).setup().get();
        RecyclerView list = page.findViewById(R.id.list_view);
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // A 4000-pixel height gives all three blocks room to get child views, so getChildAt(2) is
        // not null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);

        // The block of an unknown type is left out.
        assertEquals(3, list.getAdapter().getItemCount());
        // Children follow the server's order minus the dropped block: header, recording, score.
        View header = list.getChildAt(0);
        assertEquals("Civil service mock", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals("No. 12", ((TextView) header.findViewById(R.id.number)).getText().toString());
        assertEquals("Room B", ((TextView) header.findViewById(R.id.group)).getText().toString());
        View score = list.getChildAt(2);
        // Score and rank show the server's display strings "82.5" and "3/40" as given.
        assertEquals("82.5", ((TextView) score.findViewById(R.id.score)).getText().toString());
        assertEquals("3/40", ((TextView) score.findViewById(R.id.rank)).getText().toString());

        // No episode behind the recording: a toast, and nothing opens.
        list.getChildAt(1).findViewById(R.id.content).performClick();
        // Read at once after the click, so the toast is raised synchronously.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("未抽签，无法确定课程", toast.getText().toString());
        // null means the tap started no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}

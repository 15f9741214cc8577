/*
 * Drives the feedback screen twice against the local HTTP server from ApiStandIn. The first click
 * has both fields blank: it must show the empty-feedback toast and send no request. The second
 * click has text and a contact filled in: it must post them form-encoded to the feedback path and
 * close the screen. setUp stores a signed-in account before the screen is built, and tearDown
 * stops the server, so each test begins with a fresh server.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O4 feedback (opened by class from the older profile): an empty feedback is refused with its
 * tip; a written one is sent with the contact and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    /**
     * The server answers this path with an empty JSON object, and the posted body is read back
     * from its recorded requests.
     */
    private static final String FEEDBACK = "/android/feedback";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // User 42 is stored as the signed-in account before the screen is built, so the screen
        // starts with someone logged in.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void emptyIsRefusedAndWrittenFeedbackIsSent() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackActivity.class);
        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
        page.findViewById(R.id.btn_feedback).performClick();
        assertEquals(page.getString(R.string.tip_feedback_empty), ShadowToast.getTextOfLatestToast());
        // The check covers every request the server recorded, not just the feedback path, so the
        // refused click must have sent nothing at all.
        assertTrue(server.requests().isEmpty());

        // The answer is registered only after the refusal check and before the click that sends.
        server.answer(FEEDBACK, "{}");
        ((EditText) page.findViewById(R.id.edit_feedback)).setText("The timer stops on page two");
        ((EditText) page.findViewById(R.id.edit_contact)).setText("ann@example.com");
        page.findViewById(R.id.btn_feedback).performClick();
        // The send finishes off the main thread. The loop sleeps 10 ms and drains the main looper,
        // up to 300 times (about 3 seconds), and stops once the screen is finishing. If time runs
        // out, the assertion below fails.
        for (int i = 0; i < 300 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        String sent = server.requests(FEEDBACK).get(0).body;
        // The body is form URL-encoded, so spaces become + and the contact's @ becomes %40.
        assertTrue(sent.contains("content=The+timer+stops+on+page+two"));
        assertTrue(sent.contains("contact=ann%40example.com"));
        assertEquals(page.getString(R.string.tip_feedback_submit_done), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Checks that the sentence feedback route only forwards: SentenceFeedbackActivity starts
 * FeedbackActivity and finishes itself. The form then posts the typed text to the course's
 * feedback path on an ApiStandIn server. The single test follows the whole flow, from the route,
 * through the form, to the recorded request.
 */
package com.vallenix.android.module.kaoyan.sentence.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.vallenix.android.module.kaoyan.home.R;
import com.vallenix.android.module.kaoyan.home.feedback.FeedbackActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Sentence feedback: /{tiCourse}/sentence/feedback hands over to the feedback form, which sends what is written
 * to the course's own feedback path.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceFeedbackActivityTest {
    /**
     * The course-specific path the form must post to; it is answered with an empty object.
     */
    private static final String FEEDBACK = "/android/kaoyan/feedback/adduserfeedback";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(FEEDBACK, "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls about 3 s without asserting; the assertions after it catch a request that never came.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theFeedbackGoesToTheCoursesPath() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Route with the course prefix kaoyan.
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/feedback"));
        SentenceFeedbackActivity forward = Robolectric.buildActivity(SentenceFeedbackActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The forwarding screen finishes right after its setup.
        assertTrue(forward.isFinishing());
        Intent form = shadowOf(forward).getNextStartedActivity();
        // The intent it started targets the feedback form.
        assertEquals(FeedbackActivity.class.getName(), form.getComponent().getClassName());

        FeedbackActivity page = Robolectric.buildActivity(FeedbackActivity.class, form).setup().get();
        ((EditText) page.findViewById(R.id.edit_feedback)).setText("The sentence audio stops");
        page.findViewById(R.id.btn_feedback).performClick();
        // Waits for the form's request to be recorded on the feedback path.
        waitFor(() -> !server.requests(FEEDBACK).isEmpty());

        // The feedback is sent as a POST.
        assertEquals("POST", server.requests(FEEDBACK).get(0).method);
        // The body carries the typed text; "audio" is a word from it.
        assertTrue(server.requests(FEEDBACK).get(0).body, server.requests(FEEDBACK).get(0).body.contains("audio"));
    }
}

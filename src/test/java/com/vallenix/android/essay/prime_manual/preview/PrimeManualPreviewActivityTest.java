package com.vallenix.android.essay.prime_manual.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Teacher review: choosing a paper for a prime manual review opens its preview
 * (/{tiCourse}/prime_manual/{lectureId}/preview), which loads the paper and, once shown, lets it be
 * chosen, sending the choice for the review; a paper that fails to load can't be chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeManualPreviewActivityTest {
    /**
     * Paper endpoint for id 9, matching the contentId param that open() sets.
     */
    private static final String PAPER = "/android/shenlun/solution/papers/9";
    /**
     * Choice endpoint for lecture 5, matching the 5 in the preview route's path.
     */
    private static final String CHOOSE = "/primemanualreview/android/user_prime_manual_reviews/5/chose_question";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Both params are needed: contentId 9 selects the paper to fetch, and questionType 2 is later
     * sent with the choice.
     */
    private PrimeManualPreviewActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/shenlun/prime_manual/5/preview").putParam("questionType", 2).putParam("contentId", 9L).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(PrimeManualPreviewActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PrimeManualPreviewActivity.class, intent).setup().get();
    }

    @Test
    public void previewedPaperIsChosenForTheReview() throws Exception {
        server.answer(PAPER, "{\"id\":9,\"name\":\"Paper nine\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"},"
                + "{\"id\":102,\"content\":\"Question two\"}]}");
        server.answer(CHOOSE, "{\"code\":1,\"data\":true}");
        PrimeManualPreviewActivity page = open();
        View select = page.findViewById(R.id.select);
        // Select only turns VISIBLE once the paper is shown, so waiting on it orders the click
        // after the load.
        waitFor(() -> select.getVisibility() == View.VISIBLE);
        assertTrue(page.findViewById(R.id.material_view).isActivated());

        select.performClick();
        waitFor(() -> !server.requests(CHOOSE).isEmpty());
        // contentId 9 must reach the server as question_id and questionType 2 as type.
        assertTrue(server.requests(CHOOSE).get(0).query.contains("question_id=9"));
        assertTrue(server.requests(CHOOSE).get(0).query.contains("type=2"));
    }

    @Test
    public void refusedChoiceClosesTheProgress() throws Exception {
        server.answer(PAPER, "{\"id\":9,\"name\":\"Paper nine\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"}]}");
        server.answer(CHOOSE, "{\"code\":1,\"data\":false}");
        PrimeManualPreviewActivity page = open();
        View select = page.findViewById(R.id.select);
        waitFor(() -> select.getVisibility() == View.VISIBLE);

        select.performClick();
        // Checked immediately after the click and before any looper idle, so the progress dialog
        // must open synchronously with the click.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Exactly one request, so a refused choice (data false) closes the dialog without being
        // sent again.
        assertEquals(1, server.requests(CHOOSE).size());
    }

    @Test
    public void paperThatFailsToLoadCannotBeChosen() throws Exception {
        // No canned answer is set for PAPER here. The test waits until the fetch is recorded, then
        // idles the looper so the result is handled, and expects select to stay INVISIBLE.
        PrimeManualPreviewActivity page = open();
        waitFor(() -> !server.requests(PAPER).isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.select).getVisibility());
    }
}

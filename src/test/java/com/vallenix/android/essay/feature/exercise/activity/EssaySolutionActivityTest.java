package com.vallenix.android.essay.feature.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.essay.module.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Essay papers: a history paper's solution (/shenlun/solution, opened from the paper list)
 * loads the paper, opens on its materials and shows its questions on the question tab; a call with no
 * paper is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EssaySolutionActivityTest {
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

    /**
     * Polls for up to 5 seconds. Each round advances the Robolectric main looper by 50 ms so
     * posted callbacks run, then sleeps 10 ms of real time so work on other threads can progress.
     * The final assert fails with "timed out" if the condition still does not hold.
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
     * Measures and lays out the tree at a fixed 1080 by 4000 px before reading, so children that
     * are only created during layout exist; anything placed below 4000 px may be missed.
     */
    private static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Walks the tree depth-first in pre-order and drops any view that is not VISIBLE together with
     * its whole subtree, so texts on a hidden tab do not count.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Routes from a plain host activity and asserts that the router accepted the request and
     * started an intent for this screen, then builds the screen from that exact intent so the
     * route's params reach it.
     */
    private EssaySolutionActivity open(RouteRequest request) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, request));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EssaySolutionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EssaySolutionActivity.class, intent).setup().get();
    }

    @Test
    public void paperSolutionShowsMaterialsThenQuestions() throws Exception {
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"name\":\"Paper five\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"},"
                + "{\"id\":102,\"content\":\"Question two\"}]}");
        EssaySolutionActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/solution")
                .putParam("paperId", 5L).build());
        View root = page.getWindow().getDecorView();
        // A recorded request to papers/5 shows that the paperId param of 5 was carried into the
        // fetch path.
        waitFor(() -> !server.requests("/shenlun/solution/papers/5").isEmpty());
        assertTrue(page.findViewById(R.id.material_view).isActivated());

        page.findViewById(R.id.question_view).performClick();
        // The question labels fill in only after the tab click is processed, and hidden views are
        // skipped, so waiting for the second label means the question tab is showing.
        waitFor(() -> texts(root).contains("问题2"));
        assertTrue(texts(root).toString(), texts(root).contains("问题1"));
        assertTrue(page.findViewById(R.id.question_view).isActivated());
    }

    @Test
    public void noPaperIsRefused() {
        // Same route but with no paperId param; the screen must refuse the call with a toast and
        // close itself.
        EssaySolutionActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/solution").build());
        assertEquals("非法调用", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}

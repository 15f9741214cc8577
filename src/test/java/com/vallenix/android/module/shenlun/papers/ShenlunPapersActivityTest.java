/*
 * Checks the essay paper list. The server answers /shenlun/papers/recommend, and the Router opens
 * /shenlun/paper/group with or without a review filter. The built activity is then polled until
 * the paper names appear. The helpers walk the whole decor view tree, either collecting every
 * TextView's text or finding the first TextView with a given text, so the tests need no row ids.
 * Clicking a paper's list row is checked to start the solution screen.
 */
package com.vallenix.android.module.shenlun.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Essay practice, the papers: /shenlun/paper/group opens on the recommended papers, lists
 * each paper the server gives, and a paper opens its solution.
 */
@RunWith(RobolectricTestRunner.class)
public class ShenlunPapersActivityTest {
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
     * Polls for up to 5000 ms, sleeping 10 ms for the server reply and then idling the main
     * looper. It ends by asserting, so a condition never met fails as "timed out" instead of
     * returning.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Collects text from every TextView regardless of visibility, so a hidden label still counts
     * in the asserts. A TextView is treated as a leaf, and only ViewGroups are descended into.
     */
    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first TextView, in depth-first order, whose text equals text, or null when none
     * matches. The text is compared as characters, so spans or a different CharSequence type do
     * not affect the match.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new list on each call, so repeated polling never sees texts from an earlier pass.
     */
    private static List<String> texts(Activity page) {
        List<String> out = new ArrayList<>();
        texts(page.getWindow().getDecorView(), out);
        return out;
    }

    @Test
    public void theRecommendedPapersAreListedAndOneOpensItsSolution() throws Exception {
        server.answer("/shenlun/papers/recommend",
                "{\"list\":[{\"id\":5,\"name\":\"Paper five\"},{\"id\":6,\"name\":\"Paper six\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/shenlun/paper/group"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShenlunPapersActivity page = Robolectric.buildActivity(ShenlunPapersActivity.class, intent).setup().get();

        waitFor(() -> texts(page).contains("Paper six"));
        assertTrue(texts(page).contains("Paper five"));
        // The first recommend request must ask for page 0.
        assertTrue(server.requests("/shenlun/papers/recommend").get(0).query.contains("toPage=0"));

        View row = find(page.getWindow().getDecorView(), "Paper five");
        // The click is meant for the list row, not its title, so the walk climbs from the matched
        // TextView until its parent is the RecyclerView. That leaves row as the item view itself.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // The target is compared by class name as a string, so only the started Intent's component
        // is checked and the solution screen is never built.
        assertEquals("com.vallenix.android.essay.feature.exercise.activity.EssaySolutionActivity",
                next.getComponent().getClassName());
    }

    @Test
    public void aReviewPaperWithoutMetaShowsNoFinishers() throws Exception {
        server.answer("/shenlun/papers/recommend", "{\"list\":[{\"id\":5,\"name\":\"Paper five\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // With the review filter and an answer carrying no meta for the paper, the finisher count
        // must still be shown, as zero with its suffix.
        assertTrue(Router.getInstance().open(from, "/shenlun/paper/group?filter=review"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        ShenlunPapersActivity page = Robolectric.buildActivity(ShenlunPapersActivity.class, intent).setup().get();

        waitFor(() -> texts(page).contains("Paper five"));
        assertTrue(texts(page).contains("0人完成"));
    }
}

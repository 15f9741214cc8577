package com.vallenix.android.training_camp.summary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.R;
import unnamed.Router;

/**
 * A hell camp level's summary (route /{coursePrefix}/trainingCamp/hell/summary/{productId}/{exerciseId})
 * loads from the hell camp's API, lists its steps after the head row, and opening the pending step
 * opens its exercise and unlocks the next step; a summary answered empty closes with a network error.
 */
@RunWith(RobolectricTestRunner.class)
public class CampSummaryActivityTest {
    /**
     * The hell camp API path, which differs from the plain camp paths the other pages use.
     */
    private static final String SUMMARY = "/android/hell/gwy/camp/summary";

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
     * Polls every 10 ms for up to 4 s, idling the main looper each round so posted network
     * callbacks run.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    private ActivityController<CampSummaryActivity> open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 7 and exercise 300 come from the route path, courseId from the query.
        assertTrue(Router.getInstance().open(from, "/gwy/trainingCamp/hell/summary/7/300?courseId=1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CampSummaryActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CampSummaryActivity.class, intent).setup();
    }

    /**
     * Lays the list out at an exact 1080x1920 so the layout manager attaches rows, then takes the
     * row's first child as its title text.
     */
    private static TextView row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        ViewGroup item = (ViewGroup) list.getLayoutManager().findViewByPosition(position);
        return (TextView) item.getChildAt(0);
    }

    @Test
    public void theStepsAreListedAndThePendingOneOpens() throws Exception {
        // stepPendingToOpen 1 points at the second step, "Warm up"; with the head row at position
        // 0, that step sits at adapter position 2 and is numbered "2.".
        server.answer(SUMMARY, "{\"code\":1,\"data\":{\"name\":\"Level 3\",\"exerciseId\":300,"
                + "\"exerciseFinished\":true,\"stepPendingToOpen\":1,\"steps\":["
                + "{\"type\":\"report\",\"title\":\"Report\",\"status\":2},"
                + "{\"type\":\"warm\",\"title\":\"Warm up\",\"status\":1,\"item\":{\"exerciseId\":401}},"
                + "{\"type\":\"teacher\",\"title\":\"Teacher\",\"status\":0,\"item\":{\"content\":\"Keep going\"}},"
                + "{\"type\":\"video\",\"title\":\"Lesson\",\"status\":0,\"item\":{\"mediaType\":0,\"episodeId\":55}}]}}");
        ActivityController<CampSummaryActivity> controller = open();
        CampSummaryActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // A set adapter marks the answer as parsed and bound.
        waitFor("summary", () -> list.getAdapter() != null);

        assertTrue(server.requests(SUMMARY).get(0).query.startsWith("product_id=7&exercise_id=300"));
        assertEquals("Level 3", ((TitleBar) page.findViewById(R.id.title_bar)).getTitleView().getText().toString());
        // The head row and the four steps.
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Level 3", row(list, 0).getText().toString());
        assertEquals("2. Warm up", row(list, 2).getText().toString());
        // The teacher step has status 0, so it is drawn grey before the pending step is opened.
        assertEquals(Color.GRAY, row(list, 3).getCurrentTextColor());

        ((View) row(list, 2).getParent()).performClick();
        Intent exercise = shadowOf(page).getNextStartedActivity();
        // The started intent carries the route as an extra, and its path holds the warm-up step's
        // exercise id 401.
        assertTrue(exercise.getStringExtra("com.vallenix.android.router.url").startsWith("/gwy/camp/exercise/401"));
        // The unlock of the next step is posted, so the looper must run before its colour can
        // change.
        shadowOf(Looper.getMainLooper()).idle();
        // The teacher's step is open now, and its words unfold once the step after it is.
        assertEquals(Color.BLACK, row(list, 3).getCurrentTextColor());
        assertEquals("3. Teacher", row(list, 3).getText().toString());
        controller.destroy();
    }

    @Test
    public void anEmptySummaryClosesWithANetworkError() throws Exception {
        // A success code with null data still counts as a failed load.
        server.answer(SUMMARY, "{\"code\":1,\"data\":null}");
        ActivityController<CampSummaryActivity> controller = open();
        CampSummaryActivity page = controller.get();
        // Waits on isFinishing because the page closes itself rather than showing an empty list.
        waitFor("close", page::isFinishing);
        assertEquals(page.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // One request only: the page does not retry an empty answer.
        assertEquals(1, server.requests(SUMMARY).size());
        controller.destroy();
    }
}

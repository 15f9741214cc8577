/*
 * Checks the plan editor: it loads the plan options for book 5, shows the ratio and end date of
 * the option marked currentOption, and sends that option's daily counts on save. setUp registers a
 * two-option answer that openPlan uses. One test overrides it with three options to check that
 * choosing another ratio in the dialog moves to the first option with that ratio. openPlan also
 * checks that the options are requested exactly once. The change_plan answer is registered after
 * loading in each test, just before the save.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.reciteword.R;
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

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Recite words: /{tiCourse}/reciteword/plan/edit loads the book's plan options, shows the current one (its ratio
 * and end date) in the wheel, and saving sends the chosen daily counts (after a ratio pick, those of the option its
 * wheel starts on); a refused save keeps the page open.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPlanActivityTest {
    private static final String OPTIONS = "/word/android/kaoyan/recitation/v2/wordbook/plan_options";
    private static final String CHANGE = "/word/android/kaoyan/recitation/v2/wordbook/change_plan";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Option one is 20 new words with 40 to review; option two, 30 with 60, carries
        // currentOption, so the page starts on it.
        server.answer(OPTIONS, "{\"code\":1,\"data\":["
                + "{\"eachDayWordCnt\":20,\"eachDayReviewWordCnt\":40,\"endDate\":\"2027-02-01\",\"surplusDay\":50},"
                + "{\"eachDayWordCnt\":30,\"eachDayReviewWordCnt\":60,\"endDate\":\"2027-01-10\",\"surplusDay\":30,"
                + "\"currentOption\":true}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EditPlanActivity openPlan() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // bookId and bookName travel as query parameters of the route; bookId=5 should reach the
        // server as wordbook_id 5.
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/plan/edit?bookId=5&bookName=Core"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EditPlanActivity.class.getName(), intent.getComponent().getClassName());
        EditPlanActivity page = Robolectric.buildActivity(EditPlanActivity.class, intent).setup().get();
        TextView endDate = page.findViewById(R.id.plan_time_text);
        // The end-date line gets its 预计完成时间 prefix only after the options are bound, so the prefix
        // marks the end of loading.
        waitFor(() -> endDate.getText().toString().startsWith("预计完成时间"));
        // Exactly one options request, so opening the page does not fetch the options twice.
        assertEquals(1, server.requests(OPTIONS).size());
        return page;
    }

    /**
     * Gives the looper up to 300 rounds of a 10 ms sleep plus an idle, about 3 seconds, and
     * returns quietly on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void planShowsTheCurrentOptionAndSavingSendsItsCounts() throws Exception {
        EditPlanActivity page = openPlan();

        // 30 new words with 60 to review shows as the ratio 1:2.
        assertEquals("1:2", ((TextView) page.findViewById(R.id.edit_plan_btn)).getText().toString());
        assertEquals("预计完成时间 2027-01-10", ((TextView) page.findViewById(R.id.plan_time_text)).getText().toString());
        // The request must reach the expected API host, not only the right path.
        assertEquals("schoolapi.apihost.example", server.requests(OPTIONS).get(0).host);
        // The regex keeps only the digits after wordbook_id=, so the order of the query parameters
        // does not matter.
        assertEquals("5", server.requests(OPTIONS).get(0).query.replaceAll(".*wordbook_id=(\\d+).*", "$1"));

        server.answer(CHANGE, "{\"code\":1,\"data\":true}");
        page.findViewById(R.id.complete_plan).performClick();
        waitFor(page::isFinishing);

        String query = server.requests(CHANGE).get(0).query;
        // The query is the assert message, so a failure prints what was actually sent.
        assertTrue(query, query.contains("wordbook_id=5") && query.contains("each_day_word_cnt=30")
                && query.contains("each_day_review_word_cnt=60"));
        assertTrue(page.isFinishing());
        // A saved plan finishes the page with RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void anotherRatioShowsAndSavesTheOptionItsWheelStartsOn() throws Exception {
        // Three options: 40/80 is current with ratio 1:2, while 25/75 and 30/90 both have ratio
        // 1:3.
        server.answer(OPTIONS, "{\"code\":1,\"data\":["
                + "{\"eachDayWordCnt\":40,\"eachDayReviewWordCnt\":80,\"endDate\":\"2026-12-20\",\"surplusDay\":20,"
                + "\"currentOption\":true},"
                + "{\"eachDayWordCnt\":25,\"eachDayReviewWordCnt\":75,\"endDate\":\"2027-01-15\",\"surplusDay\":32},"
                + "{\"eachDayWordCnt\":30,\"eachDayReviewWordCnt\":90,\"endDate\":\"2027-01-05\",\"surplusDay\":26}]}");
        EditPlanActivity page = openPlan();

        page.findViewById(R.id.edit_plan_btn).performClick();
        // ratio_3 chooses 1:3 in the dialog that the ratio button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.ratio_3).performClick();

        assertEquals("1:3", ((TextView) page.findViewById(R.id.edit_plan_btn)).getText().toString());
        // The page moves to 25/75, the first 1:3 option, even though 30/90 has fewer surplus days
        // (26 against 32).
        assertEquals("预计完成时间 2027-01-15", ((TextView) page.findViewById(R.id.plan_time_text)).getText().toString());
        server.answer(CHANGE, "{\"code\":1,\"data\":true}");
        page.findViewById(R.id.complete_plan).performClick();
        waitFor(page::isFinishing);
        String query = server.requests(CHANGE).get(0).query;
        // The save sends the counts of the option the wheel moved to, 25 and 75.
        assertTrue(query, query.contains("each_day_word_cnt=25") && query.contains("each_day_review_word_cnt=75"));
    }

    @Test
    public void aRefusedSaveKeepsThePlanOpen() throws Exception {
        EditPlanActivity page = openPlan();

        server.answer(CHANGE, "{\"code\":1,\"data\":false}");
        page.findViewById(R.id.complete_plan).performClick();
        // Both the change request and its toast must have happened before the checks run.
        waitFor(() -> !server.requests(CHANGE).isEmpty() && ShadowToast.getLatestToast() != null);

        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}

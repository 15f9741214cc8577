/*
 * Drives the English PK history flow under Robolectric, from the history list to a match's result
 * and its words page. setUp starts a new server before each test and answers the history list with
 * the same two matches, so every test sees them. Each test answers only the detail, report and
 * words paths it needs, and tearDown stops the server. Every activity is built by hand from the
 * intent its predecessor started. waitFor mixes real sleeps with idling the main looper, so that
 * answers arriving in the background get applied on the main thread.
 */
package com.vallenix.android.module.kaoyan.english.pk.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkResultActivity;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkWordsActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Router;

/**
 * English PK: the history (/{tiPrefix}/quest/pk/histories) lists the user's matches; a match opens its result
 * (the scores and counts of both sides, from the match's detail and report), whose word button lists the match's
 * words. A match whose detail can't be had shows the empty result.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishPkHistoryActivityTest {
    /**
     * Created anew by setUp for each test; the paths it answers sit under /android/kyyy1, the
     * course segment that the route /kyyy1/... carries.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The first match (pkId 51, exerciseId 301, sheetId 71, 90 against 60) is the row
        // openFirstResult taps, so its sheetId and exerciseId are the values the later detail,
        // report and words requests must carry.
        server.answer("/android/kyyy1/pk/history", "{\"code\":1,\"cursor\":0,\"datas\":["
                + "{\"pkId\":51,\"pkType\":1,\"exerciseId\":301,\"sheetId\":71,\"result\":1,\"pkTime\":1765800000000,"
                + "\"myScore\":90,\"rivalScore\":60,\"curSeasonMon\":\"12.14\",\"curSeasonSun\":\"12.20\"},"
                + "{\"pkId\":52,\"pkType\":1,\"exerciseId\":302,\"sheetId\":72,\"result\":2,\"pkTime\":1765700000000,"
                + "\"myScore\":40,\"rivalScore\":80,\"curSeasonMon\":\"12.14\",\"curSeasonSun\":\"12.20\"}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s of wall time, and
     * returns quietly on timeout, so the assertion after it is what reports a condition that never
     * held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shared by two tests: routes to the history, waits for both rows, lays the list out, checks
     * the first row's subtitle (built from myScore 90 and rivalScore 60), taps that row and builds
     * the result activity from the intent the tap started.
     */
    private EnglishPkResultActivity openFirstResult() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/quest/pk/histories"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Robolectric records started intents but does not launch them, so the history activity is
        // built from the routed intent here.
        EnglishPkHistoryActivity history = Robolectric.buildActivity(EnglishPkHistoryActivity.class, intent).setup().get();
        RecyclerView list = history.findViewById(com.vallenix.android.module.pk.R.id.list_view);
        // Waiting for at least two items, not just an adapter, ties the wait to the answered list
        // being applied.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);
        // A RecyclerView creates its row views only during layout, so without measure and layout
        // getChildAt(0) would return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("成绩：90 VS 60", ((TextView) list.getChildAt(0)
                .findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.sub_title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent result = shadowOf(history).getNextStartedActivity();
        assertEquals(EnglishPkResultActivity.class.getName(), result.getComponent().getClassName());
        return Robolectric.buildActivity(EnglishPkResultActivity.class, result).setup().get();
    }

    @Test
    public void aMatchOpensItsResultAndItsWords() throws Exception {
        // The detail supplies the right-answer counts 9 and 6 and the rival name Bob that the
        // result page is checked for.
        server.answer("/android/kyyy1/pk/historyDetail", "{\"status\":2002,\"myNewRank\":3,\"myNick\":\"Ann\",\"myScore\":90,"
                + "\"myCorrectCount\":9,\"myUseTime\":75,\"rivalNick\":\"Bob\",\"rivalScore\":60,\"rivalCorrectCount\":6,"
                + "\"rivalUseTime\":90,\"questId\":12}");
        // The report path is keyed by the first match's exerciseId 301 from the history answer.
        server.answer("/android/kyyy1/pk/exercises/301/report/v2", "{\"answers\":[{\"questionId\":1,\"status\":1}]}");
        server.answer("/android/kyyy1/pk/words", "{\"code\":1,\"data\":[{\"isCorrect\":1,\"wordMetaVO\":{\"id\":5,"
                + "\"word\":\"abandon\",\"showWord\":\"abandon\"}},{\"isCorrect\":0,\"wordMetaVO\":{\"id\":6,\"word\":\"benefit\","
                + "\"showWord\":\"benefit\"}}]}");

        EnglishPkResultActivity result = openFirstResult();
        TextView myCount = result.findViewById(com.vallenix.android.module.pk.R.id.my_right_count);
        // A non-empty own count marks the detail answer as applied; the other fields come from the
        // same answer and are read after it.
        waitFor(() -> myCount.getText().length() > 0);

        // The detail is requested by the tapped match's sheetId 71, taken from the history row.
        assertTrue(server.requests("/android/kyyy1/pk/historyDetail").get(0).query.startsWith("sheetId=71"));
        assertEquals("答对题数：9", myCount.getText().toString());
        assertEquals("答对题数：6", ((TextView) result.findViewById(com.vallenix.android.module.pk.R.id.rival_right_count)).getText().toString());
        assertEquals("Bob", ((TextView) result.findViewById(com.vallenix.android.module.pk.R.id.rival_name)).getText().toString());

        TextView words = result.findViewById(com.vallenix.android.module.pk.R.id.action_btn);
        assertEquals("查看单词", words.getText().toString());
        words.performClick();
        // Tapping the word button starts the words page, which is built here from that intent.
        Intent wordsIntent = shadowOf(result).getNextStartedActivity();
        assertEquals(EnglishPkWordsActivity.class.getName(), wordsIntent.getComponent().getClassName());
        EnglishPkWordsActivity wordsPage = Robolectric.buildActivity(EnglishPkWordsActivity.class, wordsIntent).setup().get();
        waitFor(() -> !server.requests("/android/kyyy1/pk/words").isEmpty());
        // The words request is keyed by the same sheetId 71 as the detail.
        assertTrue(server.requests("/android/kyyy1/pk/words").get(0).query.startsWith("sheetId=71"));
        // One word a row, the second below the first.
        android.view.ViewGroup rows = wordsPage.findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.words_layout);
        waitFor(() -> rows.getChildCount() == 2);
        // Exact 1080x1920 specs give the rows real positions, so the top and bottom comparison
        // below means something.
        View root = wordsPage.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        assertTrue(rows.getChildAt(1).getTop() >= rows.getChildAt(0).getBottom());
    }

    @Test
    public void afterRecreationTheListLoadsForTheSameCourse() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/quest/pk/histories"));
        ActivityController<EnglishPkHistoryActivity> controller =
                Robolectric.buildActivity(EnglishPkHistoryActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        // Waiting until the first load is recorded fixes the count at 1 before recreation.
        waitFor(() -> server.requests("/android/kyyy1/pk/history").size() == 1);

        // as after a rotation: the list fragment is restored by the fragment manager
        controller.recreate();
        // After recreate, controller.get() is the new activity instance, so the list is looked up
        // again rather than reused from the old one.
        RecyclerView list = controller.get().findViewById(com.vallenix.android.module.pk.R.id.list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 2);

        // A second request to the same /android/kyyy1 path shows that the recreated activity
        // reloaded with the course from the route.
        assertEquals(2, server.requests("/android/kyyy1/pk/history").size());
        assertTrue(list.getAdapter().getItemCount() >= 2);
    }

    @Test
    public void aMatchWithoutItsDetailShowsTheEmptyResult() throws Exception {
        // No detail or report is answered in this test, so the result page cannot get the match's
        // detail.
        EnglishPkResultActivity result = openFirstResult();
        View empty = result.findViewById(com.vallenix.android.module.pk.R.id.empty_container);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, result.findViewById(com.vallenix.android.module.pk.R.id.scroll_view).getVisibility());
    }
}

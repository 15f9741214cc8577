/*
 * Checks the word-book list: two books load, the first marked as being learned and the second
 * showing 0/800 words, and tapping the second row selects it on the server. setUp registers the
 * list response for both tests. Each test then registers its own select answer before openList
 * builds the page and checks the rows. An accepted select finishes the list and starts the plan
 * editor, while a refused one (data false) shows a toast and leaves the list open.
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

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Word books: /{tiCourse}/reciteword/book/list lists the books with their progress; a book not yet learned is
 * selected on the server and its plan opens. A select the server refuses says so and the list stays.
 */
@RunWith(RobolectricTestRunner.class)
public class BookListActivityTest {
    private static final String API = "/word/android/kaoyan/recitation/v2/wordbook/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Book 4 has curLearning and learning set, with 150 of 600 words learned; book 5 has 0 of
        // 800, so the second row is the one the tests tap.
        server.answer(API + "list", "{\"code\":1,\"data\":["
                + "{\"wordbookId\":4,\"title\":\"Core words\",\"wordNum\":600,\"learnedWordNum\":150,\"curLearning\":true,\"learning\":true},"
                + "{\"wordbookId\":5,\"title\":\"High-frequency words\",\"wordNum\":800,\"learnedWordNum\":0}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last toast's text; the app's toasts carry it in a view of their own. */
    private static String toastText() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // When the toast carries no plain text, its text is read from the android.R.id.message
        // view inside the toast's own layout; callers wait for a toast first, because this line
        // needs one to exist.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * About 3 seconds at most: 300 rounds of a 10 ms sleep, each followed by running the main
     * looper's pending work.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Shared by both tests: it routes to the list, builds the page and checks both rows before
     * returning it.
     */
    private BookListActivity openList() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/book/list"));
        BookListActivity page = Robolectric.buildActivity(BookListActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Two children means both rows are bound; the checks below index them by position.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Core words", ((TextView) list.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
        assertEquals("正在学习", ((TextView) list.getChildAt(0).findViewById(R.id.book_status)).getText().toString());
        // Book 5's row shows learnedWordNum and wordNum, 0 and 800, as 0/800 followed by the
        // page's 词 suffix.
        assertEquals("0/800 词", ((TextView) list.getChildAt(1).findViewById(R.id.book_word_num)).getText().toString());
        return page;
    }

    @Test
    public void aNewBookIsSelectedAndItsPlanOpens() throws Exception {
        server.answer(API + "select", "{\"code\":1,\"data\":true}");
        BookListActivity page = openList();

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // The page finishes once the select has succeeded, so finishing marks the end of the round
        // trip.
        waitFor(page::isFinishing);

        // The tapped second row sends wordbook_id=5.
        assertTrue(server.requests(API + "select").get(0).query.startsWith("wordbook_id=5"));
        Intent plan = shadowOf(page).getNextStartedActivity();
        assertEquals(EditPlanActivity.class.getName(), plan.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRefusedSelectSaysSoAndStays() throws Exception {
        // code 1 with data false: the call itself succeeds, but the server refuses the select.
        server.answer(API + "select", "{\"code\":1,\"data\":false}");
        BookListActivity page = openList();

        ((RecyclerView) page.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // The toast is the only visible sign that the refusal was handled.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals("操作失败", toastText());
        assertFalse(page.isFinishing());
    }
}

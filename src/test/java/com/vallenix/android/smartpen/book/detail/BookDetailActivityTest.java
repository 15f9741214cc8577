/*
 * Covers the pen book screens against a local ApiStandIn server, with ShadowMuPdfLib in place of
 * MuPDF's native library. Screens are reached through the Router and built from the intent it
 * starts, and each test then polls the main looper in 10 ms steps until the loaded data, a
 * finishing state or a started route appears. The tests check the book list and a tapped row, the
 * detail screen's requests, title bar layout and chapter menu, that a screen closed during its
 * load stays empty, and that a failed book lookup for a pen page does not stop later pages from
 * switching books.
 */
package com.vallenix.android.smartpen.book.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrilor.bpen.model.PointData;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.smartpen.book.R;
import com.vallenix.android.smartpen.book.list.BookListActivity;
import com.vallenix.android.smartpen.exercise.ShadowMuPdfLib;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import unnamed.Router;

/**
 * Pen book: /smartpen/book/list (from the class overview) lists the user's books and opens the
 * one tapped; /smartpen/book/view/{bookId} loads the book, its handwritten pages and its chapters,
 * fetches the book's PDF into the pages view; the menu lists the chapters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMuPdfLib.class)
public class BookDetailActivityTest {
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

    @Test
    public void theBookListShowsTheUsersBooksAndOpensTheOneTapped() throws Exception {
        // Book 13 with totalPage 40 is the row the test taps; a second JSON object with an empty
        // data list follows on its own line.
        server.answer("/tiku-smart-pen-app/user/book/list-by-time", "{\"code\":1,\"data\":["
                + "{\"id\":12,\"title\":\"Pen book one\",\"totalPage\":3,\"bookNoteUpdateTime\":1765800000000},"
                + "{\"id\":13,\"title\":\"Pen notebook\",\"totalPage\":40,\"bookNoteUpdateTime\":1765700000000}]}\n"
                + "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/smartpen/book/list"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BookListActivity.class.getName(), intent.getComponent().getClassName());
        BookListActivity page = Robolectric.buildActivity(BookListActivity.class, intent).setup().get();
        // One slot, filled with the matching row once the scan finds it.
        View[] second = new View[1];
        // Up to 500 rounds of 10 ms; each idles the looper and scans the RecyclerView's attached
        // children for the row whose book_name reads Pen notebook.
        for (int i = 0; i < 500 && second[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = page.findViewById(R.id.list_view);
            for (int j = 0; list != null && j < list.getChildCount(); j++) {
                TextView name = list.getChildAt(j).findViewById(R.id.book_name);
                if (name != null && "Pen notebook".contentEquals(name.getText())) {
                    second[0] = list.getChildAt(j);
                }
            }
        }
        assertTrue(second[0] != null);
        // The page count label is built from totalPage 40.
        assertEquals("共40页", ((TextView) second[0].findViewById(R.id.book_page_num)).getText().toString());
        // The first page is requested with updateTime set to Long.MAX_VALUE.
        assertTrue(server.requests("/tiku-smart-pen-app/user/book/list-by-time").get(0).query
                .contains("updateTime=" + Long.MAX_VALUE));

        // Tapping the row starts BookDetailActivity with a router URL carrying book id 13.
        second[0].performClick();
        Intent toBook = shadowOf(page).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), toBook.getComponent().getClassName());
        assertEquals("/smartpen/book/view/13", toBook.getStringExtra("com.vallenix.android.router.url"));
    }

    @Test
    public void theBookOpensAndItsChaptersShow() throws Exception {
        // Book 12 with a pdfUrl whose path is answered below; the test expects that path to be
        // fetched exactly once.
        server.answer("/tiku-smart-pen-app/book/get", "{\"code\":1,\"data\":{\"id\":12,\"type\":1,\"title\":\"Pen book\","
                + "\"pdfUrl\":\"https://api.example/pen/detail/book12.pdf\",\"totalPage\":3}}");
        server.answer("/pen/detail/book12.pdf", "%PDF-1.4 pen book".getBytes("UTF-8"));
        server.answer("/tiku-smart-pen-app/user/book/page/list", "{\"code\":1,\"data\":[]}");
        // Two chapters: pages 0 and 1, then page 2.
        server.answer("/tiku-smart-pen-app/book/chapter/get", "{\"code\":1,\"data\":["
                + "{\"id\":1,\"title\":\"Chapter one\",\"startIndex\":0,\"count\":2},"
                + "{\"id\":2,\"title\":\"Chapter two\",\"startIndex\":2,\"count\":1}]}");
        // Answered so the screen's point lookup also gets an empty list.
        server.answer("/tiku-smart-pen-app/book/point/get-by-page-limit", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/smartpen/book/view/12"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BookDetailActivity.class.getName(), intent.getComponent().getClassName());
        BookDetailActivity page = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
        // Stops early if the screen finishes, so a failed load ends the loop instead of running
        // all 5 seconds.
        for (int i = 0; i < 500 && page.getPageData() == null && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.isFinishing());
        assertTrue(page.getPageData() != null);
        // The title bar shows its mode label and the two modes side by side, not drawn over each other.
        shadowOf(Looper.getMainLooper()).idle();
        // getLocationInWindow fills x then y; the all switch must start at or past the label's
        // right edge.
        int[] label = new int[2];
        int[] all = new int[2];
        page.findViewById(R.id.note_switch_bg).getLocationInWindow(label);
        page.findViewById(R.id.note_switch_all).getLocationInWindow(all);
        assertTrue(all[0] >= label[0] + page.findViewById(R.id.note_switch_bg).getWidth());
        // bookId=12 must be the first query parameter.
        assertEquals("bookId=12", server.requests("/tiku-smart-pen-app/book/get").get(0).query.split("&")[0]);
        assertTrue(server.requests("/tiku-smart-pen-app/book/chapter/get").get(0).query.contains("bookId=12"));
        assertEquals(1, server.requests("/pen/detail/book12.pdf").size());

        // The menu opens the book's navigation; its chapter tab lists the chapters served.
        page.findViewById(R.id.title_bar_menu).performClick();
        // Idles so the menu's dialog is showing before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_tab_chapter).performClick();
        View decor = dialog.getWindow().getDecorView();
        // The dialog's views are measured and laid out by hand at 480x800 so the pager and its
        // pages get sizes.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = dialog.findViewById(R.id.dialog_content);
        // After the chapter tab's click the pager shows page 1.
        assertEquals(1, pager.getCurrentItem());
        RecyclerView chapters = null;
        // Keeps the last RecyclerView among the pager's children as the chapter list.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof RecyclerView) {
                chapters = (RecyclerView) pager.getChildAt(i);
            }
        }
        // Laid out again at 400x800 so both chapter rows are bound as children.
        chapters.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        chapters.layout(0, 0, 400, 800);
        assertEquals(2, chapters.getChildCount());
        assertEquals("Chapter one", ((TextView) chapters.getChildAt(0).findViewById(R.id.chapter_title)).getText().toString());
        assertEquals("Chapter two", ((TextView) chapters.getChildAt(1).findViewById(R.id.chapter_title)).getText().toString());
    }

    @Test
    public void aBookClosedWhileItLoadsIsNotOpenedAfterwards() throws Exception {
        server.answer("/tiku-smart-pen-app/book/get", "{\"code\":1,\"data\":{\"id\":12,\"type\":1,\"title\":\"Pen book\","
                + "\"pdfUrl\":\"https://api.example/pen/detail/book12.pdf\",\"totalPage\":3}}");
        server.answer("/pen/detail/book12.pdf", "%PDF-1.4 pen book".getBytes("UTF-8"));
        server.answer("/tiku-smart-pen-app/user/book/page/list", "{\"code\":1,\"data\":[]}");
        server.answer("/tiku-smart-pen-app/book/chapter/get", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/smartpen/book/view/12"));
        ActivityController<BookDetailActivity> controller =
                Robolectric.buildActivity(BookDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();

        // The first load's progress is cancelled, which closes the screen before the book arrives.
        ShadowDialog.getLatestDialog().cancel();
        // Idling runs the cancel's handling, which is expected to finish the screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Ends the screen's lifecycle while its book load may still be running.
        controller.pause().stop().destroy();
        // Gives a late book result up to 3 seconds to arrive; getPageData must stay null, so no
        // result is applied after destroy.
        for (int i = 0; i < 300 && controller.get().getPageData() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(controller.get().getPageData() == null);
    }

    @Test
    public void aPenPageWhoseBookFailsToLoadLeavesLaterPagesStillSwitchingTheBook() throws Exception {
        server.answer("/tiku-smart-pen-app/book/get", "{\"code\":1,\"data\":{\"id\":12,\"type\":1,\"title\":\"Pen book\","
                + "\"pdfUrl\":\"https://api.example/pen/detail/book12.pdf\",\"totalPage\":3}}");
        server.answer("/pen/detail/book12.pdf", "%PDF-1.4 pen book".getBytes("UTF-8"));
        server.answer("/tiku-smart-pen-app/user/book/page/list", "{\"code\":1,\"data\":[]}");
        server.answer("/tiku-smart-pen-app/book/chapter/get", "{\"code\":1,\"data\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/smartpen/book/view/12"));
        ActivityController<BookDetailActivity> controller =
                Robolectric.buildActivity(BookDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        BookDetailActivity page = controller.get();
        // Waits for book 12 so the pen callbacks below run on a loaded screen.
        for (int i = 0; i < 500 && page.getPageData() == null && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.getPageData() != null);

        // the pen writes on a page of another book, whose book the server can't find
        page.realTimePointListener.notifyRealTimePointData(Collections.singletonList(new PointData(5, 9000, 1, 1, 1, true, 0, false)));
        // With PointData(5, 9000, ...) the screen starts a route for book 9000, page 5, checked
        // next.
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals("/smartpen/book/view/9000/5", jump.getStringExtra("com.vallenix.android.router.url"));
        // Hands that route to the same screen as a new intent, starting a load the server has no
        // answer for.
        controller.newIntent(jump);

        // once that load has failed, a page of yet another book switches to that book
        Intent next = null;
        // Each round idles, re-sends a point for book 9100 and checks for a started route, until
        // one appears or about 3 seconds pass.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            page.realTimePointListener.notifyRealTimePointData(Collections.singletonList(new PointData(5, 9100, 1, 1, 1, true, 0, false)));
            next = shadowOf(page).getNextStartedActivity();
        }
        // The failed lookup went to get-by-pageid, which has no answer here.
        assertFalse(server.requests("/tiku-smart-pen-app/book/get-by-pageid").isEmpty());
        assertTrue(next != null);
        // The later page switches to book 9100, page 5, after the earlier load failed.
        assertEquals("/smartpen/book/view/9100/5", next.getStringExtra("com.vallenix.android.router.url"));
    }
}

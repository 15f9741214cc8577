/*
 * Checks the finished-book page: the book name and counts come from the route's query, and 重新学习
 * asks through a dialog before clearing book 6 on the server. The shared redo() helper routes,
 * checks the text, confirms the dialog and waits for the toast that follows either outcome. Each
 * test registers the clear answer before calling redo(). A clear with data true shows 设置成功, starts
 * the recite home and finishes the page; data false shows 网络错误 and keeps the page open.
 */
package com.vallenix.android.module.kaoyan.reciteword.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;

/**
 * Finished book: /{tiCourse}/reciteword/finish shows the book's counts; learning it again asks first, then
 * clears the book's study data and opens the recite home. A clear that fails says so and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class WordFinishActivityTest {
    private static final String CLEAR = "/word/android/kaoyan/recitation/v3/clear";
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

    /** The last toast's text; the app's toasts carry it in a view of their own. */
    private static String toastText() {
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        // When the toast has no plain text, its text is read from the android.R.id.message view of
        // its custom layout; this needs a toast to exist, so callers wait for one.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * About 3 seconds at most, in 300 rounds of a 10 ms sleep each followed by idling the main
     * looper.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private WordFinishActivity redo() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from,
                "/kaoyan/reciteword/finish?bookId=6&bookName=Basic&wordCnt=300&learnDayCnt=45&challengeCnt=2"));
        WordFinishActivity page = Robolectric.buildActivity(WordFinishActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        assertEquals("Basic", ((TextView) page.findViewById(R.id.book_name)).getText().toString());
        // The three counts fill three lines separated by blank lines, with the page adding the
        // labels and units.
        assertEquals("学习单词: 300个\n\n学习时间: 45天\n\n测试次数: 2次",
                ((TextView) page.findViewById(R.id.book_desc)).getText().toString());

        // The first click only opens the confirm dialog; the clear starts from its confirm button.
        page.findViewById(R.id.redo).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定", ((TextView) dialog.findViewById(R.id.confirm)).getText().toString());
        dialog.findViewById(R.id.confirm).performClick();
        // Both outcomes end in a toast, so it signals that the clear has been answered.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // bookId=6 from the route is sent as wordbook_id=6.
        assertTrue(server.requests(CLEAR).get(0).query.startsWith("wordbook_id=6"));
        return page;
    }

    @Test
    public void learningTheBookAgainClearsItAndOpensTheHome() throws Exception {
        server.answer(CLEAR, "{\"code\":1,\"data\":true}");
        WordFinishActivity page = redo();

        assertEquals("设置成功", toastText());
        // The home intent is read from the application's queue of started activities, not from the
        // page's.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WordHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aClearThatFailsKeepsThePage() throws Exception {
        // code 1 with data false counts as a failed clear.
        server.answer(CLEAR, "{\"code\":1,\"data\":false}");
        WordFinishActivity page = redo();

        assertEquals("网络错误", toastText());
        assertFalse(page.isFinishing());
    }
}

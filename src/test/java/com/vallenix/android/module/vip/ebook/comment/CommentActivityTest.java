/*
 * Robolectric tests of the e-book comment form. open builds CommentActivity from the Intent that
 * EBookRouter.openCommentCreate starts for book 501 with a given score. Each test types a comment,
 * clicks submit, and checks the request recorded by the ApiStandIn and the toast that appears. A
 * score of 4 sends one POST and finishes with RESULT_OK; a score of 0 gets a refusal toast and
 * sends nothing.
 */
package com.vallenix.android.module.vip.ebook.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.module.vip.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.EBookRouter;
import unnamed.Router;

/**
 * E-book comments: the comment form (/ebook/comment/create/{id}, opened as the book's detail and comment list
 * open it) sends the typed comment with its score; a comment without a score is refused and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {
    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        // The add call always answers success, so a comment that reaches the server goes on to the
        // finishing path.
        api.answer("/android/v3/user_ebook_comment/add", "{\"code\":1,\"data\":true}");
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * The score passed here is the score the form starts with. The 501 comes back as
     * ebook_content_id in the sent request.
     */
    private CommentActivity open(float score) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        EBookRouter.openCommentCreate(from, 501, score, 100);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    /**
     * Reads the text of the latest toast from its message view, so a toast must have been shown
     * before it is called.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theCommentIsSentWithItsScore() throws Exception {
        CommentActivity page = open(4f);
        ((EditText) page.findViewById(R.id.input_view)).setText("Clear cases, short chapters");
        page.findViewById(R.id.submit).performClick();
        // The reply arrives off the main thread. The loop makes up to 100 passes of 50 ms, idling
        // the main Looper each time, until the activity is finishing.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(1, api.requests("/android/v3/user_ebook_comment/add").size());
        ApiStandIn.Recorded sent = api.requests("/android/v3/user_ebook_comment/add").get(0);
        assertEquals("POST", sent.method);
        // Either encoding of the spaces is accepted, %20 or +. The comma is %2C in both.
        assertTrue(sent.query, sent.query.contains("comment=Clear%20cases%2C%20short%20chapters")
                || sent.query.contains("comment=Clear+cases%2C+short+chapters"));
        assertTrue(sent.query.contains("ebook_content_id=501"));
        // The score of 4 given to open travels with the comment.
        assertTrue(sent.query.contains("score=4"));
        assertEquals("Sent", toast());
    }

    @Test
    public void aCommentWithoutAScoreIsRefused() throws Exception {
        CommentActivity page = open(0f);
        ((EditText) page.findViewById(R.id.input_view)).setText("Clear cases");
        page.findViewById(R.id.submit).performClick();
        // A single idle runs the click's posted work. The refusal needs no network reply, so there
        // is no wait loop.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Please rate the book", toast());
        assertTrue(!page.isFinishing());
        assertTrue(api.requests("/android/v3/user_ebook_comment/add").isEmpty());
    }
}

/*
 * Tests ForwardPostActivity, opened through /moment/post/forward with the post to forward passed
 * as URI-encoded JSON. POST is itself a forward (postType 2) of post 8, and the page is expected
 * to show that origin's text. The single test first checks the 141-character refusal, then a
 * normal send whose body carries the forwarded content, after which the page finishes. open(),
 * tapSend and waitFor drive the page and pump the main looper between steps.
 */
package com.vallenix.android.moment.post.forward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.moment.R;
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
 * Community: /moment/post/forward shows the post a post forwards and sends the forward to the
 * server; a forward longer than 140 characters is refused before any request.
 */
@RunWith(RobolectricTestRunner.class)
public class ForwardPostTest {
    /**
     * The post being forwarded: id 9 by user 5, which itself forwards post 8 by user 6.
     */
    private static final String POST = "{\"id\":9,\"postType\":2,"
            + "\"contentFrags\":[{\"type\":1,\"display\":\"Worth reading before the exam\"}],"
            + "\"userInfoRet\":{\"userId\":5,\"displayName\":\"Ann\"},"
            + "\"originPost\":{\"id\":8,\"postType\":1,"
            + "\"contentFrags\":[{\"type\":1,\"display\":\"My six-week study plan\"}],"
            + "\"userInfoRet\":{\"userId\":6,\"displayName\":\"Ben\"}}}";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Reply to the forward request: a new post with id 12.
        server.answer("/android/post/forward", "{\"code\":1,\"data\":{\"id\":12,\"postType\":2,"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"Worth reading before the exam\"}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theForwardIsSentAndATooLongOneIsRefused() throws Exception {
        ForwardPostActivity tooLong = open();
        EditText content = tooLong.findViewById(R.id.content);
        // A char array starts out all '\0'; replacing each one gives 141 'a' characters, one over
        // the 140 limit.
        content.setText(new String(new char[141]).replace('\0', 'a'));
        tapSend(tooLong);
        // No wait comes before this read: the refusal toast is expected by the end of the idle
        // inside tapSend.
        assertEquals("帖子长度不能大于140", latestToastText());
        assertTrue(server.requests("/android/post/forward").isEmpty());

        // A fresh page, so the too-long text from the first one is not carried over.
        ForwardPostActivity page = open();
        TextView origin = page.findViewById(R.id.origin_post_content);
        assertTrue(origin.getText().toString(), origin.getText().toString().contains("My six-week study plan"));
        tapSend(page);
        waitFor(() -> !server.requests("/android/post/forward").isEmpty());
        String body = server.requests("/android/post/forward").get(0).body;
        // Without any typed text, the body still carries the forwarded post's content.
        assertTrue(body, body.contains("Worth reading before the exam"));
        waitFor(page::isFinishing);
    }

    /**
     * Each call builds a new page from its own launcher activity, then idles once so work posted
     * during setup runs.
     */
    private ForwardPostActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/moment/post/forward?post=" + Uri.encode(POST)));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ForwardPostActivity.class.getName(), intent.getComponent().getClassName());
        ForwardPostActivity page = Robolectric.buildActivity(ForwardPostActivity.class, intent).setup().get();
        idle();
        return page;
    }

    /** The app's toasts (blankj ToastUtils) carry their text in a view of their own. */
    private static String latestToastText() {
        TextView message = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        return message.getText().toString();
    }

    private static void tapSend(Activity page) {
        TitleBar titleBar = page.findViewById(R.id.title_bar);
        titleBar.getRightTextView().performClick();
        idle();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep plus a looper idle, about three seconds, then asserts
        // the condition so a timeout fails here.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

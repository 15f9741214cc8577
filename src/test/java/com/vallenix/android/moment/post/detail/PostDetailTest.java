/*
 * A Robolectric test that opens KYPostDetailActivity through the /moment/post/detail/9 route
 * against canned replies for the post, the author relation and the comment list. It then gathers
 * every TextView's text in the window to check what is shown. The post reply (id 9, postType 2)
 * carries an originPost (id 8), so both posts' texts are expected on screen. texts() forces a
 * measure and layout before each read so list rows get bound, and waitFor keeps calling it until
 * the last comment appears.
 */
package com.vallenix.android.moment.post.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.moment.post.detail.KYPostDetailActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Community: /moment/post/detail/{id} loads the post, shows it with the post it forwards and
 * the comments under it.
 */
@RunWith(RobolectricTestRunner.class)
public class PostDetailTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // postType 2 with an originPost: post 9 forwards post 8, and each has one text fragment to
        // show.
        server.answer("/android/post/info", "{\"code\":1,\"data\":{\"id\":9,\"postType\":2,"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"Worth reading before the exam\"}],"
                + "\"commentNum\":2,\"userInfoRet\":{\"userId\":5,\"displayName\":\"Ann\"},"
                + "\"originPost\":{\"id\":8,\"postType\":1,"
                + "\"contentFrags\":[{\"type\":1,\"display\":\"My six-week study plan\"}],"
                + "\"userInfoRet\":{\"userId\":6,\"displayName\":\"Ben\"}}}}");
        // Follow relation for the post's author, user 5.
        server.answer("/android/user/relation", "{\"code\":1,\"datas\":[{\"targetId\":5,\"isFollow\":0}]}");
        // Two comments; the test waits for the second one's text before checking.
        server.answer("/android/comment/list", "{\"code\":1,\"datas\":["
                + "{\"id\":31,\"comment\":\"Thanks, very useful\",\"senderUser\":{\"userId\":7,\"displayName\":\"Cara\"},\"score\":2},"
                + "{\"id\":32,\"comment\":\"Saved for later\",\"senderUser\":{\"userId\":8,\"displayName\":\"Dan\"},\"score\":1}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePostShowsWithTheForwardedPostAndItsComments() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/moment/post/detail/9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYPostDetailActivity.class.getName(), intent.getComponent().getClassName());
        KYPostDetailActivity page = Robolectric.buildActivity(KYPostDetailActivity.class, intent).setup().get();
        // Polls until the second comment is rendered. Each texts() call lays the window out again,
        // so rows bound late are picked up.
        waitFor(() -> texts(page).contains("Saved for later"));

        String shown = texts(page);
        assertTrue(shown, shown.contains("Worth reading before the exam") && shown.contains("My six-week study plan"));
        assertTrue(shown, shown.contains("Thanks, very useful"));
        // The id from the route path is sent as postId, and the comments are fetched with the same
        // id as targetId.
        assertTrue(server.requests("/android/post/info").get(0).query.contains("postId=9"));
        String comments = server.requests("/android/comment/list").get(0).query;
        assertTrue(comments, comments.contains("targetId=9"));
    }

    /** The shown texts, after a layout pass that binds the list's rows. */
    private static String texts(Activity page) {
        // Exact 1080 by 1920 measure specs give the window a definite size, so the layout that
        // follows attaches the list's visible rows.
        View decor = page.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        StringBuilder out = new StringBuilder();
        // Texts are joined with | separators in depth-first order; callers only test contains, so
        // the order does not matter.
        collectTexts(decor, out);
        return out.toString();
    }

    /**
     * Appends the view's own text first, then its children's in child order. A view that is both a
     * TextView and a ViewGroup passes through both branches.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 rounds of a 10 ms sleep and a looper idle, then the condition is asserted so a
        // timeout fails here.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}

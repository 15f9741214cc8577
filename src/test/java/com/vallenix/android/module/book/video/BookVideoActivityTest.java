/*
 * Checks BookVideoActivity opened through /book/kaoyan with a scanned id 5 and type 2, against a
 * local ApiStandIn server whose episode reply has entries only under other ids. The test waits for
 * a dialog to appear and gathers every text in the dialog's view tree. It then expects the rescan
 * message among them and exactly one episode request carrying the course, id and type.
 */
package com.vallenix.android.module.book.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * The book route: /book/{tiCourse} with a scanned id and type asks the episode of that book item; when the
 * service has none recorded yet, the screen offers to scan again.
 */
@RunWith(RobolectricTestRunner.class)
public class BookVideoActivityTest {
    /**
     * Path of the episode lookup for book items, used to answer the request and read it back.
     */
    private static final String EPISODE = "/android/gwy/v3/episodes/tiku_episodes_with_multi_type";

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
    public void aBookItemWithNoRecordedEpisodeOffersARescan() throws Exception {
        // The reply's data is keyed by other ids, 8 and 9, so nothing is recorded for the scanned
        // id 5.
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"8\":{\"0\":{\"id\":3,\"title\":\"Other item\"}},"
                + "\"9\":{\"0\":{\"id\":4,\"title\":\"Third item\"}}}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        // kaoyan fills the route's {tiCourse} segment; id and type come from the scan.
        assertTrue(Router.getInstance().open(from, "/book/kaoyan?id=5&type=2"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(BookVideoActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(BookVideoActivity.class, intent).setup().get();
        Dialog dialog = null;
        // Polls up to 100 times, each pass advancing the looper 100 ms and sleeping 20 ms, until
        // any dialog has been shown.
        for (int i = 0; i < 100 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            dialog = ShadowDialog.getLatestDialog();
        }

        assertNotNull("no rescan dialog", dialog);
        List<String> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        // The message must match one TextView's text exactly; the full list of texts is the
        // assertion message for a failure.
        assertTrue(texts.toString(), texts.contains("本视频正在紧张录制阶段，敬请期待"));
        List<ApiStandIn.Recorded> sent = server.requests(EPISODE);
        // A single request means the screen does not retry a lookup that found nothing.
        assertEquals(1, sent.size());
        // The scanned item is asked for by its id and type under the route's course.
        assertTrue(sent.get(0).query, sent.get(0).query.contains("tiku_prefix=kaoyan&tiku_ids=5&tiku_type=2"));
    }

    /**
     * Walks the view tree depth-first, adding the text of each TextView, and of each subclass such
     * as a Button, in layout order.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

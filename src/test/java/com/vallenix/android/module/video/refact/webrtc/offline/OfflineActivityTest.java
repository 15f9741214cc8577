package com.vallenix.android.module.video.refact.webrtc.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.module.video.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.guide.GuideMaskView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;

import unnamed.Router;

/**
 * Offline replay: the route opens the replay screen, which loads the episode and its meta
 * paths and the first meta file (parsed through the parser the start set up); the replay engine
 * (its stand-in) opens it, plays it to its end and the watch is reported finished.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    private static final String WATCH = "/android/kaoyan/v3/watch/episodes/29";
    private static final String METAPATH = "/android/kaoyan/v3/livereplay/replay/lectures/33/episodes/29/metapath";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // the device's storage is mounted, with 1 GB free, above the 300 MB the replay needs
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // the screen binds the casting service on start, as the device would answer it
        Application app = RuntimeEnvironment.getApplication();
        Intent upnp = new Intent(app, DLNABrowserService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(upnp,
                new ComponentName(app, DLNABrowserService.class),
                Robolectric.setupService(DLNABrowserService.class).onBind(upnp));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String time(Activity page) {
        TextView time = page.findViewById(R.id.bottom_bar_progress_text);
        return time == null ? "" : time.getText().toString();
    }

    /** The engine's clock runs on the given seconds; then the bar's one-second ticker (on real time) is waited for. */
    private static String timeAfter(Activity page, int seconds, String moved) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        for (int i = 0; i < 300 && !time(page).equals(moved); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return time(page);
    }

    private OfflineActivity open() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/29", "{\"code\":1,\"data\":{\"id\":29,\"title\":\"Lesson nine\",\"duration\":30}}");
        server.answer(WATCH, "{\"code\":1,\"data\":true}");
        server.answer(METAPATH, "{\"code\":1,\"data\":{\"urls\":[\"https://cdn.site.example/meta/replay-29a\","
                + "\"https://cdn.site.example/meta/replay-29b\"]}}");
        server.answer("/meta/replay-29a", "meta-a");
        server.answer("/meta/replay-29b", "meta-b");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/33/episode/29/video"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(OfflineActivity.class), intent)
                .setup().get();
    }

    @Test
    public void theReplayLoadsItsEpisodeAndPlaysToItsEnd() throws Exception {
        OfflineActivity page = open();
        // the episode and the meta paths are asked side by side: wait for both
        for (int i = 0; i < 1000 && (server.requests("/meta/replay-29a").isEmpty()
                || server.requests("/android/kaoyan/v3/episodes/29").isEmpty()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(1, server.requests("/android/kaoyan/v3/episodes/29").size());
        assertEquals(1, server.requests(METAPATH).size());
        assertEquals(1, server.requests("/meta/replay-29a").size());
        assertTrue(server.requests("/meta/replay-29b").isEmpty());
        assertFalse(page.isFinishing());

        // the engine reports the recording ready and plays it: the bar reads its length in seconds
        // and its time moves; a tap on its button pauses (the time holds, nothing reported), a
        // second resumes (the time moves on)
        for (int i = 0; i < 1000 && time(page).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:00/00:30", time(page));
        assertEquals("00:05/00:30", timeAfter(page, 5, "00:05/00:30"));
        page.findViewById(R.id.bottom_bar_play).performClick();
        assertEquals("00:05/00:30", timeAfter(page, 5, "00:10/00:30"));
        assertTrue(server.requests(WATCH).isEmpty());
        page.findViewById(R.id.bottom_bar_play).performClick();
        assertEquals("00:10/00:30", timeAfter(page, 5, "00:10/00:30"));
        // twenty seconds on it ends
        for (int i = 0; i < 300 && server.requests(WATCH).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        String report = server.requests(WATCH).get(0).body;
        assertTrue(report, report.contains("is_finished=true") && report.contains("total_length=30")
                && report.contains("watched_length=30"));
    }

    @Test
    public void aSeekWhilePlayingKeepsCountingTheWatchTime() throws Exception {
        OfflineActivity page = open();
        for (int i = 0; i < 1000 && time(page).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("00:05/00:30", timeAfter(page, 5, "00:05/00:30"));
        // the bar is dragged to 00:10 while it plays: the twenty seconds on to its end count as watched
        SeekBar bar = page.findViewById(R.id.bottom_bar_seek_bar);
        bar.setProgress(10);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        for (int i = 0; i < 300 && server.requests(WATCH).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        String report = server.requests(WATCH).get(0).body;
        int watched = Integer.parseInt(report.replaceAll(".*valid_duration=(\\d+).*", "$1"));
        assertTrue(report, watched >= 20);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w640dp-h360dp-xxhdpi")
    public void theLandscapeGuidesHintsShowWhole() throws Exception {
        open();
        Dialog guide = null;
        for (int i = 0; i < 1000 && guide == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                View content = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
                guide = dialog.isShowing() && content instanceof ViewGroup
                        && ((ViewGroup) content).getChildAt(0) instanceof GuideMaskView ? dialog : guide;
            }
        }
        // each step's hint (the layer's last view) shows whole: on one line, inside the guide
        for (int step = 0; step < 3; step++) {
            ViewGroup layer = (ViewGroup) ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
            TextView hint = (TextView) layer.getChildAt(layer.getChildCount() - 1);
            assertEquals(hint.getText().toString(), 1, hint.getLineCount());
            assertTrue(hint.getRight() <= layer.getWidth());
            layer.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

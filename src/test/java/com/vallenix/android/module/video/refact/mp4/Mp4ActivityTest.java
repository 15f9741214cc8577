package com.vallenix.android.module.video.refact.mp4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.module.video.dlna.DLNASearchActivity;
import com.vallenix.android.module.kaoyan.statistics.KaoyanMp4Activity;
import com.vallenix.android.module.video.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Recorded lecture: `/mp4/player/{c}/episode/{id}` opens the MP4 player (the kaoyan screen wins
 * the path), which asks for the episode and its media files and plays the best of them.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp4ActivityTest {
    private static final String EPISODE = "/android/kaoyan/v3/episodes/9";
    private static final String MEDIA = "/android/kaoyan/v3/episodes/9/mediafile/meta";
    private static final String WATCH = "/android/kaoyan/v3/watch/episodes/9";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the player looks for TVs to cast to: binding the UPnP service gives its stand-in
        Intent upnp = new Intent(app, DLNABrowserService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(upnp,
                new ComponentName(app, DLNABrowserService.class),
                Robolectric.setupService(DLNABrowserService.class).onBind(upnp));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private KaoyanMp4Activity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/mp4/player/kaoyan/episode/9?bizId=3&bizType=1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanMp4Activity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(KaoyanMp4Activity.class, intent).setup().get();
    }

    @Test
    public void playsTheBestOfTheEpisodesMediaFiles() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\",\"desc\":\"Maths \",\"score\":4.8}}}");
        server.answer(MEDIA, "{\"code\":1,\"data\":[{\"format\":2,\"url\":\"https://cdn.site.example/mp4/9-hd.mp4\"},"
                + "{\"format\":3,\"url\":\"https://cdn.site.example/mp4/9-full.mp4\"}]}");
        KaoyanMp4Activity page = open();
        waitFor(() -> page.findViewById(R.id.bottom_bar_quality) != null);

        TextView quality = page.findViewById(R.id.bottom_bar_quality);
        assertNotNull(quality);
        assertEquals("超清", quality.getText().toString());
        assertEquals("Mr Li", ((TextView) page.findViewById(R.id.teacher_name)).getText().toString());
        assertEquals("4.8分", ((TextView) page.findViewById(R.id.teacher_score_text)).getText().toString());
        assertEquals(1, server.requests(EPISODE).size());
        assertTrue(server.requests(MEDIA).get(0).query.contains("biz_id=3"));
        assertFalse(page.isFinishing());

        // a tap on the video shows the bars (the cast mask takes no touch before a TV is chosen)
        assertFalse(quality.isShown());
        View video = page.findViewById(R.id.video_area);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        assertTrue(quality.isShown());
    }

    @Test
    public void aDragWhoseDownTheVideoMissedLeavesThePlayerOpen() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\"}}");
        server.answer(MEDIA, "{\"code\":1,\"data\":[{\"format\":2,\"url\":\"https://cdn.site.example/mp4/9-hd.mp4\"}]}");
        KaoyanMp4Activity page = open();
        waitFor(() -> page.findViewById(R.id.bottom_bar_quality) != null);

        // a drag whose down the video area never saw: the platform hands the scroll no first event
        View video = page.findViewById(R.id.video_area);
        video.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, video.getWidth() / 2f + 200, video.getHeight() / 2f, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(0, 150, MotionEvent.ACTION_UP, video.getWidth() / 2f + 200, video.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
        // the next tap still shows the bars
        TextView quality = page.findViewById(R.id.bottom_bar_quality);
        assertFalse(quality.isShown());
        video.dispatchTouchEvent(MotionEvent.obtain(200, 200, MotionEvent.ACTION_DOWN, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(200, 300, MotionEvent.ACTION_UP, video.getWidth() / 2f, video.getHeight() / 2f, 0));
        assertTrue(quality.isShown());
    }

    @Test
    public void playsTheStreamToItsEndAndReportsTheWatch() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\"}}");
        server.answer(MEDIA, "{\"code\":1,\"data\":[{\"format\":2,\"url\":\"https://cdn.site.example/mp4/9-hd.mp4\"},"
                + "{\"format\":1,\"url\":\"https://cdn.site.example/mp4/9-sd.mp4\"}]}");
        // a three-second stream, as the CDN serves it (the host setting points it at the stand-in)
        server.answer("/mp4/9-hd.mp4", Files.readAllBytes(Paths.get(
                "src/test/resources/start/mp4-player/cdn.site.example/mp4/9-hd.mp4")));
        server.answer(WATCH, "{\"code\":1,\"data\":true}");
        KaoyanMp4Activity page = open();
        // the player's clock is the main looper's: once the stream plays, its bar shows the
        // pause button; a tap on it pauses (nothing reported however long the clock runs)
        long deadline = System.currentTimeMillis() + 20000;
        while (page.findViewById(R.id.bottom_bar_play) == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        ImageView play = page.findViewById(R.id.bottom_bar_play);
        assertEquals(R.drawable.video_bottom_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.video_bottom_play, shadowOf(play.getDrawable()).getCreatedFromResId());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertTrue(server.requests(WATCH).isEmpty());
        // a second tap resumes: move the clock on until the stream has ended
        play.performClick();
        assertEquals(R.drawable.video_bottom_pause, shadowOf(play.getDrawable()).getCreatedFromResId());
        while (server.requests(WATCH).isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        assertEquals("cdn.site.example", server.requests("/mp4/9-hd.mp4").get(0).host);
        // played to the end: the watch is reported finished, the whole three seconds watched
        ApiStandIn.Recorded report = server.requests(WATCH).get(0);
        assertEquals("POST", report.method);
        assertTrue(report.query.contains("biz_id=3"));
        assertTrue(report.body.contains("is_finished=true"));
        assertTrue(report.body.contains("total_length=3"));
        assertTrue(report.body.contains("watched_length=3"));
        // the bar reads the stream's own length, in seconds
        String time = ((TextView) page.findViewById(R.id.bottom_bar_progress_text)).getText().toString();
        assertTrue(time, time.matches("00:0[0-3]/00:03"));
        // and the end dialog shows
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(page.isFinishing());

        // the length known, the cast button opens the search for TVs with the episode to cast
        page.findViewById(R.id.top_bar_miracast).performClick();
        Intent cast = shadowOf(page).getNextStartedActivity();
        assertEquals(DLNASearchActivity.class.getName(), cast.getComponent().getClassName());
        String media = cast.getStringExtra("mediaInfo");
        assertTrue(media.contains("\"mediaName\":\"Lesson nine\"") && media.contains("\"duration\":3"));
    }

    @Test
    public void theGuidesNextStepShowsTheOrientationHint() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\"}}");
        server.answer(MEDIA, "{\"code\":1,\"data\":[{\"format\":2,\"url\":\"https://cdn.site.example/mp4/9-hd.mp4\"}]}");
        server.answer("/mp4/9-hd.mp4", Files.readAllBytes(Paths.get(
                "src/test/resources/start/mp4-player/cdn.site.example/mp4/9-hd.mp4")));
        open();
        // the first play shows the guide: gestures first, with a next step
        long deadline = System.currentTimeMillis() + 20000;
        while ((ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.guide_next) == null)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        Dialog guide = ShadowDialog.getLatestDialog();
        guide.findViewById(R.id.guide_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the next step is the second layer, the orientation hint
        assertTrue(guide.isShowing());
        assertNotNull(guide.findViewById(R.id.guide_known));
    }

    @Test
    public void anEpisodeWithoutMediaShowsTheErrorDialog() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"title\":\"Lesson nine\"}}");
        server.answer(MEDIA, "{\"code\":0,\"msg\":\"no media\"}");
        KaoyanMp4Activity page = open();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // nothing is played (no cached copy to fall back on): the loading goes and the error dialog,
        // whose button closes the player, shows
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, page.findViewById(R.id.loading_dialog_group).getVisibility());
        assertNull(page.findViewById(R.id.bottom_bar_quality));
    }
}

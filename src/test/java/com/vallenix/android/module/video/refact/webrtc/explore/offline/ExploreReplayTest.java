package com.vallenix.android.module.video.refact.webrtc.explore.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.dlna.DLNABrowserService;
import com.vallenix.android.module.video.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Playing an episode: `/{c}/episode/{id}/play` asks for the episode and, for a finished
 * explore lesson (type 19), opens the explore replay, which loads the episode, its meta paths and
 * ticket, and shows the lesson's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreReplayTest {
    private static final String EPISODE = "/android/kaoyan/v3/episodes/9";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Total, free and available block counts are equal, so the storage reads as mounted and
        // entirely unused.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 262144, 262144, 262144);
        // the replay looks for TVs to cast to: binding the UPnP service gives its stand-in
        Application app = RuntimeEnvironment.getApplication();
        Intent upnp = new Intent(app, DLNABrowserService.class);
        // Any bindService with an equal intent now connects to the binder of a real
        // DLNABrowserService that Robolectric creates, instead of finding no service.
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

    private Activity openPlay() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/episode/9/play?bizId=3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is read from the started intent because the route decides which screen comes
        // first; asSubclass throws at once if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void playingAFinishedExploreLessonOpensItsReplay() throws Exception {
        // playStatus 3 is what leads this route to start the replay; the other test uses 0 to
        // reach the closing path.
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"type\":19,\"mediaType\":0,\"playStatus\":3,"
                + "\"title\":\"Lesson nine\",\"teacher\":{\"name\":\"Mr Li\"}}}");
        // The meta path lists two files but only the first is answered, so the replay is expected
        // to need just the first to show its cover.
        server.answer("/android/kaoyan/v3/livereplay/replay/lectures/3/episodes/9/metapath",
                "{\"code\":1,\"data\":{\"urls\":[\"https://cdn.site.example/meta/9a\",\"https://cdn.site.example/meta/9b\"]}}");
        server.answer("/meta/9a", "meta-a");
        Activity router = openPlay();
        // The intermediate activity starts the replay only after its episode request returns; peek
        // waits without consuming the intent, which the next line then takes.
        waitFor(() -> shadowOf(router).peekNextStartedActivity() != null);
        Intent intent = shadowOf(router).getNextStartedActivity();
        assertEquals(OfflineActivity.class.getName(), intent.getComponent().getClassName());

        OfflineActivity page = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        waitFor(() -> page.findViewById(R.id.player_view_cover_title) != null
                && "Lesson nine".contentEquals(((TextView) page.findViewById(R.id.player_view_cover_title)).getText()));

        // the replay's engine (its stand-in) opened the lesson: the player shows its cover
        assertEquals("Lesson nine", ((TextView) page.findViewById(R.id.player_view_cover_title)).getText().toString());
        assertEquals("Mr Li", ((TextView) page.findViewById(R.id.player_view_cover_teacher)).getText().toString());
        // The route's bizId query parameter must reach the episode request as biz_id=3.
        assertTrue(server.requests(EPISODE).get(0).query.contains("biz_id=3"));
        assertFalse(page.isFinishing());
    }

    @Test
    public void aLessonNotStartedYetClosesWithoutOpeningAPlayer() throws Exception {
        server.answer(EPISODE, "{\"code\":1,\"data\":{\"id\":9,\"type\":19,\"mediaType\":0,\"playStatus\":0}}");
        Activity router = openPlay();
        // The loop ends as soon as the activity has called finish.
        waitFor(router::isFinishing);

        assertTrue(router.isFinishing());
        // No intent was started at all, so no player screen was opened.
        assertNull(shadowOf(router).getNextStartedActivity());
    }
}

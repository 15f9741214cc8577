/*
 * Runs a lecture download through DownloadService and then checks the lecture download list.
 * DownloadCommands.startDownload only queues a service intent, so the test captures that intent
 * and runs the service itself with Robolectric. The test then polls the file under
 * DownloadPaths.getVersionDir until the 11-byte body arrives. Finally it routes to
 * "/download/lecture" and polls the page's shown texts for the episode title.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.business.ke.downloader.DownloadService;
import com.vallenix.android.network.standin.ApiStandIn;

import java.io.File;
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

import unnamed.DownloadCommands;
import unnamed.DownloadPaths;
import unnamed.JsonUtils;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Downloads: a download command reaches the download service, which asks the course API for
 * the episode and its media and fetches the file the API serves; the lecture download list then
 * shows the episode, done, under its course.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanDownloadLectureListActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theServiceFetchesTheMediaAndTheListShowsTheEpisode() throws Exception {
        server.answer("/android/kaoyan/v3/episodes/11", "{\"code\":1,\"data\":{\"id\":11,\"title\":\"Limits\","
                + "\"mediaType\":1}}");
        // Two media files: format 1 of 9 bytes and format 2 of 11 bytes. Only the format 2 url is
        // answered below.
        server.answer("/android/kaoyan/v3/episodes/11/mediafile/meta", "{\"code\":1,\"data\":["
                + "{\"url\":\"" + server.baseUrl() + "/media/11-low.mp4\",\"format\":1,\"size\":9},"
                + "{\"url\":\"" + server.baseUrl() + "/media/11.mp4\",\"format\":2,\"size\":11}]}");
        // "mp4 payload" is 11 bytes, the length the saved file must reach.
        server.answer("/media/11.mp4", "mp4 payload");
        server.answer("/android/v3/courses/my", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1},{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\","
                + "\"statusInt\":1}]}");

        Episode episode = JsonUtils.getGson().fromJson("{\"id\":11,\"title\":\"Limits\",\"mediaType\":1}",
                Episode.class);
        // The 2 here matches the format 2 media entry and the last argument given to getVersionDir
        // below.
        DownloadCommands.startDownload(episode, "kaoyan", false, 2, 0);
        // Under Robolectric the service intent is only recorded, not run, so it is taken from the
        // application's started services.
        Intent command = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), command.getComponent().getClassName());
        // Creates the service and delivers the captured command once; the fetch runs off the main
        // thread.
        Robolectric.buildIntentService(DownloadService.class, command).create().startCommand(0, 1);

        // Built from course "kaoyan", episode id 11, media type 1 and format 2, the same values
        // the episode JSON and startDownload carry.
        File media = new File(DownloadPaths.getVersionDir("kaoyan", 11, 1, 2));
        // Polls up to 200 rounds of 50 ms looper time plus 20 ms sleep until the saved file
        // reaches 11 bytes.
        for (int i = 0; i < 200 && media.length() != 11; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // One request to the format 2 file: it was fetched once.
        assertEquals(1, server.requests("/media/11.mp4").size());
        assertEquals(11, media.length());

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/download/lecture"));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanDownloadLectureListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(KaoyanDownloadLectureListActivity.class, open).setup().get();
        List<String> texts = new ArrayList<>();
        // Polls up to 100 rounds of 100 ms looper time plus 20 ms sleep, collecting the shown
        // texts afresh until "Limits" is among them.
        for (int i = 0; i < 100 && !texts.contains("Limits"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(list.getWindow().getDecorView(), texts);
        }
        // Only the kaoyan course keeps its tab, and its tab lists the downloaded episode.
        assertTrue(texts.toString(), texts.contains("KY"));
        assertTrue(texts.toString(), !texts.contains("GWY"));
        assertTrue(texts.toString(), texts.contains("Limits"));
        // The episode is done: its row shows its size, no speed.
        assertTrue(texts.toString(), !texts.toString().contains("b/s"));
        // Out of edit mode the edit bar (select all, delete) is hidden.
        assertTrue(texts.toString(), !texts.contains("全选"));
    }

    /**
     * Depth-first collection of the text of every shown TextView; hidden views are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

/*
 * Checks the material download path end to end. For two episodes the test answers the ApiStandIn
 * server's path and file requests, starts one EpisodeMaterialDownloadTask for each, and waits
 * until each download's JSON side file appears next to its PDF. It then checks the bytes written
 * and the query sent, routes to "/download/material" and reads the shown texts of the opened list.
 * The user saved in setUp and the server started there serve every step. The tasks must finish
 * before the list is built, since the list is opened only after the waits.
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

import unnamed.MaterialDownloadPaths;
import unnamed.PaperDownloadPaths;
import unnamed.EpisodeMaterialDownloadTask;
import unnamed.JsonUtils;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Material downloads: an episode's material tab starts an EpisodeMaterialDownloadTask, which asks the
 * course API for the material's urls and fetches the PDF; "/download/material" then lists it
 * under its course.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanDownloadMaterialListActivityTest {
    /**
     * Started fresh before each test and stopped after it, so answers and recorded requests never
     * carry over between tests.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // The downloads and the list run under this logged-in user with id 7.
        UserSession.getInstance().saveUser("13800000000", user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theMaterialsAreFetchedAndListed() throws Exception {
        // Each material id gets two answers. Its path request returns a url list pointing back at
        // this server's own "/files" route, and that route returns the short text that becomes the
        // PDF body.
        for (int id = 231; id <= 232; id++) {
            server.answer("/android/kaoyan/v3/livereplay/materials/m" + id + "/path", "{\"code\":1,\"data\":"
                    + "{\"urls\":[\"" + server.baseUrl() + "/files/m" + id + ".pdf\"]}}");
            server.answer("/files/m" + id + ".pdf", "pdf " + id);
        }
        // Two active courses are answered, so the GWY check at the end shows that the list heads
        // only the kaoyan course.
        server.answer("/android/v3/courses/my", "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1},{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\","
                + "\"statusInt\":1}]}");

        for (int id = 231; id <= 232; id++) {
            Episode episode = JsonUtils.getGson().fromJson("{\"id\":" + id + ",\"title\":\"Handout " + id
                    + "\",\"materialId\":\"m" + id + "\",\"bizType\":3,\"bizId\":" + (id * 10) + "}", Episode.class);
            new EpisodeMaterialDownloadTask("kaoyan", episode).start();
        }
        for (int id = 231; id <= 232; id++) {
            File pdf = new File(MaterialDownloadPaths.materialFilePath("kaoyan", id, "m" + id));
            File meta = new File(PaperDownloadPaths.buildJsonPath(pdf.getPath()));
            // The JSON side file is the sign used here that a download has finished. Each round
            // idles the main looper 50 ms and sleeps 20 ms of real time so work on other threads
            // can progress, for up to 200 rounds.
            for (int i = 0; i < 200 && !meta.exists(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
            }
            assertTrue(meta.exists());
            // "pdf 231" is seven characters, so a length of 7 means the whole body was written.
            assertEquals(7, pdf.length());
        }
        List<ApiStandIn.Recorded> asked = server.requests("/android/kaoyan/v3/livereplay/materials/m231/path");
        // Exactly one path request was recorded for m231.
        assertEquals(1, asked.size());
        assertTrue(asked.get(0).query, asked.get(0).query.contains("biz_type=3"));
        assertTrue(asked.get(0).query, asked.get(0).query.contains("biz_id=2310"));
        assertEquals(1, server.requests("/files/m232.pdf").size());

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // open returns true when the route is known. The started intent is then read off the
        // source activity's shadow and used to build the list.
        assertTrue(Router.getInstance().open(from, "/download/material"));
        Intent open = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanDownloadMaterialListActivity.class.getName(), open.getComponent().getClassName());
        Activity list = Robolectric.buildActivity(KaoyanDownloadMaterialListActivity.class, open).setup().get();
        // Waits for the last handout's title, then checks the other texts against that same
        // snapshot.
        List<String> texts = waitForText(list, "Handout 232");
        assertTrue(texts.toString(), texts.contains("KY"));
        assertTrue(texts.toString(), !texts.contains("GWY"));
        assertTrue(texts.toString(), texts.contains("Handout 231"));
    }

    /**
     * Re-reads all shown texts each round until text appears or 100 rounds pass. It returns the
     * last snapshot either way, so callers make their own assertions on it.
     */
    static List<String> waitForText(Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(activity.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first walk that records the text of each shown TextView in tree order. A hidden
     * TextView is skipped, and views inside a hidden group report isShown as false, so they are
     * left out too.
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

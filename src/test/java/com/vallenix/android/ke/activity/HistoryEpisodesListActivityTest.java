/*
 * Drives the watch history page through Router against an ApiStandIn server. The server answers
 * the course config list and the watch history, then openHistory polls the page's shown texts
 * until an awaited string appears. The tests assert on those texts and on which requests reached
 * the server: with an empty config list, no history request should be made at all.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Watch history: /my/history/episode/list reads the course configs (a list, keyed by course id
 * for the rows' course tags), then lists the watched episodes; with no course config it shows the
 * empty note and asks for no history.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryEpisodesListActivityTest {
    private static final String CONFIG = "/android/v3/courses/config";
    private static final String HISTORY = "/android/v3/watch/history";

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
    public void historyListsWatchedEpisodesWithTheirCourses() throws Exception {
        // Two configs: course 1 with short name KY, course 2 with GWY. History rows are tagged by
        // these through their courseId.
        server.answer(CONFIG, "{\"code\":1,\"data\":[{\"id\":1,\"prefix\":\"kaoyan\",\"shortName\":\"KY\"},"
                + "{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\"}]}");
        // The history list sits under "datas". watchedPercent 0.5 is expected to show as "观看至50%",
        // and 1 as "已看完". lastWatchedTime is the current time.
        server.answer(HISTORY, "{\"code\":1,\"datas\":[{\"courseId\":1,\"contentTitle\":\"English course\",\"episode\":"
                + "{\"id\":11,\"title\":\"Reading 1\",\"playStatus\":3,\"teacher\":{\"name\":\"Li\"},"
                + "\"episodeWatch\":{\"watchedPercent\":0.5,\"lastWatchedTime\":" + System.currentTimeMillis() + "}}},"
                + "{\"courseId\":2,\"contentTitle\":\"Law basics\",\"episode\":{\"id\":21,\"title\":\"Law 1\",\"playStatus\":3,"
                + "\"teacher\":{\"name\":\"Wu\"},\"episodeWatch\":{\"watchedPercent\":1,\"lastWatchedTime\":"
                + System.currentTimeMillis() + "}}}]}");
        List<String> texts = openHistory("Law basics");

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Reading 1", "KY", "English course", "观看至50%",
                "Law 1", "GWY", "Law basics", "已看完")));
        // The first page is asked for from offset 0.
        assertTrue(server.requests(HISTORY).get(0).query.startsWith("start=0&len="));
    }

    @Test
    public void noCourseConfigShowsTheEmptyNote() throws Exception {
        server.answer(CONFIG, "{\"code\":1,\"data\":[]}");
        List<String> texts = openHistory("暂无观看历史");

        assertTrue(texts.toString(), texts.contains("暂无观看历史"));
        // With no course config the page never asks for history.
        assertTrue(server.requests(HISTORY).isEmpty());
    }

    /**
     * Polls up to 100 rounds of 100 ms looper time plus 20 ms sleep, collecting the shown texts
     * afresh each round, until the awaited text is among them. It returns the last collection even
     * if the text never appeared, leaving the caller's assertion to fail.
     */
    private List<String> openHistory(String awaited) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/my/history/episode/list"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(HistoryEpisodesListActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(awaited); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    /**
     * Depth-first collection of the text of every shown TextView, in view order; hidden views are
     * skipped.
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

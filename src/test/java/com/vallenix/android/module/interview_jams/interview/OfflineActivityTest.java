/*
 * Opens the recorded mock-interview room through the Router and checks its replay setup and
 * question panel. ApiStandIn answers room info, the jam sheet, the episode, the replay metapath
 * and the meta file the metapath lists, and records each request. setUp grants media permissions
 * and initialises the Router. waitFor polls the main looper until the examiner area has children.
 * The test then clicks the question button and inspects the question ViewPager.
 */
package com.vallenix.android.module.interview_jams.interview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.interview_jams.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Mock interview, the recorded room: /interview/mock/offline/{episodeId} (the report's
 * recording) loads the room, its questions, the episode and its replay meta, opens the recording
 * in the replay engine (its stand-in), and its question button shows the jam's questions.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineActivityTest {
    /**
     * Replay meta path for lecture 3 and episode 17, matching bizId=3 and the episode id in the
     * route opened below.
     */
    private static final String METAPATH = "/android/gwy/v3/livereplay/replay/lectures/3/episodes/17/metapath";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps 10 ms, then runs the main-looper tasks already due, for up to five seconds; the
     * closing assertion turns a load that never finishes into a "timed out" failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void theRecordingOpensAndShowsTheJamsQuestions() throws Exception {
        // Two room users are listed with examForm 2, yet three student slots are expected below.
        server.answer("/interview/android/interview_jams/room_info_by_episode",
                "{\"code\":1,\"data\":{\"interviewJam\":{\"id\":13,\"title\":\"Recorded mock\",\"examForm\":2},"
                        + "\"roomUsers\":[{\"userId\":21,\"userJamId\":31,\"roomIndex\":1},"
                        + "{\"userId\":22,\"userJamId\":32,\"roomIndex\":2}],\"fakeTeacherVideos\":[]}}");
        server.answer("/interview/android/interview_jams/jam_sheet",
                "{\"code\":1,\"data\":{\"questions\":[{\"content\":\"Question one\"},{\"content\":\"Question two\"}]}}");
        server.answer("/android/gwy/v3/episodes/17", "{\"code\":1,\"data\":{\"id\":17,\"bizType\":5,\"title\":\"Episode\"}}");
        // The metapath answer lists one URL whose path is /meta/mock-17, and the server answers
        // that path next, so the replay can fetch its meta.
        server.answer(METAPATH, "{\"code\":1,\"data\":{\"urls\":[\"https://cdn.site.example/meta/mock-17\"]}}");
        server.answer("/meta/mock-17", "mock-meta");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/interview/mock/offline/17?bizType=5&bizId=3&kePrefix=gwy&tiCourse=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        OfflineActivity page = Robolectric.buildActivity(OfflineActivity.class, intent).setup().get();
        waitFor(() -> page.teacherVideoArea.getChildCount() > 0);

        assertEquals("Recorded mock", ((TextView) page.topBar.findViewById(R.id.top_bar_title)).getText().toString());
        // The three-student form lays out three student slots.
        assertEquals(3, page.studentVideoViews.size());
        // Exactly one request reached the meta file, so it was fetched once and not repeated.
        assertEquals(1, server.requests("/meta/mock-17").size());

        // The click's effects are checked at once without idling the looper, so the panel and its
        // pager adapter must be set up during the click itself.
        page.questionBtn.performClick();
        assertEquals(View.VISIBLE, page.questionContainer.getVisibility());
        ViewPager pages = page.questionContainer.findViewById(R.id.question_viewpager);
        // One page for each of the jam sheet's two questions.
        assertEquals(2, pages.getAdapter().getCount());
        assertFalse(page.isFinishing());
    }
}

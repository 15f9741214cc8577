/*
 * Tests the lecture comments page: it routes to lecture 5's comments, builds the page, and polls
 * the shown texts until an awaited text appears. One test answers the comments path with two
 * comments, the other with HTTP 500, and each checks which texts are on screen. No user is stored
 * in the session here; setUp only starts the server and initialises the router.
 */
package com.vallenix.android.ke.detail.comments;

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
 * Lecture comments: /{kePrefix}/lecture/comment/{id} lists the lecture's comments from its first
 * page; a page that fails shows the retry hint instead.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureCommentsActivityTest {
    private static final String COMMENTS = "/android/kaoyan/v3/lectures/5/comments";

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
    public void commentsOfTheLectureAreListed() throws Exception {
        server.answer(COMMENTS, "{\"code\":1,\"data\":[{\"nickName\":\"Ann\",\"comment\":\"Clear and useful\",\"fiveGradeScore\":5},"
                + "{\"nickName\":\"Bo\",\"comment\":\"Too fast in places\",\"fiveGradeScore\":3}]}");
        List<String> texts = openComments("Too fast in places");

        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Ann", "Clear and useful", "Bo", "Too fast in places")));
        // The first page is asked for from offset 0 with a len parameter whose value this test
        // does not fix.
        assertTrue(server.requests(COMMENTS).get(0).query.startsWith("start=0&len="));
    }

    @Test
    public void aFailedPageShowsTheRetryHint() throws Exception {
        // Status 500 with an empty JSON body makes the first page fail.
        server.answer(COMMENTS, 500, "{}");
        List<String> texts = openComments("加载失败，请点击重试");

        assertTrue(texts.toString(), texts.contains("加载失败，请点击重试"));
        // No comment text is shown once the page has failed.
        assertFalse(texts.toString(), texts.contains("Ann"));
    }

    /**
     * Polls for up to 100 rounds, collecting the shown texts each round until the awaited one
     * appears; it returns the last collection without asserting, so the caller's assertion prints
     * what was on screen if the text never came.
     */
    private List<String> openComments(String awaited) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/comment/5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(LectureCommentsActivity.class, intent).setup().get();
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
     * Walks the view tree depth first and keeps the text of each TextView that is shown; a
     * TextView's own subtree is not walked further.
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

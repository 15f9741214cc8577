/*
 * Drives the episode comment editor under Robolectric. Each test routes from a bare host activity
 * to the editor, touches the star bar with synthetic MotionEvents, fills in the input, and checks
 * the requests the server recorded. setUp starts a fresh server and stores a logged-in user before
 * the router is initialised, and tearDown stops that server. Work that runs off the main thread is
 * awaited by loops that advance the main looper and sleep for short spells in turn.
 */
package com.vallenix.android.ke.comment.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RatingBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Episode comments: /{kePrefix}/episode/comment/edit/{episodeId} (VallenixRouter_ke) sends the
 * score touched on the stars and the user's words for the episode; without a score nothing is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class EpisodeCommentEditActivityTest {
    /**
     * The route's gwy prefix and episode id 5 both reappear in this API path, so the route strings
     * used below and this constant must change together.
     */
    private static final String COMMENTS = "/android/gwy/v3/episodes/5/comments";

    /**
     * Started before each test and stopped after it; tests register replies on it by path and read
     * back the requests it recorded.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // A user with id 7 is saved before any page opens, so the editor runs with a logged-in
        // user.
        UserSession.getInstance().saveUser("13800000000", user);
        // The router has to be initialised with the application before any Router.open call in the
        // tests.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The editor is built from the Intent the router actually started, so route parameters reach
     * the page as they do in the app; bizType=1 and bizId=9 are expected back on the comment
     * request as biz_type and biz_id.
     */
    private EpisodeCommentEditActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/gwy/episode/comment/edit/5?bizType=1&bizId=9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EpisodeCommentEditActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EpisodeCommentEditActivity.class, intent).setup().get();
    }

    @Test
    public void scoredCommentIsSentForTheEpisode() throws Exception {
        server.answer(COMMENTS, "{\"code\":1,\"data\":null}");
        EpisodeCommentEditActivity page = open();
        // Advancing the clock 100 ms lets work the page posted during setup run before its views
        // are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // the star bar is a row of stars: the field and Submit, with its word, stay on the screen
        TextView submit = page.findViewById(R.id.submit);
        assertEquals("Submit", submit.getText().toString());
        // getLocalVisibleRect returns false when no part of the view is on screen, so this fails
        // if the star bar pushes Submit out of view.
        assertTrue(submit.getLocalVisibleRect(new Rect()));
        RatingBar stars = page.findViewById(R.id.score_bar);
        long now = SystemClock.uptimeMillis();
        // A down touch at 70% of the bar's width lands in the fourth of five stars (0.6 to 0.8 of
        // the width), which matches the "score":4 checked on the body below.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                stars.getWidth() * 0.7f, stars.getHeight() / 2f, 0));
        ((EditText) page.findViewById(R.id.input_view)).setText("Clear teaching");
        submit.performClick();
        // Each of up to 100 rounds advances the looper 50 ms and sleeps 20 ms of real time so the
        // request thread can reach the server; the loop stops once one request is recorded.
        for (int i = 0; i < 100 && server.requests(COMMENTS).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }

        assertEquals(1, server.requests(COMMENTS).size());
        String body = server.requests(COMMENTS).get(0).body;
        assertTrue(body, body.contains("\"comment\":\"Clear teaching\""));
        assertTrue(body, body.contains("\"score\":4"));
        // startsWith lets further query parameters follow the two business ones.
        assertTrue(server.requests(COMMENTS).get(0).query.startsWith("biz_type=1&biz_id=9"));
        // The sent comment closes the page (after a short delay) with it as the result.
        for (int i = 0; i < 100 && !page.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void aScoreWithoutTagsTakesAwayTheTagsOfTheScoreBefore() throws Exception {
        // Only score 4 has tags here, the single tag "Clear", so score 4 shows one tag and score 5
        // shows none.
        server.answer("/android/gwy/v3/episodes/5/comment_tags",
                "{\"code\":1,\"data\":{\"commentTags\":[{\"score\":4,\"tags\":[\"Clear\"]}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // No bizType or bizId is given; the episode travels as a URL-encoded JSON value in
        // baseEpisode.
        assertTrue(Router.getInstance().open(from, "/gwy/episode/comment/edit/5?baseEpisode=%7B%22type%22%3A5%7D"));
        EpisodeCommentEditActivity page = Robolectric.buildActivity(EpisodeCommentEditActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup tags = page.findViewById(R.id.score_tags);
        // The stars are wired once the tags have come.
        for (int i = 0; i < 100 && !page.findViewById(R.id.submit).hasOnClickListeners(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        RatingBar stars = page.findViewById(R.id.score_bar);
        long now = SystemClock.uptimeMillis();
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                stars.getWidth() * 0.7f, stars.getHeight() / 2f, 0));
        assertEquals(1, tags.getChildCount());
        // Moving to 95% of the width lands on the fifth star, a score with no tags in the reply,
        // so the row left by score 4 must be emptied and hidden.
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                stars.getWidth() * 0.95f, stars.getHeight() / 2f, 0));

        assertEquals(0, tags.getChildCount());
        assertEquals(View.GONE, tags.getVisibility());
    }

    @Test
    public void commentWithoutScoreIsNotSent() {
        EpisodeCommentEditActivity page = open();
        ((EditText) page.findViewById(R.id.input_view)).setText("No stars");
        page.findViewById(R.id.submit).performClick();
        // idle() runs only what is already queued, which is enough here because no request is
        // expected.
        shadowOf(Looper.getMainLooper()).idle();

        // The exact toast text is compared, so changing that string breaks this test.
        assertEquals("请给老师评分", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertTrue(server.requests(COMMENTS).isEmpty());
    }
}

/*
 * Tests the episode comment list page. Each test routes to it with a typed Episode and a
 * canComment flag as parameters, builds the page from the started Intent, then reads the view tree
 * or the server's recorded requests. setUp answers the comments path with two comments; the paging
 * test adds a reply keyed by the first page's query. The page's controller is kept so tearDown can
 * pause, stop and destroy it before stopping the server, and the helpers walk the view hierarchy
 * and poll the main looper until a condition holds.
 */
package com.vallenix.android.ke.comment.lsit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.ke.R;
import com.vallenix.android.ke.comment.edit.EpisodeCommentEditActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.JsonUtils;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Episode comments: /{kePrefix}/episode/comment/list/{episodeId} (VallenixRouter_ke), opened
 * with the episode as an episode list opens it, lists the episode's comments; where the user may
 * comment, the input bar opens the comment editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's device: header and both comments on the screen
public class EpisodeCommentListActivityTest {
    /**
     * The route's kaoyan prefix and episode 41 both reappear in this path.
     */
    private static final String COMMENTS = "/android/kaoyan/v3/episodes/41/comments";

    private ApiStandIn server;
    /**
     * Set in open(); it stays null when a test fails before the page is built, which tearDown
     * checks.
     */
    private ActivityController<EpisodeCommentListActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // A total of 2 with exactly two comments lets one page hold them all, so no further page
        // is asked for in the first two tests.
        server.answer(COMMENTS, "{\"code\":1,\"total\":2,\"data\":[{\"id\":1,\"userId\":8,\"nickName\":\"Ann\","
                + "\"fiveGradeScore\":5,\"comment\":\"Very clear\"},{\"id\":2,\"userId\":9,\"nickName\":\"Bo\","
                + "\"fiveGradeScore\":4,\"comment\":\"Too fast\"}]}");
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    private EpisodeCommentListActivity open(boolean canComment) {
        // The episode is parsed with Gson so it can travel as a typed route parameter; its id 41
        // matches both the route and COMMENTS.
        Episode episode = JsonUtils.getGson().fromJson("{\"id\":41,\"title\":\"Skimming\","
                + "\"episodeStat\":{\"fiveGradeAvgScore\":4.5,\"count\":2}}", Episode.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // RouteRequest.Builder is used because baseEpisode and canComment are an object and a
        // boolean rather than query text.
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/kaoyan/episode/comment/list/41")
                .putParam("baseEpisode", episode)
                .putParam("canComment", canComment)
                .build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EpisodeCommentListActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(EpisodeCommentListActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void commentsAreListedAndTheInputOpensTheEditor() throws Exception {
        EpisodeCommentListActivity page = open(true);
        List<String> texts = new ArrayList<>();
        // The list is cleared and refilled on each poll, so after the wait it holds what was shown
        // when "Too fast", the second comment, appeared.
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Too fast");
        });
        assertTrue(texts.toString(), texts.contains("Very clear"));
        // The first page is asked for from offset 0.
        assertTrue(server.requests(COMMENTS).get(0).query.startsWith("start=0&"));

        page.findViewById(R.id.comment_input).performClick();
        // The editor is started by the list page itself, so its Intent is read from page rather
        // than from the host activity.
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(EpisodeCommentEditActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void whereTheUserMayNotCommentTheInputIsHidden() {
        EpisodeCommentListActivity page = open(false);
        // The input is already GONE right after setup; no waiting is needed.
        assertEquals(View.GONE, page.findViewById(R.id.comment_input).getVisibility());
    }

    @Test
    public void theNextPageStartsAfterTheFirstPagesComments() throws Exception {
        // Twenty comments on the first page out of a total of 25 leave 5 for a second page.
        StringBuilder first = new StringBuilder("{\"code\":1,\"total\":25,\"data\":[");
        for (int i = 1; i <= 20; i++) {
            first.append(i > 1 ? "," : "").append("{\"id\":").append(i)
                    .append(",\"userId\":8,\"nickName\":\"Ann\",\"comment\":\"Comment ").append(i).append("\"}");
        }
        // Keyed with the start=0 query so this twenty-comment reply goes to the first page's
        // request.
        server.answer(COMMENTS + "?start=0", first.append("]}").toString());
        EpisodeCommentListActivity page = open(true);
        // A one-element array lets the lambda below store the found list, since a lambda cannot
        // assign a local variable.
        RecyclerView[] list = new RecyclerView[1];
        // More than 20 items means all 20 comments plus at least one further row are in the
        // adapter before the list is scrolled.
        waitFor(() -> (list[0] = findList(page.getWindow().getDecorView())) != null
                && list[0].getAdapter().getItemCount() > 20);

        // Scrolling to the last row makes the list ask for its next page.
        list[0].scrollToPosition(list[0].getAdapter().getItemCount() - 1);
        waitFor(() -> server.requests(COMMENTS).size() >= 2);
        String next = server.requests(COMMENTS).get(1).query;
        // The second request must start at 20, the number of comments loaded, even though the
        // adapter counts more than 20 items.
        assertTrue(next, next.startsWith("start=20&"));
    }

    /**
     * Depth-first search that returns the first RecyclerView in child order, or null when the tree
     * has none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
            if (list != null) {
                return list;
            }
        }
        return null;
    }

    /**
     * Collects only TextViews that are shown, so hidden text cannot satisfy a wait; a TextView's
     * own subtree is not walked further.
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

    private interface Check {
        boolean ok();
    }

    /**
     * Up to 100 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real time so
     * network threads can answer; then the check is asserted once more and fails with "timed out".
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}

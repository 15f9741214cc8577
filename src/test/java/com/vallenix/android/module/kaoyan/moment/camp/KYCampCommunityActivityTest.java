/*
 * Tests a camp's community page under Robolectric: the header and feed, the Post button's place on
 * screen, the like and comment actions, and new posts handed back by the editor. The server
 * answers come from the start/moment test resources. After each step, the tests poll by idling the
 * main looper and gathering the text of every TextView in the window. Polling stops when an
 * expected string appears. One test recreates the activity to check that a new post still reaches
 * a rebuilt screen.
 */
package com.vallenix.android.module.kaoyan.moment.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.moment.post.detail.KYPostDetailActivity;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import unnamed.Router;

/**
 * Community: a camp's community /moment/community/{id} shows its header (name, read and post
 * counts) and its feed of posts, with its Post button on the screen; a post's like counts and is
 * sent, its comment opens the post's comments.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi") // the start command's device: both posts above the header
public class KYCampCommunityActivityTest {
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

    /**
     * Walks the view tree depth-first and appends the text of each TextView, hidden ones included,
     * to out.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void theCommunityShowsItsHeaderAndPosts() throws Exception {
        // answerFiles registers the answers kept under the start/moment resource folder for this
        // test.
        server.answerFiles(Paths.get(KYCampCommunityActivityTest.class.getResource("/start/moment").toURI()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/moment/community/5"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCampCommunityActivity.class.getName(), intent.getComponent().getClassName());
        KYCampCommunityActivity page = Robolectric.buildActivity(KYCampCommunityActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Up to 500 rounds of 10 ms. The list is cleared and gathered again each round, so it
        // holds only what is on screen now. The second post's text marks the end of the feed load.
        for (int i = 0; i < 500 && !texts.contains("Who else is revising essays tonight?"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Day three of the camp: two papers done"));
        assertTrue(texts.toString(), texts.contains("Who else is revising essays tonight?"));
        assertTrue(texts.toString(), texts.contains("Civil service camp") && texts.contains("120 浏览"));
        // the pager leaves room for the Post button below it
        View post = page.findViewById(com.vallenix.android.moment.R.id.create_post);
        int[] at = new int[2];
        post.getLocationInWindow(at);
        // The button needs a real height, and its bottom edge must not pass the bottom of the
        // window's decor view.
        assertTrue(post.getHeight() > 0 && at[1] + post.getHeight() <= page.getWindow().getDecorView().getHeight());
        // The community id 5 from the route must reach both the info and the post-list requests.
        assertEquals("id=5", server.requests("/android/subcommunity/info").get(0).query);
        assertTrue(server.requests("/android/subcommunity/post/list").get(0).query.startsWith("id=5"));

        // the first post's actions: a row of forward, comment and like, each with its icon
        TextView comment = page.findViewById(com.vallenix.android.moment.R.id.comment_count_view);
        TextView like = page.findViewById(com.vallenix.android.moment.R.id.like_count_view);
        assertEquals("Like", like.getContentDescription().toString());
        // Index 0 of getCompoundDrawables is the left drawable, so both actions carry an icon
        // beside their count.
        assertTrue(like.getCompoundDrawables()[0] != null && comment.getCompoundDrawables()[0] != null);
        // Same top and like starting at or after comment's right edge: one row, like to the right
        // of comment.
        assertTrue(like.getTop() == comment.getTop() && like.getLeft() >= comment.getRight());
        // a like counts at once and is sent
        like.performClick();
        // Waits up to 3 seconds for the like request. The extra idle after it lets the page apply
        // the result before the count and selected state are read.
        for (int i = 0; i < 300 && server.requests("/explore/like").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1", like.getText().toString());
        assertTrue(like.isSelected());
        assertTrue(server.requests("/explore/like").get(0).query.contains("targetId=21"));
        // Comment opens the post's comments
        comment.performClick();
        assertEquals(KYPostDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPostJustCreatedShowsInTheFeed() throws Exception {
        server.answerFiles(Paths.get(KYCampCommunityActivityTest.class.getResource("/start/moment").toURI()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/moment/community/5"));
        KYCampCommunityActivity page = Robolectric.buildActivity(KYCampCommunityActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 500 && !texts.contains("Who else is revising essays tonight?"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }

        // the post editor returns the new post
        page.onActivityResult(1982, Activity.RESULT_OK, new Intent().putExtra(Post.class.getName(),
                "{\"id\":23,\"postType\":1,\"contentFrags\":[{\"type\":1,\"display\":\"Mock exam tomorrow\"}],"
                        + "\"userInfoRet\":{\"userId\":7,\"displayName\":\"Cai\"}}"));
        // Only 100 rounds of 10 ms here, since no request is needed: the post comes from the
        // intent itself.
        for (int i = 0; i < 100 && !texts.contains("Mock exam tomorrow"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Mock exam tomorrow"));
    }

    @Test
    public void aPostCreatedWhileTheScreenWasRecreatedShowsInTheFeed() throws Exception {
        server.answerFiles(Paths.get(KYCampCommunityActivityTest.class.getResource("/start/moment").toURI()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/moment/community/5"));
        ActivityController<KYCampCommunityActivity> controller = Robolectric.buildActivity(
                KYCampCommunityActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 500 && !texts.contains("Who else is revising essays tonight?"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(controller.get().getWindow().getDecorView(), texts);
        }

        // the system recreates the screen while the post editor is open; its tabs come back from
        // the saved state
        controller.recreate();
        // recreate builds a new activity instance, so the page is fetched again; the old reference
        // belongs to the destroyed one.
        KYCampCommunityActivity page = controller.get();
        // The list still holds the second post's text from before recreation. Without clearing it,
        // the loop below would end at once without looking at the new screen.
        texts.clear();
        for (int i = 0; i < 500 && !texts.contains("Who else is revising essays tonight?"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Who else is revising essays tonight?"));

        // the post editor returns the new post
        page.onActivityResult(1982, Activity.RESULT_OK, new Intent().putExtra(Post.class.getName(),
                "{\"id\":23,\"postType\":1,\"contentFrags\":[{\"type\":1,\"display\":\"Mock exam tomorrow\"}],"
                        + "\"userInfoRet\":{\"userId\":7,\"displayName\":\"Cai\"}}"));
        for (int i = 0; i < 100 && !texts.contains("Mock exam tomorrow"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            texts.clear();
            collect(page.getWindow().getDecorView(), texts);
        }
        assertTrue(texts.toString(), texts.contains("Mock exam tomorrow"));
    }
}

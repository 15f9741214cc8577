/*
 * Drives the class comment screen through a full hand-in, through a recreation, and through one
 * parse without modules, with the server's answers read from the /start/coaching-class resource
 * folder. The Router opens /primeService/comment with the entity, template and service ids, and
 * JpbCommentActivity puts one ViewPager page per module. The first test sets stars, picks a tag
 * and types text on page one, then rates two teachers on page two and submits. It then inspects
 * the body recorded at SAVE. The second test checks that next_step still advances after the
 * activity is rebuilt.
 */
package com.vallenix.android.module.jingpinban.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.jingpinban.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import unnamed.JsonUtils3;
import unnamed.Router;

/**
 * The class comment: `/primeService/comment` loads the comment's modules (one page each), and
 * the last page's 提交 hands in the stars, tags and text chosen on every page.
 */
@RunWith(RobolectricTestRunner.class)
public class JpbCommentActivityTest {
    /**
     * Save endpoint; the body recorded here shows what the screen handed in.
     */
    private static final String SAVE = "/primelecture/android/user_service_comments/save";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router is initialised here because both screen tests open their page through a route.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls until done holds or 5 s have passed, sleeping 10 ms and draining the main looper each
     * round; on time-out it returns quietly and leaves the next assertion to fail.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheCommentAndHandsItIn() throws Exception {
        // two modules: the class's stars with their tags, then a star for each teacher
        server.answerFiles(Paths.get(JpbCommentActivityTest.class.getResource("/start/coaching-class").toURI()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertTrue fails the test at once if no route matches the URL.
        assertTrue(Router.getInstance().open(from, "/primeService/comment?commentEntityId=5&commentEntityType=1"
                + "&commentTemplateId=2&userServiceId=3&userCommentId=0"));
        JpbCommentActivity page = Robolectric.buildActivity(JpbCommentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ViewPager pager = page.findViewById(R.id.comment_viewpager);
        // With two modules and the pager's default offscreen limit of one, both pages are attached
        // together, so getChildAt(1) is usable without swiping.
        waitFor(() -> pager.getChildCount() == 2);

        View first = pager.getChildAt(0);
        assertEquals("课程总体评价", ((TextView) first.findViewById(R.id.comment_title)).getText().toString());
        ((RatingBar) first.findViewById(R.id.comment_score_bar)).setScore(3);
        ViewGroup tags = first.findViewById(R.id.score_tags);
        assertEquals("满意", ((TextView) first.findViewById(R.id.score_desc)).getText().toString());
        assertEquals("很有帮助", ((TextView) tags.getChildAt(1)).getText().toString());
        // The second tag is picked; the saved body must list it as selectedTags [32].
        tags.getChildAt(1).performClick();
        ((EditText) first.findViewById(R.id.text_comment)).setText("讲得很清楚");
        // On the first page next_step only moves the pager on; nothing is saved yet.
        first.findViewById(R.id.next_step).performClick();

        View second = pager.getChildAt(1);
        // The teacher ratings sit in a RecyclerView, the first child of star_comment_content, with
        // one row per teacher.
        RecyclerView teachers = (RecyclerView) ((ViewGroup) second.findViewById(R.id.star_comment_content)).getChildAt(0);
        ((RatingBar) teachers.getChildAt(0).findViewById(R.id.item_rating_bar)).setScore(5);
        ((RatingBar) teachers.getChildAt(1).findViewById(R.id.item_rating_bar)).setScore(4);
        // On the last page next_step submits everything, and the activity finishes after the save,
        // which is what the wait watches.
        second.findViewById(R.id.next_step).performClick();
        waitFor(page::isFinishing);

        String body = server.requests(SAVE).get(0).body;
        // Item 201 must carry the 3 stars and tag 32 next to the text; passing the body as the
        // message prints it when the check fails.
        assertTrue(body, body.contains("\"textComment\":\"讲得很清楚\",\"serviceCommentItems\":[{\"commentItemId\":201,"
                + "\"star\":3,\"selectedTags\":[32]}]"));
        // Items 202 and 203 carry 5 and 4 stars; they are matched one by one, so their order in
        // the body does not matter.
        assertTrue(body, body.contains("{\"commentItemId\":202,\"star\":5") && body.contains("{\"commentItemId\":203,\"star\":4"));
        // The success toast is read from its view's message TextView.
        assertEquals("提交成功", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void aRecreatedPageStillMovesOnToTheNextModule() throws Exception {
        server.answerFiles(Paths.get(JpbCommentActivityTest.class.getResource("/start/coaching-class").toURI()));
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/primeService/comment?commentEntityId=5&commentEntityType=1"
                + "&commentTemplateId=2&userServiceId=3&userCommentId=0"));
        ActivityController<JpbCommentActivity> controller = Robolectric.buildActivity(JpbCommentActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        ViewPager loaded = controller.get().findViewById(R.id.comment_viewpager);
        waitFor(() -> loaded.getChildCount() == 2);

        // e.g. a rotation: the pager's page fragments come back from the saved state
        controller.recreate();
        ViewPager pager = controller.get().findViewById(R.id.comment_viewpager);
        waitFor(() -> pager.getChildCount() == 2);
        View first = pager.getChildAt(0);
        ((RatingBar) first.findViewById(R.id.comment_score_bar)).setScore(3);
        first.findViewById(R.id.next_step).performClick();
        // The click on the recreated first page must still switch the pager to index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void aCommentWithoutModulesHasNoOverallComment() {
        // Parsing JSON with no module list must give a null overall comment rather than throw.
        assertNull(JsonUtils3.fromJson("{\"id\":41,\"lectureName\":\"精品班\"}", JpbComment.class).getOverallComment());
    }
}

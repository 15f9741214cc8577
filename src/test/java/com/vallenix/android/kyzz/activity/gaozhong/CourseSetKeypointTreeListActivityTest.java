/*
 * Drives CourseSetKeypointTreeListActivity against answered server paths. The first test checks
 * the course and textbook requests, what each row shows, and that tapping a row starts
 * CourseKeypointTreeSelectActivity. The second test builds that choice screen from the started
 * intent. Its first confirm gets a 500 from the switch path, so the screen must stay open; a
 * second confirm must resend the hidden switch and then finish with the result flag. setUp saves a
 * user whose quiz id is 7, and the course request is expected to carry it.
 */
package com.vallenix.android.kyzz.activity.gaozhong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O2 senior-high keypoint trees: the textbook list (opened by class, as
 * {@code ActivityUtils.toCourseSetKeypointTreeListActivity} does from the profile) reads the
 * courses of the user's quiz and the textbook set for each, and shows each course with its
 * textbook; a tapped course opens the textbook choice of that course.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSetKeypointTreeListActivityTest {
    private static final String COURSES = "/kaoyan/courses";
    private static final String TREES = "/android/kaoyan/keypoint-trees";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sleeps and drains the main looper until the condition holds or 300 rounds of 10 ms pass. It
     * returns silently on timeout, and the caller's asserts report the failure.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void coursesShowTheirTextbooksAndATapOpensTheChoice() throws Exception {
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"gzmath\"},"
                + "{\"id\":2,\"name\":\"Physics\",\"prefix\":\"gzphysics\"}]");
        server.answer(TREES, "[{\"id\":11,\"courseId\":1,\"name\":\"Math A\"},"
                + "{\"id\":21,\"courseId\":2,\"name\":\"Physics B\"}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSetKeypointTreeListActivity.class);
        CourseSetKeypointTreeListActivity page = Robolectric.buildActivity(CourseSetKeypointTreeListActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Waiting for a count of 2, not just a non-null adapter, covers an adapter that is set
        // before the rows arrive.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        // quizId=7 comes from the quiz of the user saved in setUp.
        assertTrue(server.requests(COURSES).get(0).query.contains("quizId=7"));
        // %2C is the URL-encoded comma, so both course ids from the course answer, 1 and 2, go in
        // one request.
        assertTrue(server.requests(TREES).get(0).query.contains("courseIds=1%2C2"));
        // Each course shows the textbook set for it.
        assertEquals("Math A", rowText(page, list, 0, R.id.text_content));
        assertEquals("Physics B", rowText(page, list, 1, R.id.text_content));
        assertEquals("Physics", rowText(page, list, 1, R.id.text_label));

        // Position 1 is the Physics row, so the started intent must carry the Physics B tree.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CourseKeypointTreeSelectActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("course_keypoint_tree").contains("Physics B"));
    }

    @Test
    public void aCourseSwitchThatFailedToSaveIsSentAgainOnTheNextConfirm() throws Exception {
        String physicsTrees = "/android/kaoyan/courses/2/keypoint-trees";
        String physicsSwitch = "/android/kaoyan/courses/2/switch";
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"gzmath\"},"
                + "{\"id\":2,\"name\":\"Physics\",\"prefix\":\"gzphysics\"}]");
        server.answer(TREES, "[{\"id\":11,\"courseId\":1,\"name\":\"Math A\"},"
                + "{\"id\":21,\"courseId\":2,\"name\":\"Physics B\"}]");
        server.answer(physicsTrees, "[{\"id\":21,\"courseId\":2,\"name\":\"Physics B\"}]");
        // The switch path answers HTTP 500 with an empty body, so the first save of the course
        // switch fails.
        server.answer(physicsSwitch, 500, "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseSetKeypointTreeListActivity.class);
        CourseSetKeypointTreeListActivity page = Robolectric.buildActivity(CourseSetKeypointTreeListActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The choice screen is built from the intent the list screen started, so it receives the
        // same course_keypoint_tree extra checked in the first test.
        CourseKeypointTreeSelectActivity choice = Robolectric.buildActivity(CourseKeypointTreeSelectActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();
        ListView choices = choice.findViewById(R.id.list_view);
        // The choice screen loads course 2's own trees from physicsTrees, which holds one entry.
        idleUntil(() -> choices.getAdapter().getCount() == 1);

        // Hiding the course: the first save fails and the screen stays.
        choice.findViewById(R.id.home_page_display_switch).performClick();
        // Toggling the display switch and then confirming sends the switch request.
        choice.findViewById(R.id.checked_right).performClick();
        idleUntil(() -> server.requests(physicsSwitch).size() == 1);
        // The failed answer is taken.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(choice.isFinishing());

        // The switch path is answered again with an empty body and no error status, so the next
        // confirm can succeed.
        server.answer(physicsSwitch, "");
        choice.findViewById(R.id.checked_right).performClick();
        idleUntil(choice::isFinishing);
        // Two requests show that the second confirm resent the switch after the failure; the
        // earlier change was not treated as saved.
        assertEquals(2, server.requests(physicsSwitch).size());
        // The body is passed as the assert message so that a failure prints what was actually
        // sent.
        assertTrue(server.requests(physicsSwitch).get(1).body, server.requests(physicsSwitch).get(1).body.contains("hidden=true"));
        assertTrue(shadowOf(choice).getResultIntent().getBooleanExtra("is_course_hidden", false));
    }

    /**
     * Builds a fresh row view for the position and returns the text of the TextView with the given
     * id in it.
     */
    private static String rowText(CourseSetKeypointTreeListActivity page, ListView list, int position, int id) {
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}

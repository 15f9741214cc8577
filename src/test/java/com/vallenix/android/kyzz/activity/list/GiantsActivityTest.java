/*
 * Opens GiantsActivity for course 7 and waits for both keypoints. It checks that the request used
 * the giant filter and the text of the first row. Algebra has 3 questions, so its action button
 * must start GiantSolutionActivity with Algebra as the keypoint extra. Geometry has 0, so its
 * button must only show the out-of-range tip and start nothing. A server is started before each
 * test and stopped after it.
 */
package com.vallenix.android.kyzz.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * O1 giant questions: the course's keypoint tree under the giant filter is loaded and listed;
 * browsing a keypoint with questions opens its solutions, one with none only tells so.
 */
@RunWith(RobolectricTestRunner.class)
public class GiantsActivityTest {
    private static final String PATH = "/android/kaoyan/courses/7/categories";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void giantKeypointsAreListedAndOpenTheirSolutions() throws Exception {
        // The two counts, 3 and 0, select the two branches of the action button checked below.
        server.answer(PATH, "[{\"id\":1,\"name\":\"Algebra\",\"count\":3,\"level\":0},"
                + "{\"id\":2,\"name\":\"Geometry\",\"count\":0,\"level\":0}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiantsActivity.class).putExtra("course_id", 7);
        GiantsActivity page = Robolectric.buildActivity(GiantsActivity.class, intent).setup().get();
        ListView tree = page.findViewById(R.id.tree_view);
        // Polls for at most 300 rounds of 10 ms until both rows are in the adapter.
        for (int i = 0; i < 300 && (tree.getAdapter() == null || tree.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests(PATH).get(0).query.contains("filter=giant"));
        assertEquals(2, tree.getAdapter().getCount());
        // A layout pass is needed before getChildAt returns rows; 480×1600 fits both.
        tree.measure(0, 0);
        tree.layout(0, 0, 480, 1600);
        // The row title is the name, two spaces, the count and the suffix shown, for Algebra's
        // count of 3.
        assertEquals("Algebra  3道", ((TextView) tree.getChildAt(0).findViewById(R.id.text_title)).getText().toString());

        // Geometry is pressed first, so the null check on the next started activity is not
        // affected by the later Algebra start.
        tree.getChildAt(1).findViewById(R.id.action_button).performClick();
        assertEquals(page.getString(R.string.tip_cant_exercise_for_outof_range), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(page).getNextStartedActivity());

        tree.getChildAt(0).findViewById(R.id.action_button).performClick();
        // The started intent is read right after the click, with no looper drain.
        Intent solution = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.kyzz.activity.question.GiantSolutionActivity", solution.getComponent().getClassName());
        assertTrue(solution.getStringExtra("keypoint").contains("Algebra"));
    }
}

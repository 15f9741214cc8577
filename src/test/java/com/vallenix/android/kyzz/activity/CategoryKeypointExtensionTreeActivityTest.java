/*
 * Tests the keypoint extension tree screen and the extension list screen, which share one API
 * path. Requests are recorded in order, so index 0 is the tree's read and index 1 is the list's
 * read. The course URL prefix is reset before each test so that no prefix carries over from
 * another test.
 */
package com.vallenix.android.kyzz.activity;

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

/**
 * Keypoint extensions of a category's keypoint: the tree is read from the server under the filter,
 * a tapped leaf opens its own extensions, which are read and listed.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryKeypointExtensionTreeActivityTest {
    /**
     * Course 7 comes from the intent's course_id extra.
     */
    private static final String PATH = "/android/kaoyan/courses/7/keypoints/extensions";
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

    /**
     * Up to 300 rounds of 10 ms (about three seconds) until the adapter exists and holds at least
     * count items. A timeout is not a failure; the assertions that follow catch it.
     */
    private static void waitFor(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < count); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void extensionTreeOpensALeafsExtensions() throws Exception {
        server.answer(PATH, "[{\"id\":5,\"name\":\"Limits\",\"level\":0}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryKeypointExtensionTreeActivity.class)
                .putExtra("course_id", 7).putExtra("category", "ERROR").putExtra("keypoint_id", 3);
        CategoryKeypointExtensionTreeActivity tree =
                Robolectric.buildActivity(CategoryKeypointExtensionTreeActivity.class, intent).setup().get();
        ListView treeView = tree.findViewById(R.id.tree_view);
        waitFor(treeView, 1);
        String query = server.requests(PATH).get(0).query;
        assertTrue(query, query.contains("filter=error") && query.contains("keypointId=3") && query.contains("tree=true"));
        assertEquals(1, treeView.getAdapter().getCount());
        // Measuring and laying out at 480×1600 creates the row views, so getChildAt(0) is not
        // null.
        treeView.measure(0, 0);
        treeView.layout(0, 0, 480, 1600);
        treeView.getChildAt(0).performClick();

        Intent next = shadowOf(tree).getNextStartedActivity();
        assertEquals(CategoryKeypointExtensionActivity.class.getName(), next.getComponent().getClassName());
        // Replaced before the list screen is built, so the second request gets Continuity.
        server.answer(PATH, "[{\"id\":8,\"name\":\"Continuity\"}]");
        CategoryKeypointExtensionActivity list =
                Robolectric.buildActivity(CategoryKeypointExtensionActivity.class, next).setup().get();
        ListView listView = list.findViewById(R.id.list_view);
        // Two rows: the tapped leaf Limits first, then the one extension the server returned.
        waitFor(listView, 2);
        // The list's request carries the tapped leaf's id 5.
        assertTrue(server.requests(PATH).get(1).query.contains("keypointId=5"));
        listView.measure(0, 0);
        listView.layout(0, 0, 480, 1600);
        assertEquals("Limits", ((TextView) listView.getChildAt(0)).getText().toString());
        assertEquals("Continuity", ((TextView) listView.getChildAt(1)).getText().toString());
    }

    @Test
    public void extensionsOfAnUnreadableKeypointCloseTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryKeypointExtensionActivity.class)
                .putExtra("course_id", 7).putExtra("category", "ERROR").putExtra("keypoint", "{\"id\":");
        CategoryKeypointExtensionActivity list =
                Robolectric.buildActivity(CategoryKeypointExtensionActivity.class, intent).setup().get();
        assertTrue(list.isFinishing());
    }
}

/*
 * Checks that the prime manual select screen asks for the key point tree and lists its categories.
 * open() routes with lectureId 15 and questionType=3, builds the activity and waits for the tree
 * request and its answer. One test checks the two listed categories and the query; the other
 * checks that an empty tree leaves the list without an adapter. Each test sets its answer before
 * open(), because the request is made during setup.
 */
package com.vallenix.android.module.prime_manual.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.prime_manual.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Prime manual review: choosing a question (/{tiCourse}/prime_manual/{lectureId}/select) asks
 * for the course's key point tree of the question type and lists its categories.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeManualSelectActivityTest {
    private static final String TREE = "/android/shenlun/manual-rule/categories/v2";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    private PrimeManualSelectActivity open() throws Exception {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/shenlun/prime_manual/15/select?questionType=3");
        Intent intent = shadowOf(from).getNextStartedActivity();
        PrimeManualSelectActivity activity = Robolectric.buildActivity(PrimeManualSelectActivity.class, intent)
                .setup().get();
        // Waits up to 100 rounds of 20 ms for the tree request to arrive at the server.
        for (int i = 0; i < 100 && api.requests(TREE).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A fixed run of further rounds lets the answer be bound. For an empty tree no view change
        // marks the end, so a condition could not detect it.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void theKeyPointTreeListsTheCategories() throws Exception {
        api.answer(TREE, "[{\"id\":1,\"name\":\"Summary\",\"count\":4,\"children\":[]},"
                + "{\"id\":2,\"name\":\"Essay\",\"count\":9,\"children\":[]}]");

        PrimeManualSelectActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.key_point_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measuring with 0 specs (UNSPECIFIED) and then laying out at 1080 by 1920 makes the list
        // create its row views.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Summary", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        String query = api.requests(TREE).get(0).query;
        // ptype carries questionType 3 from the route, and rootKeypointId 0 names the top of the
        // tree. The query is the failure message, so a mismatch prints it.
        assertTrue(query, query.contains("ptype=3") && query.contains("rootKeypointId=0"));
    }

    @Test
    public void anEmptyTreeLeavesTheListEmpty() throws Exception {
        api.answer(TREE, "[]");

        PrimeManualSelectActivity activity = open();

        // An empty tree leaves the list with no adapter at all, not an adapter with zero items.
        assertNull(((RecyclerView) activity.findViewById(R.id.key_point_list)).getAdapter());
    }
}

/*
 * Drives the key point items page end to end. Each test routes a path to KeyPointItemsActivity
 * through Router, and an ApiStandIn server answers the items request. The tests then read the
 * RecyclerView the page fills. open() waits until the page has sent its items request, and rows()
 * waits until the adapter holds two items, so the tests only assert once data has arrived. The
 * three itemType values (1 normal, 2 light, 3 voice) each come with their own item array in the
 * answer.
 */
package com.vallenix.android.jiakao.keypointitems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.jiakao.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import unnamed.Router;

/**
 * Driving keypoints: /jiakao/{tiCourseId}/keypoints/{keypointId}/items lists the key point's items the
 * server gives for the course, asking the first page.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyPointItemsActivityTest {
    /**
     * Path the page asks for key point 7, whatever course id the route carries; the course id
     * travels as a parameter instead (see the ape_course_id check).
     */
    private static final String ITEMS = "/drivingtest/android/keypoints/7/items";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Router must be initialised with the application before open() can resolve a
        // "/jiakao/..." path to an activity.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Stopped after every test so the next setUp can start its own server.
        server.stop();
    }

    @Test
    public void keyPointListsItsItems() throws Exception {
        // itemType 1 makes the page read normalItemVOs; item 42 also carries a video flag and a
        // 125-second duration.
        server.answer(ITEMS, "{\"code\":1,\"data\":{\"itemType\":1,\"normalItemVOs\":["
                + "{\"id\":41,\"title\":\"Lane change\",\"readCount\":12},"
                + "{\"id\":42,\"title\":\"Parking\",\"hasVideo\":true,\"duration\":125}]}}");
        KeyPointItemsActivity page = open("/jiakao/3/keypoints/7/items", ITEMS);
        // Host and path of every recorded request, used only as the failure message when the ITEMS
        // count is not one.
        StringBuilder seen = new StringBuilder();
        for (ApiStandIn.Recorded r : server.requests()) {
            seen.append(r.host).append(r.path).append(' ');
        }
        assertEquals(seen.toString(), 1, server.requests(ITEMS).size());
        // The course id may be sent in the query string or in the body, so both are joined before
        // looking for ape_course_id=3, the 3 of the route.
        String query = server.requests(ITEMS).get(0).query + " " + server.requests(ITEMS).get(0).body;
        assertTrue(query, query.contains("ape_course_id=3"));
        RecyclerView list = rows(page);
        // The two items (the paging adapter may add its footer row after them).
        assertTrue(String.valueOf(list.getAdapter().getItemCount()), list.getAdapter().getItemCount() >= 2);
        // Both rows are laid out on the screen (a row as high as the list once left room for the first only).
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(String.valueOf(list.getChildCount()), list.getChildCount() >= 2);
        // The second row's top lies inside the list's height, so it is actually visible and not
        // pushed below the first row.
        assertTrue(list.getChildAt(1).getTop() < list.getHeight());
    }

    @Test
    public void lightAndVoiceItemsShowTheirRows() throws Exception {
        // itemType 2 makes the page read lightItemVOs; only the first light has a desc.
        server.answer("/drivingtest/android/keypoints/8/items", "{\"code\":1,\"data\":{\"itemType\":2,\"lightItemVOs\":["
                + "{\"id\":81,\"title\":\"Meeting at night\",\"desc\":\"Low beam\"},{\"id\":82,\"title\":\"Overtaking\"}]}}");
        // itemType 3 makes the page read voiceItemVOs; each title holds a label and a hint joined
        // by a hyphen.
        server.answer("/drivingtest/android/keypoints/9/items", "{\"code\":1,\"data\":{\"itemType\":3,\"voiceItemVOs\":["
                + "{\"id\":91,\"title\":\"Start-Set off\"},{\"id\":92,\"title\":\"Crossing-Slow down\"}]}}");

        // the light grid's cells are bound and the first light's description shows above them
        KeyPointItemsActivity lights = open("/jiakao/3/keypoints/8/items", "/drivingtest/android/keypoints/8/items");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(lights).getChildCount() >= 2);
        // With no cell chosen, the description header shows the first light's title.
        assertEquals("Meeting at night", ((TextView) lights.findViewById(R.id.desc_title)).getText().toString());
        // a voice row shows its title and hint
        RecyclerView voices = rows(open("/jiakao/3/keypoints/9/items", "/drivingtest/android/keypoints/9/items"));
        shadowOf(Looper.getMainLooper()).idle();
        // The title "Start-Set off" yields the hint "Set off", the part after the hyphen.
        assertEquals("Set off", ((TextView) voices.getChildAt(0).findViewById(R.id.hint)).getText().toString());
    }

    @Test
    public void aChosenLightStaysShownWhenTheFirstCellIsBoundAgain() throws Exception {
        server.answer("/drivingtest/android/keypoints/8/items", "{\"code\":1,\"data\":{\"itemType\":2,\"lightItemVOs\":["
                + "{\"id\":81,\"title\":\"Meeting at night\",\"desc\":\"Low beam\"},{\"id\":82,\"title\":\"Overtaking\",\"desc\":\"Left side\"}]}}");
        KeyPointItemsActivity lights = open("/jiakao/3/keypoints/8/items", "/drivingtest/android/keypoints/8/items");
        RecyclerView list = rows(lights);
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing the second light should move the description header to "Overtaking".
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Overtaking", ((TextView) lights.findViewById(R.id.desc_title)).getText().toString());

        // the first cell is bound again, as when the list scrolls back to it
        list.getAdapter().notifyItemChanged(0);
        // A timed idle rather than a plain idle, so any work the rebind posts with a short delay
        // also runs before the header is read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Overtaking", ((TextView) lights.findViewById(R.id.desc_title)).getText().toString());
    }

    private KeyPointItemsActivity open(String path, String items) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KeyPointItemsActivity.class.getName(), intent.getComponent().getClassName());
        KeyPointItemsActivity page = Robolectric.buildActivity(KeyPointItemsActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && server.requests(items).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /**
     * Polls up to 100 rounds of 10 ms until the list has an adapter holding at least two items. It
     * returns the list either way, so a timeout shows up in the caller's assertions.
     */
    private static RecyclerView rows(KeyPointItemsActivity page) throws Exception {
        RecyclerView list = page.findViewById(R.id.list_view);
        for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return list;
    }
}

/*
 * Covers the mine-search screen for the gwy course. The test opens
 * "/lecture/search/mine?kePrefix=gwy", waits for the first lecture page, and then types into the
 * search box to check filtering, the hint view and a tap on a result. The assertions follow each
 * setText without any idling, so filtering takes effect at once on the lectures already loaded.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;
import unnamed.UserSession;

/**
 * My courses, searched: /lecture/search/mine (VallenixRouter_ke) lists the user's lectures of
 * the course whose titles hold the typed words; a tap opens the lecture through its lecture route.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureSearchMineActivityTest {
    /**
     * This is the gwy path, because the route's kePrefix query picks the course.
     */
    private static final String LECTURES = "/android/gwy/v3/my/lectures/visible";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedWordsListTheMatchingLecturesAndATapOpensTheLecture() throws Exception {
        server.answer(LECTURES, "{\"code\":1,\"datas\":[{\"id\":31,\"courseId\":1,\"title\":\"Essay reading\"},"
                + "{\"id\":32,\"courseId\":1,\"title\":\"Logic drills\"},{\"id\":33,\"courseId\":1,\"title\":\"Reading speed\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/lecture/search/mine?kePrefix=gwy"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LectureSearchMineActivity.class.getName(), intent.getComponent().getClassName());
        LectureSearchMineActivity page = Robolectric.buildActivity(LectureSearchMineActivity.class, intent).setup().get();
        // Sleeps only until the first request is recorded. It then idles the looper twice, with a
        // real sleep between, so the response can be handled and the rows bound.
        for (int i = 0; i < 100 && server.requests(LECTURES).isEmpty(); i++) {
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        EditText input = page.findViewById(R.id.search_input);
        // "eading" matches "Essay reading" and "Reading speed" but not "Logic drills", giving two
        // rows in their loaded order.
        input.setText("eading");
        ListView list = page.findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's items are the titles themselves.
        assertEquals("Essay reading", list.getAdapter().getItem(0));
        // The hint stays hidden while any result shows.
        assertEquals(View.GONE, page.findViewById(R.id.hint).getVisibility());
        assertTrue(server.requests(LECTURES).get(0).query.startsWith("start=0&"));

        // Position 1 is "Reading speed", and the tap starts LectureRoute rather than the episode
        // list directly.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(LectureRoute.class.getName(), next.getComponent().getClassName());

        input.setText("Physics");
        // No title holds "Physics", so the list empties and the hint shows.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.hint).getVisibility());
    }
}

/*
 * Checks under Robolectric that FriendListActivity fetches the friends path once, lists the
 * nicknames from the answer in order, and empties the stored set of new-friend ids. setUp starts a
 * fresh server, resets the course-set URL prefix and saves a logged-in user before the screen is
 * built. tearDown stops the server, so the next test starts with no recorded answers or requests.
 */
package com.vallenix.android.kyzz.activity.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.datasource.DataSource;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O4 the older home's friends (started by class, as the home's friends row does): the user's
 * friends read from the server and listed by name; seeing them clears the "new friends" mark.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendListActivityTest {
    private static final String FRIENDS = "/android/kaoyan/friends";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFriendsAreListedByNameAndNoLongerNew() throws Exception {
        server.answer(FRIENDS, "[{\"id\":7,\"nickname\":\"Bob\"},{\"id\":8,\"nickname\":\"Cy\"}]");
        // Both ids are marked new before the screen opens, so the empty set asserted at the end
        // shows that the screen cleared them.
        DataSource.getInstance().getPrefStore().setFriendNewIds(new HashSet<>(Arrays.asList(7, 8)));
        FriendListActivity page = Robolectric.buildActivity(FriendListActivity.class).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // The load completes through the main looper, so the loop sleeps and drains the looper
        // until an adapter appears. It gives up after 300 rounds of 10 ms, about 3 s, so a load
        // that never finishes fails the asserts below rather than hanging.
        for (int i = 0; i < 300 && list.getAdapter() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one request means the many looper drains did not trigger a second fetch.
        assertEquals(1, server.requests(FRIENDS).size());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", list.getAdapter().getItem(0));
        assertEquals("Cy", list.getAdapter().getItem(1));
        assertTrue(DataSource.getInstance().getPrefStore().getFriendNewIds().isEmpty());
    }
}

/*
 * Checks the English PK home page and its link to the ranking. A route to /kyyy1/quest/home starts
 * the home activity, which fills its title and stats from the pk/home answer. Its rank button then
 * starts the ranking activity, which requests quest/rank and fills its list. Each test gets a new
 * server and stops it afterwards, and the router is initialised with the application before any
 * route is opened.
 */
package com.vallenix.android.module.kaoyan.english.pk.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.english.pk.rank.EnglishPkRankActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * English PK: /{tiCourse}/quest/home shows the season and the user's standing (unranked while the rank is 0);
 * its rank button opens the English PK ranking, which lists the course's quest ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishPkHomeActivityTest {
    /**
     * Created anew by setUp for each test and stopped by tearDown.
     */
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
     * Polls up to 300 rounds of a 10 ms sleep plus a main-looper idle, about 3 s, and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeShowsTheStandingAndRankOpensTheCourseRanking() throws Exception {
        // userRank 0 is the case that yields the unranked text on stat_rank; userWinProb 0.625 is
        // expected on stat_win_ratio as "62.5%", that is, times 100 with a percent sign.
        server.answer("/android/kyyy1/pk/home", "{\"code\":1,\"data\":{\"questId\":12,\"title\":\"Word PK\","
                + "\"subTitle\":\"Beat a rival\",\"seasonMonday\":\"12.14\",\"seasonSunday\":\"12.20\",\"userName\":\"Ann\","
                + "\"userRank\":0,\"userTotalWin\":7,\"userWinProb\":0.625}}");
        // The own standing (myQuestSt) has rank 0 and two users are listed, so the expected item
        // count of 2 shows that the own standing adds no row.
        server.answer("/android/kyyy1/quest/rank", "{\"type\":1,\"myQuestSt\":{\"userName\":\"Ann\",\"rank\":0},"
                + "\"questUserVOList\":[{\"userId\":1,\"userName\":\"Bob\",\"rank\":1,\"score\":90},"
                + "{\"userId\":2,\"userName\":\"Cai\",\"rank\":2,\"score\":80}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/quest/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishPkHomeActivity.class.getName(), intent.getComponent().getClassName());
        EnglishPkHomeActivity home = Robolectric.buildActivity(EnglishPkHomeActivity.class, intent).setup().get();
        TextView title = home.findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.pk_title);
        // The title is the signal that the home answer was applied; the rank and ratio come from
        // the same answer, so they are read only after it.
        waitFor(() -> "Word PK".contentEquals(title.getText()));

        assertEquals("Word PK", title.getText().toString());
        assertEquals("暂未上榜", ((TextView) home.findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.stat_rank)).getText().toString());
        assertEquals("62.5%", ((TextView) home.findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.stat_win_ratio)).getText().toString());

        // The rank button starts the ranking activity, which is built by hand from that intent.
        home.findViewById(com.vallenix.android.module.kaoyan.english.pk.R.id.rank_btn).performClick();
        Intent rank = shadowOf(home).getNextStartedActivity();
        assertEquals(EnglishPkRankActivity.class.getName(), rank.getComponent().getClassName());
        EnglishPkRankActivity ranking = Robolectric.buildActivity(EnglishPkRankActivity.class, rank).setup().get();
        // The list is null-checked in each round because the ranking's recycler view may not be in
        // the hierarchy yet when polling starts.
        waitFor(() -> !server.requests("/android/kyyy1/quest/rank").isEmpty() && list(ranking) != null
                && list(ranking).getAdapter() != null && list(ranking).getAdapter().getItemCount() > 0);

        assertEquals(2, list(ranking).getAdapter().getItemCount());
        // Both pages load (today's is type 1, the overall one type 0), in either order.
        assertTrue(server.requests("/android/kyyy1/quest/rank").stream().anyMatch(r -> r.query.startsWith("type=1")));
    }

    /**
     * Looks the recycler up again on each call, so the waiting loop sees a view that appears after
     * the activity was built.
     */
    private static RecyclerView list(Activity ranking) {
        return ranking.findViewById(com.vallenix.android.module.pk.R.id.recycler_view);
    }
}

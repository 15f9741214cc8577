/*
 * Opens the study-time ranking page through the router against a local server and checks how the
 * ranking is spread across the page. The rank helper builds entries whose time and days fall as
 * the rank rises. openRank opens the page, then polls until the request has been made and the page
 * has either filled in the bottom rank or started finishing. The first test checks the podium
 * names and sizes, the user's place, the length of the list and the request count. The second
 * checks that an empty ranking closes the page.
 */
package com.vallenix.android.module.kaoyan.stat.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.stat.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DensityUtils2;
import unnamed.Router;

/**
 * Statistics: /{tiCourse}/stat/rank loads the study-time ranking, puts the first three on the podium, the rest in
 * the list and the user's own place at the bottom; a ranking with nobody in it is refused and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class StatRankActivityTest {
    /**
     * The single ranking endpoint; answers and recorded requests are both keyed by it.
     */
    private static final String PATH = "/android/kaoyan/stat/rank";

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
     * The route must resolve to StatRankActivity; the built page is then polled for up to 300
     * rounds of 10 ms.
     */
    private StatRankActivity openRank() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/stat/rank"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(StatRankActivity.class.getName(), intent.getComponent().getClassName());
        StatRankActivity page = Robolectric.buildActivity(StatRankActivity.class, intent).setup().get();
        // Keeps waiting while no request has been made, or while the rank text is still empty and
        // the page is not finishing; either a filled rank or a finishing page ends the wait.
        for (int i = 0; i < 300 && (server.requests(PATH).isEmpty()
                || (((TextView) page.findViewById(R.id.rank)).length() == 0 && !page.isFinishing())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    /**
     * userId equals the rank, totalSecs is 6000 - rank * 600 and totalDays is 10 - rank; for
     * example, rank 4 gives 3600 seconds and 6 days.
     */
    private static String rank(int rank, String name) {
        return "{\"rank\":" + rank + ",\"userId\":" + rank + ",\"totalSecs\":" + (6000 - rank * 600)
                + ",\"totalDays\":" + (10 - rank) + ",\"userName\":\"" + name + "\"}";
    }

    @Test
    public void rankingShowsThePodiumTheRestAndTheUsersOwnPlace() throws Exception {
        // Five ranked users, with the user's own entry at rank 4 and also in the list.
        server.answer(PATH, "{\"code\":1,\"data\":{\"cnt\":5,\"own\":" + rank(4, "Me") + ",\"ranks\":["
                + rank(1, "Ann") + "," + rank(2, "Bob") + "," + rank(3, "Cy") + "," + rank(4, "Me") + ","
                + rank(5, "Dee") + "]}}");

        StatRankActivity page = openRank();

        View first = page.findViewById(R.id.first_rank);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.nickname)).getText().toString());
        assertEquals("Cy", ((TextView) page.findViewById(R.id.third_rank).findViewById(R.id.nickname)).getText().toString());
        // each podium slot is styled as its own rank: first place larger than second and third
        assertEquals(DensityUtils2.dipToPx(85), first.findViewById(R.id.avatar_bg).getLayoutParams().width);
        assertEquals(DensityUtils2.dipToPx(75), page.findViewById(R.id.second_rank).findViewById(R.id.avatar_bg).getLayoutParams().width);
        assertEquals(DensityUtils2.dipToPx(75), page.findViewById(R.id.third_rank).findViewById(R.id.avatar_bg).getLayoutParams().width);
        View bottom = page.findViewById(R.id.bottom_container);
        // The bottom bar shows the own entry's rank, 4.
        assertEquals("4", ((TextView) bottom.findViewById(R.id.rank)).getText().toString());
        // Five ranks minus the three on the podium leaves 2 list items.
        assertEquals(2, ((RecyclerView) page.findViewById(R.id.rank_list)).getAdapter().getItemCount());
        // Exactly one ranking request is made.
        assertEquals(1, server.requests(PATH).size());
    }

    @Test
    public void anEmptyRankingClosesThePage() throws Exception {
        // A count of 0 and an empty ranks array, while own is still present, is enough to close
        // the page.
        server.answer(PATH, "{\"code\":1,\"data\":{\"cnt\":0,\"own\":" + rank(1, "Me") + ",\"ranks\":[]}}");

        StatRankActivity page = openRank();

        assertTrue(page.isFinishing());
    }
}

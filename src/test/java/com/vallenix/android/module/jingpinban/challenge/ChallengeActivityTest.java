/*
 * Checks that opening a challenge route loads its detail and shows the challenge's title, its
 * ranks and the user's own row. The test queues one DETAIL answer on ApiStandIn and initialises
 * Router. It opens the route from a plain Activity and builds ChallengeActivity from the Intent
 * the Router started. It then polls the main looper until the request is recorded and the title is
 * filled in. Finally it lays out the rank list and the whole content view at fixed sizes to check
 * the item count, the row bounds and where the start button sits.
 */
package com.vallenix.android.module.jingpinban.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.jingpinban.R;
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
 * The coaching class: a challenge (/jingpinban/challenge/{userChallengeId}) shows its title
 * and its leading ranks, with the user's own rank added after them when it is not among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChallengeActivityTest {
    /**
     * Path of the detail endpoint, used both to queue its answer and to read back the recorded
     * request.
     */
    private static final String DETAIL = "/primelecture/android/user_prime_lectures/challenge/detail";

    private ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, so queued answers and recorded requests never carry over;
        // tearDown stops it.
        api = ApiStandIn.start();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /**
     * Builds one rank entry as JSON whose user id equals the rank, so rank(9, "Me") gives id 9;
     * finishRatio and studyTime are fixed because only names are checked.
     */
    private static String rank(int rank, String name) {
        return "{\"rank\":" + rank + ",\"finishRatio\":0.5,\"studyTime\":60,\"user\":{\"id\":" + rank
                + ",\"nickName\":\"" + name + "\"}}";
    }

    @Test
    public void theChallengeShowsItsLeadingRanksAndTheUsers() throws Exception {
        // Ranks 1 and 2 lead, and userRank 9 is not among them, so the list should end up with
        // three rows.
        api.answer(DETAIL, "{\"code\":1,\"data\":{\"id\":5,\"finishedCount\":2,"
                + "\"primeChallenge\":{\"id\":1,\"title\":\"Speed round\",\"ruleDesc\":\"Finish in time\"},"
                + "\"ranks\":[" + rank(1, "Ann") + "," + rank(2, "Bo") + "],\"userRank\":" + rank(9, "Me") + "}}");

        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, "/jingpinban/challenge/5");
        Intent intent = shadowOf(from).getNextStartedActivity();
        ChallengeActivity activity = Robolectric.buildActivity(ChallengeActivity.class, intent).setup().get();
        // Each round sleeps 20 ms and then drains the main looper, giving up after 150 rounds
        // (about 3 s), so a missing request makes the later asserts fail instead of hanging the
        // test.
        for (int i = 0; i < 150 && api.requests(DETAIL).isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView name = activity.findViewById(R.id.jpb_challenge_name);
        // A recorded request does not mean its answer is bound yet, so a second wait runs until
        // the title text is non-empty.
        for (int i = 0; i < 150 && name.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("Speed round", name.getText().toString());
        // The 5 from the route path reaches the server as user_challenge_id.
        assertEquals("user_challenge_id=5", api.requests(DETAIL).get(0).query);
        RecyclerView ranks = activity.findViewById(R.id.jpb_challenge_rank_list);
        // A RecyclerView creates no child rows until it is measured and laid out; 4000 px of
        // height leaves room for all three rows, so getChildAt(2) exists.
        ranks.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        ranks.layout(0, 0, 1080, 4000);
        assertEquals(3, ranks.getAdapter().getItemCount());
        TextView me = ranks.getChildAt(2).findViewById(R.id.daily_report_item_user_name);
        assertEquals("Me", me.getText().toString());
        // The user's name must fit inside its own row rather than being clipped below it.
        assertTrue(me.getBottom() <= ranks.getChildAt(2).getHeight());
        // The rules and the start button are on the screen, below the ranks.
        View content = activity.findViewById(android.R.id.content);
        // Lays out the whole screen at 1080x1920 so the start button gets real bounds; a bottom of
        // at most 1920 means it lies within the screen.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        content.layout(0, 0, 1080, 1920);
        TextView start = activity.findViewById(R.id.jpb_challenge_start_entry);
        assertEquals("Start the challenge", start.getText().toString());
        assertTrue(start.getHeight() > 0 && start.getBottom() <= 1920);
    }
}

/*
 * Drives the quest home screen against an ApiStandIn answer for the quest state path. state()
 * builds that answer with a chosen challenge count. open() routes /xingce/quest/home/5, builds the
 * screen and waits until the join count is shown, which marks a finished load. The tests check the
 * shown state, the label of a quest opening at midnight, the rank screen's rows, and the start or
 * refusal of a match by challenges left. Every answer is set before open(), because the screen
 * loads during setup.
 */
package com.vallenix.android.module.pk.quest.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.module.pk.R;
import com.vallenix.android.module.kaoyan.english.pk.question.EnglishPkMatchActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Quests: /{tiPrefix}/quest/home/{productId} loads the user's quest state and shows the camp, the
 * current and next quests and the user's standing; the current quest starts a quest match while challenges
 * are left, and is refused once none are.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestHomeActivityTest {
    private static final String STATE = "/android/xingce/quest/user";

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
     * vitality is the count of challenges left, shown as "剩余次数 X n"; 2 allows a match and 0
     * refuses it. Both quests share one window: with now = T it runs from T-60000 to T+3540000 ms,
     * so it holds T.
     */
    private static String state(int vitality) {
        // The current quest is open now, so its button starts a match.
        long start = System.currentTimeMillis() - 60_000L;
        // 3,600,000 ms is one hour.
        String times = "[{\"startTime\":" + start + ",\"endTime\":" + (start + 3_600_000L) + "}]";
        return "{\"userCount\":128,\"questUser\":{\"userId\":7,\"rank\":4,\"score\":90,\"winCount\":6,\"vitality\":"
                + vitality + ",\"enable\":true,"
                + "\"currentTask\":{\"questId\":31,\"questName\":\"Logic sprint\",\"openTimes\":" + times + "},"
                + "\"nextTask\":{\"questId\":32,\"questName\":\"Data sprint\",\"openTimes\":" + times + "}}}";
    }

    /**
     * The trailing 5 in the path becomes the productId. The loop waits at most 5 s and does not
     * assert, so a load that never finishes fails at the text checks.
     */
    private QuestHomeActivity open() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/xingce/quest/home/5").build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuestHomeActivity.class.getName(), intent.getComponent().getClassName());
        QuestHomeActivity page = Robolectric.buildActivity(QuestHomeActivity.class, intent).setup().get();
        TextView joined = page.findViewById(R.id.quest_join_count);
        long deadline = System.currentTimeMillis() + 5000;
        while (joined.getText().length() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheQuestStateAndStartsAMatch() throws Exception {
        server.answer(STATE, state(2));
        QuestHomeActivity page = open();

        assertEquals("128人参加挑战", text(page, R.id.quest_join_count));
        assertEquals("Logic sprint", text(page, R.id.title));
        assertEquals("Data sprint", text(page, R.id.next_quest_name));
        assertEquals("4", text(page, R.id.rank));
        assertEquals("6", text(page, R.id.win_count));
        assertEquals("剩余次数 X 2", text(page, R.id.quest_left));
        assertEquals(1, server.requests(STATE).size());
        // The productId from the path leads the query, and further parameters follow after the &.
        assertTrue(server.requests(STATE).get(0).query.startsWith("productId=5&"));

        // With vitality 2, the click starts a match.
        page.findViewById(R.id.quest).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        // "/{course}/quest/{id}/pk/match": the English PK table's entry (priority 1) ranks before the pk table's.
        assertEquals(EnglishPkMatchActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void nextQuestOpeningAtMidnightTodayIsLabelledToday() throws Exception {
        // Today's midnight in the default time zone, with every field below the hour cleared.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        long start = midnight.getTimeInMillis();
        String next = "[{\"startTime\":" + start + ",\"endTime\":" + (start + 3_600_000L) + "}]";
        // This state has no currentTask, only the next one, which runs from 00:00 to 01:00 today.
        server.answer(STATE, "{\"userCount\":128,\"questUser\":{\"userId\":7,\"rank\":4,\"score\":90,\"winCount\":6,"
                + "\"vitality\":2,\"enable\":true,"
                + "\"nextTask\":{\"questId\":32,\"questName\":\"Data sprint\",\"openTimes\":" + next + "}}}");
        QuestHomeActivity page = open();

        // a quest opening at 00:00 today is today's, not yesterday's
        assertEquals("今天00:00-01:00", text(page, R.id.next_quest_time));
    }

    @Test
    public void theRankListsEveryRow() throws Exception {
        server.answer(STATE, state(2));
        // The user's own place (myQuestSt, rank 4) comes apart from the two list rows, Li Lei and
        // Han Mei.
        server.answer("/android/xingce/quest/rank", "{\"type\":1,\"myQuestSt\":{\"userId\":7,\"userName\":\"Me\",\"rank\":4},"
                + "\"questUserVOList\":[{\"userId\":8,\"userName\":\"Li Lei\",\"rank\":1,\"score\":120},"
                + "{\"userId\":9,\"userName\":\"Han Mei\",\"rank\":2,\"score\":110}]}");
        QuestHomeActivity home = open();
        home.findViewById(R.id.rank).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The class is read from the intent, so the test works for whichever screen the rank tap
        // routes to.
        Activity rank = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        androidx.recyclerview.widget.RecyclerView list = null;
        long deadline = System.currentTimeMillis() + 5000;
        // The list is looked up again each round, because it may only exist, or get its adapter,
        // after the rank answer is bound.
        while ((list == null || list.getAdapter() == null) && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            list = rank.findViewById(R.id.recycler_view);
        }
        // Measuring the window 1080 by 1920 exactly and laying it out makes the RecyclerView
        // create its row views, which getChildCount counts.
        android.view.View root = rank.getWindow().getDecorView();
        root.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        // Both rows are laid out, not only the user's own place above them.
        assertEquals(2, list.getChildCount());
        // Child 1 is the second row; the user's own place is not one of the list's children.
        assertEquals("Han Mei", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void noChallengesLeftRefusesTheMatch() throws Exception {
        // With vitality 0, no challenges are left.
        server.answer(STATE, state(0));
        QuestHomeActivity page = open();
        page.findViewById(R.id.quest).performClick();
        // The toast library shows its toast from a posted task.
        long deadline = System.currentTimeMillis() + 5000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A refused match starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
        android.view.View toast = ShadowToast.getLatestToast().getView();
        // A toast with a custom view carries its text in android.R.id.message; a plain text toast
        // has no view and is read through ShadowToast.
        assertEquals("今日挑战次数已耗尽", toast != null
                ? ((TextView) toast.findViewById(android.R.id.message)).getText().toString()
                : ShadowToast.getTextOfLatestToast());
    }
}

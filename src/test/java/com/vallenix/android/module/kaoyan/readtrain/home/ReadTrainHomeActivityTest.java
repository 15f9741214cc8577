/*
 * Follows the home page to a quest page under Robolectric. setUp answers the home path with two
 * quests. openFirstQuest registers the given tasks answer, routes to the home page, waits for the
 * card list and lays it out. It then taps the first card and builds the quest page from the
 * started Intent. follow() checks each Intent's target class before building it. The two tests
 * differ only in task statuses, which decide whether the study button starts anything.
 */
package com.vallenix.android.module.kaoyan.readtrain.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Reading training: /{tiCourse}/readtrain/home lists the training quests; a quest opens its page, which loads
 * that quest's tasks and lists them; when every task is still locked the study button opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTrainHomeActivityTest {
    private static final String HOME = "/android/kaoyan/readtrain/home";
    private static final String TASKS = "/android/kaoyan/readtrain/tasks";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Two quests give the count of 2 checked in openFirstQuest; quest 7 is first, so tapping
        // row 0 should request its tasks with quest_id=7.
        server.answer(HOME, "{\"code\":1,\"data\":{\"title\":\"Reading\",\"subTitle\":\"Long texts\",\"quests\":["
                + "{\"questId\":7,\"title\":\"Basics\",\"desc\":\"Start here\",\"questCnt\":12,\"peoCnt\":300},"
                + "{\"questId\":8,\"title\":\"Advanced\",\"desc\":\"Then this\",\"questCnt\":20,\"peoCnt\":12345}]}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, 10 ms apart, running due main-looper tasks each time, and returns
     * quietly on timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so each call sees the next launch and
     * an empty list gives null.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private ReadTrainQuestActivity openFirstQuest(String tasks) throws Exception {
        server.answer(TASKS, tasks);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/home"));
        ReadTrainHomeActivity home = follow(from, ReadTrainHomeActivity.class);
        RecyclerView cards = home.findViewById(R.id.card_recyler_view);
        // Waits for a non-empty adapter, not just any adapter.
        waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() > 0);
        assertEquals(2, cards.getAdapter().getItemCount());
        assertEquals("Reading", ((TextView) home.findViewById(R.id.video_title)).getText().toString());

        // measure(0, 0) passes unspecified size specs; the layout at 1080 by 1920 then creates row
        // views so row 0's holder can be found.
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder first = cards.findViewHolderForAdapterPosition(0);
        assertEquals("Basics", ((TextView) first.itemView.findViewById(R.id.card_title)).getText().toString());
        first.itemView.performClick();

        ReadTrainQuestActivity quest = follow(home, ReadTrainQuestActivity.class);
        ViewGroup taskRows = quest.findViewById(R.id.tasks_layout);
        waitFor(() -> taskRows.getChildCount() > 0);
        return quest;
    }

    @Test
    public void aQuestFromTheHomeListsItsTasks() throws Exception {
        // Theory has status 2 here, while in the locked test both tasks have 0; that difference
        // alone separates the two outcomes.
        ReadTrainQuestActivity quest = openFirstQuest("{\"code\":1,\"data\":["
                + "{\"taskId\":31,\"taskTitle\":\"Theory\",\"type\":1,\"status\":2},"
                + "{\"taskId\":32,\"taskTitle\":\"Test\",\"type\":2,\"status\":0}]}");

        assertEquals("Basics", ((TextView) quest.findViewById(R.id.title)).getText().toString());
        ViewGroup taskRows = quest.findViewById(R.id.tasks_layout);
        assertEquals(2, taskRows.getChildCount());
        assertEquals("Test", ((TextView) taskRows.getChildAt(1).findViewById(R.id.task_name)).getText().toString());
        assertTrue(server.requests(TASKS).get(0).query.contains("quest_id=7"));

        quest.findViewById(R.id.study_btn).performClick();
        Intent theory = shadowOf(quest).getNextStartedActivity();
        // The theory activity is named by its class name string.
        assertEquals("com.vallenix.android.module.kaoyan.readtrain.theoryExplain.ReadTrainTheoryActivity",
                theory.getComponent().getClassName());
    }

    @Test
    public void withEveryTaskLockedStudyOpensNothing() throws Exception {
        // Every task has status 0, the state the class comment calls locked.
        ReadTrainQuestActivity quest = openFirstQuest("{\"code\":1,\"data\":["
                + "{\"taskId\":31,\"taskTitle\":\"Theory\",\"type\":1,\"status\":0},"
                + "{\"taskId\":32,\"taskTitle\":\"Test\",\"type\":2,\"status\":0}]}");

        quest.findViewById(R.id.study_btn).performClick();

        // null means the quest page started no activity at all.
        assertNull(shadowOf(quest).getNextStartedActivity());
    }
}

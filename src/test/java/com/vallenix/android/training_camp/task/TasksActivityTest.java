/*
 * Checks the extreme-task page for a camp class. The page asks one path with the product and class
 * ids from its route. It fills a LinearLayout inside a ScrollView with a content row, then one row
 * per stage showing the stage name, its state and its tasks. Tapping a stage row finishes the
 * page. A refused answer yields a single error row instead.
 */
package com.vallenix.android.training_camp.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.R;
import unnamed.Router;

/**
 * A training camp's task page (route /{coursePrefix}/trainingCamp/task/{productId}/{classId}) asks the
 * camp class's extreme tasks and lists each stage with its state and its tasks; tapping a stage closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class TasksActivityTest {
    /**
     * The kaoyan prefix here matches the route prefix used in open().
     */
    private static final String PATH = "/android/kaoyan/camp/extremeTasks";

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

    private ActivityController<TasksActivity> open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Product 7 and class 3 come from the route path.
        assertTrue(Router.getInstance().open(from, "/kaoyan/trainingCamp/task/7/3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TasksActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TasksActivity.class, intent).setup();
    }

    /**
     * Digs the list out of the root's ScrollView and polls for up to 3 s, idling the main looper
     * each round, until at least atLeast rows exist.
     */
    private static LinearLayout rows(Activity activity, int atLeast) throws InterruptedException {
        ViewGroup root = activity.findViewById(R.id.container_root);
        LinearLayout list = (LinearLayout) ((ScrollView) root.getChildAt(0)).getChildAt(0);
        long deadline = System.currentTimeMillis() + 3000;
        while (list.getChildCount() < atLeast && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("rows never came", list.getChildCount() >= atLeast);
        return list;
    }

    /**
     * Assumes every row checked is a TextView.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void tasksPageListsTheStagesAndTheirTasks() throws Exception {
        // currentAchievementRank 1 points at index 1, Stage two, which still has one undone task;
        // Stage one at index 0 comes before it.
        server.answer(PATH, "{\"code\":1,\"data\":{\"content\":\"Finish every stage\",\"currentAchievementRank\":1,"
                + "\"extremeTasks\":["
                + "{\"name\":\"Stage one\",\"extremeAchievement\":{\"extremeDetailTaskList\":[{\"name\":\"Ten questions\",\"done\":true}]}},"
                + "{\"name\":\"Stage two\",\"extremeAchievement\":{\"extremeDetailTaskList\":["
                + "{\"name\":\"A mock exam\",\"done\":true},{\"name\":\"Two essays\",\"done\":false}]}}]}}");
        ActivityController<TasksActivity> controller = open();
        TasksActivity activity = controller.get();
        // Three rows: the content line and one per stage.
        LinearLayout list = rows(activity, 3);

        // The trailing & shows more parameters follow the two ids.
        assertTrue(server.requests(PATH).get(0).query.startsWith("product_id=7&class_id=3&"));
        assertEquals("Finish every stage", text(list.getChildAt(0)));
        // Stages before the current rank are achieved; the current one with a task left is under way.
        assertEquals("Stage one \u00b7 Achieved\n\u2713 Ten questions", text(list.getChildAt(1)));
        // Each task line is prefixed by a mark that differs between done and undone tasks, in the
        // order the answer lists them.
        assertEquals("Stage two \u00b7 Under way\n\u2713 A mock exam\n\u25cb Two essays", text(list.getChildAt(2)));

        list.getChildAt(2).performClick();
        // Tapping a stage closes the page at once, with no request.
        assertTrue(activity.isFinishing());
        controller.destroy();
    }

    @Test
    public void refusedAnswerShowsTheLoadError() throws Exception {
        // Code 0 is a refusal even though the HTTP call succeeds.
        server.answer(PATH, "{\"code\":0,\"msg\":\"no such class\"}");
        ActivityController<TasksActivity> controller = open();
        // One row is enough: the error replaces the whole list.
        LinearLayout list = rows(controller.get(), 1);
        assertEquals("Could not load the tasks", text(list.getChildAt(0)));
        controller.destroy();
    }
}

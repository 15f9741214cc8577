/*
 * Checks TrainingHomeActivity against a local ApiStandIn server serving user-article-training
 * routes under one base path. A shared helper routes to /articleTraining/home and replays the
 * intent. Another helper polls with a 5 s deadline, advancing the main looper until a condition
 * holds. The tests check three things: the detail load and its phase tabs; the sale-center
 * redirect when the training list is empty; and a task reloaded after a lifecycle round trip. In
 * the third, the reload must shrink that task's expanded steps. Two view-walking helpers find the
 * shown RecyclerView inside the phase pager and read each row's task or step title.
 */
package com.vallenix.android.module.article_training.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.article_training.R;
import com.vallenix.android.module.article_training.buy.ArticleTrainingSaleCenterActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Article-writing training: /articleTraining/home loads the user's training and shows its
 * title, its teacher and a tab per phase; with no training bought it sends the user to the sale
 * guide and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingHomeActivityTest {
    /**
     * The list of trainings is served at this path; the detail, user_phase and user_task replies
     * sit under it.
     */
    private static final String BASE = "/primelecture/android/user_article_trainings";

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
     * Polls until the condition holds or 5000 ms pass. Each pass advances the main looper 50 ms
     * and sleeps 10 ms real time so network threads can deliver. The final assert fails with
     * "timed out" if the deadline was hit.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Routes from a plain activity and checks the intent targets TrainingHomeActivity before
     * building it, so a wrong route fails here rather than later.
     */
    private TrainingHomeActivity open(RouteRequest request) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, request));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TrainingHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingHomeActivity.class, intent).setup().get();
    }

    @Test
    public void trainingHomeShowsTitleTeacherAndPhases() throws Exception {
        // Detail for training 3: a title, a teacher and two phases. Each phase's tab title comes
        // from the nested articleTrainingPhase.
        server.answer(BASE + "/detail", "{\"code\":1,\"data\":{\"id\":3,\"studyTitle\":\"Writing camp\","
                + "\"teacher\":{\"id\":8,\"name\":\"Teacher Li\"},"
                + "\"phases\":[{\"id\":11,\"articleTrainingPhase\":{\"id\":1,\"title\":\"Phase one\"}},"
                + "{\"id\":12,\"articleTrainingPhase\":{\"id\":2,\"title\":\"Phase two\"}}]}}");
        // userTrainingId is passed as a long, 3L, and the page asks for that training's detail
        // directly.
        TrainingHomeActivity page = open(new RouteRequest.Builder().setUrl("/articleTraining/home")
                .putParam("userTrainingId", 3L).build());
        TextView title = page.findViewById(R.id.learning_title);
        waitFor(() -> "Writing camp".contentEquals(title.getText()));
        // The regex keeps only the id parameter from the recorded query, so the test does not
        // depend on any other parameters.
        assertEquals("user_article_training_id=3", server.requests(BASE + "/detail").get(0).query
                .replaceAll(".*(user_article_training_id=\\d+).*", "$1"));
        assertEquals("Teacher Li", ((TextView) page.findViewById(R.id.teacher_name)).getText().toString());
        ViewPager phases = page.findViewById(R.id.phase_view_pager);
        // One pager page per phase, in reply order; index 1 is "Phase two".
        assertEquals(2, phases.getAdapter().getCount());
        assertEquals("Phase two", phases.getAdapter().getPageTitle(1).toString());
    }

    @Test
    public void noTrainingBoughtOpensTheSaleGuide() throws Exception {
        // An empty training list is answered at the base path.
        server.answer(BASE, "{\"code\":1,\"data\":[]}");
        // Without userTrainingId the page first asks for the training list.
        TrainingHomeActivity page = open(new RouteRequest.Builder().setUrl("/articleTraining/home").build());
        // With nothing bought, the page finishes after starting ArticleTrainingSaleCenterActivity.
        // The checks below confirm the list was fetched once and no detail was requested.
        waitFor(page::isFinishing);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ArticleTrainingSaleCenterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, server.requests(BASE).size());
        assertTrue(server.requests(BASE + "/detail").isEmpty());
    }

    @Test
    public void aTaskReloadedWithFewerStepsShowsItsNewSteps() throws Exception {
        // A single phase, so the pager holds one page and one shown task list.
        server.answer(BASE + "/detail", "{\"code\":1,\"data\":{\"id\":3,\"studyTitle\":\"Writing camp\","
                + "\"phases\":[{\"id\":11,\"articleTrainingPhase\":{\"id\":1,\"title\":\"Phase one\"}}]}}");
        // The phase holds three tasks, each with userStatus 5.
        server.answer(BASE + "/user_phase", "{\"code\":1,\"data\":{\"id\":11,\"tasks\":["
                + "{\"id\":21,\"userStatus\":5,\"trainingTask\":{\"id\":1,\"title\":\"Task one\"}},"
                + "{\"id\":22,\"userStatus\":5,\"trainingTask\":{\"id\":2,\"title\":\"Task two\"}},"
                + "{\"id\":23,\"userStatus\":5,\"trainingTask\":{\"id\":3,\"title\":\"Task three\"}}]}}");
        // Shared JSON fragment for each step: status 5 and a payload of type 10 carrying an
        // episode, which gives a tapped step a lesson to open.
        String theory = "\"userStatus\":5,\"payload\":{\"type\":10,\"episode\":{\"id\":7,\"kePrefix\":\"gwy\",\"title\":\"Lesson\"}}";
        // Only task 21, the first, gets a task reply. Its two steps are listed right after it in
        // the rows.
        server.answer(BASE + "/user_task", "{\"code\":1,\"data\":{\"id\":21,\"userStatus\":5,"
                + "\"trainingTask\":{\"id\":1,\"title\":\"Task one\"},\"steps\":["
                + "{\"id\":31,\"title\":\"Step one\"," + theory + "},{\"id\":32,\"title\":\"Step two\"," + theory + "}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/articleTraining/home")
                .putParam("userTrainingId", 3L).build()));
        ActivityController<TrainingHomeActivity> controller =
                Robolectric.buildActivity(TrainingHomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        View root = controller.get().getWindow().getDecorView();
        // Five rows are the three tasks plus the two steps shown under Task one.
        waitFor(() -> rowTitles(root).size() == 5);
        assertEquals("[Task one, Step one, Step two, Task two, Task three]", rowTitles(root).toString());

        // the step opens its lesson; coming back reloads the task, which now has one step
        RecyclerView list = findList(root.findViewById(R.id.phase_view_pager));
        // Child 1 is Step one, the first step row under Task one.
        list.getChildAt(1).performClick();
        // The reply is swapped before the activity returns, so the reload on resume sees a task
        // with one step.
        server.answer(BASE + "/user_task", "{\"code\":1,\"data\":{\"id\":21,\"userStatus\":5,"
                + "\"trainingTask\":{\"id\":1,\"title\":\"Task one\"},\"steps\":["
                + "{\"id\":31,\"title\":\"Step one\"," + theory + "}]}}");
        // Taking the activity through pause, stop, restart, start and resume plays the return from
        // the lesson, which makes the page fetch the task again.
        controller.pause().stop().restart().start().resume();
        // Waits for the second user_task request and for the list to drop to four rows.
        waitFor(() -> server.requests(BASE + "/user_task").size() == 2 && rowTitles(root).size() == 4);
        // A further 500 ms of looper time lets any pending list changes run before the final
        // check, so a late stale row would show up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("[Task one, Step one, Task two, Task three]", rowTitles(root).toString());
    }

    /**
     * Depth-first search for the first RecyclerView that is shown; the isShown check passes over
     * lists the pager keeps but does not display. Returns null if none is shown.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView && view.isShown()) {
            return (RecyclerView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The titles the list shows, a task's or a step's, row by row. */
    private static List<String> rowTitles(View root) {
        List<String> titles = new ArrayList<>();
        // If no list is shown yet, the loop does not run and an empty list is returned, which
        // keeps the wait conditions polling.
        RecyclerView list = findList(root.findViewById(R.id.phase_view_pager));
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(R.id.task_title);
            // Task rows carry task_title and step rows step_card_type_name. A row with neither
            // adds "", so the count still matches the number of rows.
            if (title == null) {
                title = row.findViewById(R.id.step_card_type_name);
            }
            titles.add(title == null ? "" : title.getText().toString());
        }
        return titles;
    }
}

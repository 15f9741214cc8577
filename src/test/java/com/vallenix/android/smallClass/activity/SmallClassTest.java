/*
 * Opens the small-class screens through the Router with a Lecture of id 12 and checks what they
 * show and request from a local ApiStandIn server. setUp inits the Router, reads the current
 * course prefix that both the route URLs and the SmallClassUrls paths are built from, and parses
 * the lecture. open asserts which activity a route starts and builds that activity from the same
 * intent, and waitFor polls the main looper until a condition holds. The tests cover the
 * pending-exercise list, the history list, a failed refresh, a recreated history screen, and a
 * home whose lecture belongs to another course.
 */
package com.vallenix.android.smallClass.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.question.data.Exercise;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.smallClass.HomeCardView;
import com.vallenix.android.smallClass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.CourseManager;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.SmallClassUrls;

/**
 * Small class: the class's exercise list and home, opened by their routes with the lecture.
 */
@RunWith(RobolectricTestRunner.class)
public class SmallClassTest {
    private ApiStandIn server;
    private String prefix;
    private Lecture lecture;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Used for both the route URLs and the server paths, so the two agree for whatever course
        // is current.
        prefix = CourseManager.getInstance().getCurrentPrefix();
        // Only id and title are set; id 12 matches the lecture segment of every route and URL
        // below.
        lecture = new Gson().fromJson("{\"id\":12,\"title\":\"Class\"}", Lecture.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Keeps only the path, since the server is answered and queried by path and queries are
     * checked on their own.
     */
    private static String path(String url) throws Exception {
        return new URL(url).getPath();
    }

    /**
     * Routes from a plain started Activity, reads the intent the Router started there, checks it
     * targets expected, and builds that screen from the same intent so the lecture param reaches
     * it.
     */
    private <T extends Activity> T open(String url, Class<T> expected) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl(url)
                .putParam("lecture", lecture).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /**
     * Polls for up to 5 seconds, sleeping 10 ms and idling the main looper each round so results
     * posted there are applied; the final assert fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void exerciseListShowsThePendingExercisesOfTheClass() throws Exception {
        String exercisePath = path(SmallClassUrls.getExerciseStateUrl(prefix, 12));
        // One summary with three items: two still have exerciseLeftCount 1 and the third has 0, so
        // the card is expected to list only the first two.
        server.answer(exercisePath, "[{\"summary\":{\"totalExerciseCount\":3,\"exerciseLeftCount\":2},\"items\":["
                + "{\"type\":0,\"title\":\"Logic 1\",\"totalExerciseCount\":1,\"exerciseLeftCount\":1,\"exerciseId\":7},"
                + "{\"type\":1,\"title\":\"Class drill\",\"slogan\":\"Only here\",\"totalExerciseCount\":1,\"exerciseLeftCount\":1},"
                + "{\"type\":0,\"title\":\"Done one\",\"totalExerciseCount\":1,\"exerciseLeftCount\":0}]}]");
        // The other two state calls get minimal bodies so the screen's loads can all complete.
        server.answer(path(SmallClassUrls.getShenlunEpisodeStateUrl(12)), "[{\"summary\":{\"totalExerciseCount\":0}}]");
        server.answer(path(SmallClassUrls.getEpisodeStateUrl(prefix, 12)), "{}");

        ExerciseStateActivity page = open(String.format("/%s/lecture/12/smallclass/exercise/list", prefix),
                ExerciseStateActivity.class);
        LinearLayout stateArea = page.findViewById(R.id.smallclass_home_state_area);
        // The state area is expected to end with two children; the first is the exercise card.
        waitFor(() -> stateArea.getChildCount() == 2);

        // The exercise card lists the two exercises left to do; the finished one is not listed.
        LinearLayout rows = ((HomeCardView) stateArea.getChildAt(0)).getContentArea();
        assertEquals(2, rows.getChildCount());
        // The type 0 row shows its title in the tip view, while the type 1 row below shows its
        // slogan in the time view.
        assertEquals("Logic 1", ((TextView) rows.getChildAt(0).findViewById(R.id.smallclass_home_card_detail_tip)).getText().toString());
        assertEquals("Only here", ((TextView) rows.getChildAt(1).findViewById(R.id.smallclass_home_card_detail_time)).getText().toString());
        // The state is fetched once.
        assertEquals(1, server.requests(exercisePath).size());
    }

    @Test
    public void historyListsTheClassExercisesAndRefusesThePdfOfAnUnfinishedOne() throws Exception {
        // History of the first page, length 20 from cursor 0; only the path is used as the key.
        String historyPath = path(SmallClassUrls.getExerciseHistoryUrl(prefix, 12, 20, 0));
        // Two exercises, both with status 0, named Paper A and Paper B.
        server.answer(historyPath, "{\"cursor\":2,\"datas\":["
                + "{\"exerciseVO\":{\"id\":31,\"status\":0,\"sheet\":{\"name\":\"Paper A\",\"type\":1}}},"
                + "{\"exerciseVO\":{\"id\":32,\"status\":0,\"sheet\":{\"name\":\"Paper B\",\"type\":2}}}]}");

        ExerciseHistoryActivity page = open(String.format("/%s/lecture/12/smallclass/exercise/history", prefix),
                ExerciseHistoryActivity.class);
        // Waits until two Exercise items are in the adapter; exerciseRows skips any header row.
        waitFor(() -> exerciseRows(page.findViewById(R.id.list_view)).size() == 2);

        // the rows, after any header row the list shows above them
        ListView list = page.findViewById(R.id.list_view);
        List<Integer> rows = exerciseRows(list);
        assertEquals("Paper A", ((Exercise) list.getItemAtPosition(rows.get(0))).getSheet().getName());
        assertEquals("Paper B", ((Exercise) list.getItemAtPosition(rows.get(1))).getSheet().getName());
        // the first page: 20 from the start
        assertEquals("len=20&cursor=0", server.requests(historyPath).get(0).query.replaceAll("&platform.*", ""));
        // an unfinished exercise has no PDF: the long press is taken, with no menu
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, rows.get(0), 0));
    }

    @Test
    public void aFailedRefreshKeepsTheRowsShown() throws Exception {
        // Same first page as the history test, so the list starts with two rows.
        String historyPath = path(SmallClassUrls.getExerciseHistoryUrl(prefix, 12, 20, 0));
        server.answer(historyPath, "{\"cursor\":2,\"datas\":["
                + "{\"exerciseVO\":{\"id\":31,\"status\":0,\"sheet\":{\"name\":\"Paper A\",\"type\":1}}},"
                + "{\"exerciseVO\":{\"id\":32,\"status\":0,\"sheet\":{\"name\":\"Paper B\",\"type\":2}}}]}");
        ExerciseHistoryActivity page = open(String.format("/%s/lecture/12/smallclass/exercise/history", prefix),
                ExerciseHistoryActivity.class);
        ListView list = page.findViewById(R.id.list_view);
        waitFor(() -> exerciseRows(list).size() == 2);

        // the user pulls to refresh and the request fails: the rows stay, with a toast
        server.answer(historyPath, 500, "{}");
        // The fragment is looked up with its class name as tag, so it must be added under that
        // tag.
        ExerciseHistoryActivity.ExerciseHistoryFragment fragment = (ExerciseHistoryActivity.ExerciseHistoryFragment)
                page.getSupportFragmentManager().findFragmentByTag(ExerciseHistoryActivity.ExerciseHistoryFragment.class.getName());
        // Starts the refresh directly instead of by a pull gesture; the request now gets the 500
        // answer.
        fragment.startRefresh();
        // Waits until the latest toast carries exactly this text.
        waitFor(() -> "\u7f51\u7edc\u9519\u8bef".equals(ShadowToast.getTextOfLatestToast()));
        // Two requests in all: the first load and the failed refresh.
        assertEquals(2, server.requests(historyPath).size());
        // The earlier two rows remain after the failure.
        assertEquals(2, exerciseRows(list).size());
    }

    @Test
    public void historyRecreatedAfterRotationKeepsOneList() throws Exception {
        String historyPath = path(SmallClassUrls.getExerciseHistoryUrl(prefix, 12, 20, 0));
        // An empty page so the load completes with no rows.
        server.answer(historyPath, "{\"cursor\":0,\"datas\":[]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl(String.format("/%s/lecture/12/smallclass/exercise/history", prefix))
                .putParam("lecture", lecture).build()));
        // The controller is kept to drive recreate and destroy.
        ActivityController<ExerciseHistoryActivity> controller = Robolectric.buildActivity(
                ExerciseHistoryActivity.class, shadowOf(from).getNextStartedActivity()).setup();

        // After recreate, exactly one ExerciseHistoryFragment is expected in the manager, so the
        // restored fragment is not joined by a second one.
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ExerciseHistoryActivity.ExerciseHistoryFragment).count());
        // Ends the recreated activity's lifecycle within the test.
        controller.destroy();
    }

    /**
     * Returns the adapter positions holding Exercise items, skipping header or other rows; while
     * the list or its adapter is null it returns an empty list, so waitFor can poll it before the
     * view is ready.
     */
    private static List<Integer> exerciseRows(ListView list) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Exercise) {
                rows.add(i);
            }
        }
        return rows;
    }

    @Test
    public void homeOfALectureOfAnotherCourseCloses() throws Exception {
        String summaryPath = path(SmallClassUrls.getSummaryUrl(prefix, 12));
        // Code 1 but an apeCoursePrefix of another course; the home is expected to close and never
        // request /simple_report.
        server.answer(summaryPath, "{\"code\":1,\"data\":{\"apeCoursePrefix\":\"another\",\"studentNumber\":\"S1\"}}");

        HomeActivity page = open(String.format("/%s/lecture/12/smallclass/home", prefix), HomeActivity.class);
        // The screen closes itself after the summary load, so isFinishing is the condition.
        waitFor(page::isFinishing);

        assertEquals(1, server.requests(summaryPath).size());
        // requests() with no argument covers every path the server saw.
        assertFalse(server.requests().stream().anyMatch(r -> r.path.contains("/simple_report")));
    }
}

/*
 * Runs the home screen under Robolectric with a logged-in user, one cached favourite quiz and
 * canned answers for every request the card loader needs. openHome routes `/home` from a plain
 * activity and builds HomeActivity from the started intent; waitFor advances the main looper's
 * clock until the card menu appears. menuItem reads the menu's entries from the pager, and open
 * clicks one and returns the class it starts. Each test answers VERSIONS itself, either with
 * success or with a 500 that leads to the retry text, and tearDown must destroy the home so it
 * cannot take the next test's broadcasts.
 */
package com.vallenix.android.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.business.kaoyan.common.model.KYFavoriteQuiz;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.R;
import com.vallenix.android.uni.activity.papers.PapersGroupActivity;
import com.vallenix.android.uni.activity.portal.UserReportActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.CourseManager;
import unnamed.FavoriteQuizCache;
import unnamed.Router;
import unnamed.UserSession;

/**
 * /home opens on the question-bank tab with a page per favourite quiz; the page loads its card
 * and shows the card's menu, whose items open their routes. A failed load offers a retry.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * The trailing 3 in MENU is the cached quiz's id, which the request also sends as quizId=3.
     */
    private static final String VERSIONS = "/android/kaoyan/course-versions";
    private static final String MENU = "/android/kaoyan/course/miniIcon/3";

    private ApiStandIn server;
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // A saved user with id 7 so the home opens as logged in.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // the favourite quiz the home sync keeps
        List<KYFavoriteQuiz> quizzes = new Gson().fromJson("[{\"courseSet\":{\"id\":1,\"prefix\":\"kaoyan\"},"
                + "\"quiz\":{\"id\":3,\"name\":\"Maths\"},\"course\":{\"id\":4,\"name\":\"Maths I\",\"prefix\":\"kaoyan\"}}]",
                new TypeToken<List<KYFavoriteQuiz>>() { }.getType());
        // Stores the quiz with id 3 and course id 4, the same pair chosen just below.
        FavoriteQuizCache.getInstance().saveQuizzes(quizzes);
        // The card's course is chosen before the home opens: a home an earlier test left resumed
        // (with no cards) would take the course change broadcast and fail on it.
        CourseManager.getInstance().updateCourseSelection(3, 4);
        // Idling delivers the course change broadcast now; a RuntimeException thrown by a stale
        // home is swallowed so it does not fail this setup.
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException staleHome) {
            // that earlier home's failure, not this test's
        }
        // what the card loader must have; the rest of its requests may fail
        server.answer("/android/kaoyan/banners/v2", "{}");
        server.answer("/recommend/lectures", "{}");
        server.answer("/android/kaoyan/course/module/config/3", "{}");
        server.answer("/android/kaoyan/categories", "[]");
        server.answer("/android/kaoyan/exercises/latest_unfinished", "null");
        server.answer("/android/kaoyan/papers", "{\"list\":[]}");
        server.answer("/android/ab/exps", "{}");
        // Two menu entries in order: paper at index 0, u_report at index 1, which the first test
        // maps to PapersGroupActivity and UserReportActivity.
        server.answer(MENU, "{\"code\":1,\"data\":[{\"type\":\"paper\",\"name\":\"Past papers\"},"
                + "{\"type\":\"u_report\",\"name\":\"My report\"}]}");
    }

    @After
    public void tearDown() {
        // a home left running would take the next test's broadcasts
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        // Clears the user saved in setUp before the server stops.
        UserSession.getInstance().logout();
        server.stop();
    }

    private Activity openHome() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/home"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Confirms the route resolved to HomeActivity before the intent is used to build it.
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        homeController = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        return homeController.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each advancing the looper clock by 100 ms so delayed posts run and
        // sleeping 20 ms of real time. That allows about 10 s of looper time and 2 s of wall time;
        // it returns silently if the condition never holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static View menuItem(Activity home, int index) {
        ViewGroup pager = home.findViewById(R.id.home_card_menu_view_pager);
        // Returns null until the pager is visible and has a page, which is what the waits poll
        // for.
        if (pager == null || pager.getVisibility() != View.VISIBLE || pager.getChildCount() == 0) {
            return null;
        }
        // Only indexes 0 and 1 exist; any other index throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.home_card_menu_0, R.id.home_card_menu_1};
        return pager.getChildAt(0).findViewById(ids[index]);
    }

    private static String open(Activity home, View item) {
        // Drains every activity the home started on its own, so the next one read is the one the
        // click started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home opened on its own
        }
        item.performClick();
        // If the click starts nothing, getNextStartedActivity returns null and this line throws.
        return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void theCardShowsItsMenuAndEachItemOpensItsRoute() throws Exception {
        server.answer(VERSIONS, "{\"bannerVersion\":1}");
        Activity home = openHome();
        waitFor(() -> menuItem(home, 1) != null);

        assertEquals("Past papers", ((TextView) menuItem(home, 0).findViewById(R.id.home_menu_name)).getText().toString());
        assertEquals("My report", ((TextView) menuItem(home, 1).findViewById(R.id.home_menu_name)).getText().toString());
        // The menu request carries the quiz id taken from the course selection.
        assertTrue(server.requests(MENU).get(0).query.contains("quizId=3"));
        assertEquals(PapersGroupActivity.class.getName(), open(home, menuItem(home, 0)));
        assertEquals(UserReportActivity.class.getName(), open(home, menuItem(home, 1)));
    }

    @Test
    public void aFailedLoadOffersARetryThatLoadsTheCard() throws Exception {
        // A 500 with an empty body makes the card load fail.
        server.answer(VERSIONS, 500, "");
        Activity home = openHome();
        TextView loading = home.findViewById(R.id.loading_text);
        String retry = home.getString(com.vallenix.android.im.R.string.click_retry_network_request);
        // Waits until the loading text turns into the retry message.
        waitFor(() -> retry.contentEquals(loading.getText()));
        assertEquals(retry, loading.getText().toString());
        // No menu appears while the load has failed.
        assertEquals(null, menuItem(home, 0));

        // The answer is switched to success before the retry click, so the second load succeeds.
        server.answer(VERSIONS, "{\"bannerVersion\":1}");
        loading.performClick();
        waitFor(() -> menuItem(home, 1) != null);
        assertNotNull(menuItem(home, 1));
        // After a successful load, the loading text is hidden.
        assertEquals(View.GONE, loading.getVisibility());
    }
}

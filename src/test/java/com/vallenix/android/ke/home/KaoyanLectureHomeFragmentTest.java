/*
 * Tests the home's lecture tab. setUp answers banners, course navs, two lecture categories and the
 * content path; each test supplies the course config, opens HomeActivity through the /home route,
 * taps the Live tab, and drains the activities the home started by itself. Assertions then look
 * for shown texts, the category parameter on each content request, and the activity a tap starts.
 * tearDown destroys the home, logs the session out and stops the server.
 */
package com.vallenix.android.ke.home;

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
import com.vallenix.android.ke.activity.KaoyanLectureMyActivity;
import com.vallenix.android.ke.detail.LectureDetailActivity;
import com.vallenix.android.module.home.HomeActivity;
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
import java.util.function.BooleanSupplier;

import unnamed.Router;
import unnamed.UserSession;

/**
 * The home's lecture tab: the Live tab lists the course's lecture categories, each with its
 * lectures; a lecture opens its detail, the my-lectures entry opens my lectures.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanLectureHomeFragmentTest {
    /**
     * Replies on this path list their items under "datas"; setUp's reply holds two lectures of
     * contentType 0.
     */
    private static final String CONTENT = "/android/kaoyan/v3/content";

    private ApiStandIn server;
    private ActivityController<HomeActivity> homeController;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        server.answer("/android/v3/banners", "{\"code\":1,\"data\":[]}");
        server.answer("/android/v3/courses/navs", "{\"code\":1,\"data\":{}}");
        server.answer("/android/kaoyan/v3/lecture_categories",
                "{\"code\":1,\"data\":[{\"id\":1,\"name\":\"Public courses\"},{\"id\":2,\"name\":\"Major courses\"}]}");
        // The guide test replaces this reply with a single guide item.
        server.answer(CONTENT, "{\"code\":1,\"datas\":[{\"id\":31,\"contentType\":0,\"lectureSummary\":{\"id\":31,\"title\":\"English reading\"}},"
                + "{\"id\":32,\"contentType\":0,\"lectureSummary\":{\"id\":32,\"title\":\"Maths basics\"}}]}");
    }

    @After
    public void tearDown() {
        if (homeController != null) {
            homeController.pause().stop().destroy();
        }
        // UserSession is a shared instance, so the user saved in setUp is removed here rather than
        // left for later tests.
        UserSession.getInstance().logout();
        server.stop();
    }

    /**
     * Unlike the helpers in the other tests, this loop does not assert; callers check the outcome
     * afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /**
     * Returns the first shown TextView whose text equals the given text exactly; a subtree under a
     * view that is not shown is skipped, since none of its children can be shown.
     */
    private static View shown(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The matched text usually sits inside a clickable row, so the walk climbs parents until it
     * reaches a clickable view; some ancestor in the chain must be clickable.
     */
    private static void tap(View view) {
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private Activity openLectureTab(String courses) throws Exception {
        // The course config differs per test, so it is answered here before the home opens and
        // asks for it.
        server.answer("/android/v3/courses/config", courses);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/home"));
        homeController = Robolectric.buildActivity(HomeActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        Activity home = homeController.get();
        View root = home.getWindow().getDecorView();
        waitFor(() -> shown(root, "Live") != null);
        tap(shown(root, "Live"));
        // getNextStartedActivity removes each Intent it returns, so looping until null empties the
        // queue and later reads see only what taps start.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // drops what the home opened on its own
        }
        return home;
    }

    @Test
    public void theTabListsEachCategorysLecturesAndOpensThem() throws Exception {
        // One course with prefix kaoyan and statusInt 1, matching the kaoyan prefix of CONTENT.
        Activity home = openLectureTab("{\"code\":1,\"data\":[{\"id\":2,\"prefix\":\"kaoyan\",\"name\":\"KY\",\"statusInt\":1}]}");
        View root = home.getWindow().getDecorView();
        waitFor(() -> shown(root, "Maths basics") != null);

        assertNotNull(shown(root, "Public courses"));
        assertNotNull(shown(root, "English reading"));
        // Content is asked for per category in order, category 1 first and category 2 second.
        assertTrue(server.requests(CONTENT).get(0).query.contains("cat=1"));
        assertTrue(server.requests(CONTENT).get(1).query.contains("cat=2"));

        tap(shown(root, "English reading"));
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(LectureDetailActivity.class.getName(), detail.getComponent().getClassName());
        // After the lecture tap, the my-lectures entry is tapped and must start
        // KaoyanLectureMyActivity.
        tap(shown(root, "My lectures"));
        assertEquals(KaoyanLectureMyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuideGoodsOpensItsJumpPath() throws Exception {
        // An item of contentType 13 carries a jumpPath that is a lecture detail route, so a tap
        // routes through that path to the detail page.
        server.answer(CONTENT, "{\"code\":1,\"datas\":[{\"id\":35,\"contentType\":13,\"guideContentSummary\":"
                + "{\"id\":35,\"title\":\"Majors guide\",\"jumpPath\":\"/kaoyan/lecture/detail/35\"}}]}");
        Activity home = openLectureTab("{\"code\":1,\"data\":[{\"id\":2,\"prefix\":\"kaoyan\",\"name\":\"KY\",\"statusInt\":1}]}");
        View root = home.getWindow().getDecorView();
        waitFor(() -> shown(root, "Majors guide") != null);

        tap(shown(root, "Majors guide"));
        assertEquals(LectureDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withNoCourseOnSaleTheTabSaysTheCoursesFailedToLoad() throws Exception {
        // With the only course at statusInt 0 the tab shows its failure text and never asks for
        // content.
        Activity home = openLectureTab("{\"code\":1,\"data\":[{\"id\":2,\"prefix\":\"kaoyan\",\"name\":\"KY\",\"statusInt\":0}]}");
        View root = home.getWindow().getDecorView();
        waitFor(() -> shown(root, "课程加载失败") != null);

        assertNotNull(shown(root, "课程加载失败"));
        assertTrue(server.requests(CONTENT).isEmpty());
    }
}

/*
 * Covers the my-lectures screen opened by "/kaoyan/lecture/mine". It checks which course's
 * lectures the screen asks for, how its rows route, how a full page adds a footer that loads the
 * next page, and what shows when no kaoyan course is active. Each test answers
 * "/android/v3/courses/my" and the lecture path on the ApiStandIn server, opens the route from a
 * plain activity and builds the started activity from its intent. It then polls the main looper
 * until the expected texts appear. Router.init in setUp must run before any open, and the user
 * saved there is shared by all three tests.
 */
package com.vallenix.android.ke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;
import unnamed.UserSession;

/**
 * My courses: /{kePrefix}/lecture/mine opens the user's lectures, one system-lecture tab per
 * shown kaoyan course, listing the lectures the course API has for the user; a row opens the
 * lecture's episode list.
 */
@RunWith(RobolectricTestRunner.class)
public class KaoyanLectureMyActivityTest {
    /**
     * Only the kaoyan lecture path. The gwy path is checked separately to show it is never
     * requested.
     */
    private static final String LECTURES = "/android/kaoyan/v3/my/lectures/visible";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        // Routes can only be resolved after init with the application, so init runs before each
        // test opens a route.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void myLecturesListsTheUsersLecturesOfTheKaoyanCourse() throws Exception {
        // The GWY course is active too, so the single kaoyan request below shows the screen picks
        // courses by prefix, not only by status.
        server.answer("/android/v3/courses/my", "{\"code\":1,\"datas\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1},{\"id\":2,\"prefix\":\"gwy\",\"shortName\":\"GWY\","
                + "\"statusInt\":1}]}");
        server.answer(LECTURES, "{\"code\":1,\"datas\":[{\"id\":31,\"courseId\":1,\"title\":\"English reading\",\"teachers\":[{\"name\":\"Li\"}]},"
                + "{\"id\":32,\"courseId\":1,\"title\":\"Politics review\",\"teachers\":[]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/mine"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KaoyanLectureMyActivity.class.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(KaoyanLectureMyActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // Runs up to 100 rounds of a 100 ms looper idle and a 20 ms real sleep, re-reading the
        // texts each time, until the second lecture shows.
        for (int i = 0; i < 100 && !texts.contains("Politics review"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains("English reading"));
        assertTrue(texts.toString(), texts.contains("Politics review"));
        // Only the kaoyan course's lectures are asked for, from the first one.
        assertEquals(1, server.requests(LECTURES).size());
        // The first page starts at 0, and the trailing "&" shows more parameters follow.
        assertTrue(server.requests(LECTURES).get(0).query.startsWith("start=0&"));
        assertTrue(server.requests("/android/gwy/v3/my/lectures/visible").isEmpty());

        // A row opens the lecture's episode list.
        ListView list = findList(page.getWindow().getDecorView());
        // Position 1 is the second lecture, id 32, so the route must carry that id.
        list.performItemClick(null, 1, list.getItemIdAtPosition(1));
        Intent episodes = shadowOf(page).getNextStartedActivity();
        assertEquals(LectureEpisodeListActivity.class.getName(), episodes.getComponent().getClassName());
        assertEquals("/kaoyan/lecture/32/episode/list", episodes.getStringExtra("com.vallenix.android.router.url"));
    }

    @Test
    public void aFullPageOfLecturesOffersTheNextPage() throws Exception {
        server.answer("/android/v3/courses/my", "{\"code\":1,\"datas\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":1}]}");
        StringBuilder page1 = new StringBuilder();
        // Ten lectures fill the first page, which is what makes the screen add a footer. The
        // answer keyed with start=10 returns an eleventh.
        for (int id = 1; id <= 10; id++) {
            page1.append(id == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"courseId\":1,\"title\":\"L")
                    .append(id).append("\",\"teachers\":[]}");
        }
        server.answer(LECTURES, "{\"code\":1,\"datas\":[" + page1 + "]}");
        server.answer(LECTURES + "?start=10", "{\"code\":1,\"datas\":[{\"id\":11,\"courseId\":1,\"title\":\"L11\",\"teachers\":[]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/mine"));
        Activity page = Robolectric.buildActivity(KaoyanLectureMyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        ListView list = null;
        // Retries until a shown ListView exists and holds at least ten entries. getCount includes
        // any footer.
        for (int i = 0; i < 100 && (list == null || list.getCount() < 10); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            list = findList(page.getWindow().getDecorView());
        }

        // the footer below the tenth lecture asks for the lectures from the eleventh on
        assertEquals(1, list.getFooterViewsCount());
        ListAdapter rows = list.getAdapter();
        // The last adapter position is the footer, since footers come after the lecture rows.
        // Clicking its view asks for the next page.
        rows.getView(rows.getCount() - 1, null, list).performClick();
        for (int i = 0; i < 100 && server.requests(LECTURES).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The second request resumes at 10, the count of lectures already loaded.
        assertTrue(server.requests(LECTURES).get(1).query.startsWith("start=10&"));
    }

    @Test
    public void aUserWhoseOnlyKaoyanCourseIsInactiveSeesTheEmptyTip() throws Exception {
        // statusInt 0 marks the only kaoyan course inactive, so the empty tip string must be shown
        // instead of any lecture.
        server.answer("/android/v3/courses/my", "{\"code\":1,\"datas\":[{\"id\":1,\"prefix\":\"kaoyan\","
                + "\"shortName\":\"KY\",\"statusInt\":0}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/mine"));
        Activity page = Robolectric.buildActivity(KaoyanLectureMyActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        String empty = page.getString(com.vallenix.android.uni.R.string.lecture_my_empty);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 100 && !texts.contains(empty); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
        }

        assertTrue(texts.toString(), texts.contains(empty));
    }

    /**
     * Returns the first shown ListView in depth-first order, or null if none is shown yet. Callers
     * retry on null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView && view.isShown()) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first walk that records the texts of shown TextViews in tree order. Views inside a
     * hidden group report isShown as false and are left out.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

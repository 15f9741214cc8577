/*
 * Starts UniHomeActivity from a plain intent against answers set in setUp: two courses, two
 * keypoint categories of course 1, a forecast score, the latest exercise brief, home data with
 * banner version 3, and two banners. The single test waits for the tree, score and banners to
 * appear, then checks the banner query. It then sends two local broadcasts, a course pick without
 * an id and a course-set pick, and checks which requests each one causes. setUp also resets the
 * shared singletons, so cached courses or banners cannot skip the requests; idleUntil does the
 * waiting and find matches view text exactly.
 */
package com.vallenix.android.uni.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.logic.CourseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.AppRuntime;
import unnamed.BannerLogic;

/**
 * The older uni home (no route opens it; started as a class, as its code starts screens): the
 * course's keypoint tree, the forecast score and the banners of the course set, from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHomeActivityTest {
    private static final String COURSES = "/kaoyan/courses";
    /**
     * Categories of course 1, the first course in the COURSES answer, which the home takes as
     * current.
     */
    private static final String CATEGORIES = "/android/kaoyan/courses/1/categories";
    private static final String BANNERS = "/android/kaoyan/banners";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // The user's id 42 is the same 42 that appears in the report path answered below.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
        // Clears cached courses and banners, so the home has to request both from the local API.
        CourseManager.getInstance().courses = null;
        BannerLogic.getInstance().banners.clear();
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"kymath\"},"
                + "{\"id\":2,\"name\":\"Politics\",\"prefix\":\"kypolitics\"}]");
        server.answer(CATEGORIES, "[{\"id\":11,\"name\":\"Calculus\",\"level\":0,\"count\":20},"
                + "{\"id\":12,\"name\":\"Algebra\",\"level\":0,\"count\":15}]");
        server.answer("/android/kaoyan/courses/1/sheets/42/report", "{\"forecastScore\":95.5}");
        server.answer("/android/kaoyan/courses/1/exercises/latest/brief", "{\"exerciseId\":5,\"keypointIds\":[12]}");
        // bannerVersion 3 is the value later expected as version=3 in the banner query.
        server.answer("/android/kaoyan/home/data-version", "{\"bannerVersion\":3,\"latestWeek\":[],\"weekReportVersion\":\"1\"}");
        server.answer(BANNERS, "[{\"id\":1,\"type\":4,\"title\":\"Spring sprint\",\"url\":\"http://example.com/a\"},"
                + "{\"id\":2,\"type\":3,\"title\":\"Mock exam week\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 400 passes of a 10 ms sleep followed by a main-looper idle; it returns silently on
     * timeout, so every caller asserts afterwards.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void homeShowsTheKeypointTreeScoreAndBannersAndIgnoresAPickWithoutCourse() throws Exception {
        ActivityController<UniHomeActivity> controller = Robolectric.buildActivity(UniHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UniHomeActivity.class)).setup();
        UniHomeActivity home = controller.get();
        View root = home.getWindow().getDecorView();

        // The tree (with the banner and score rows as its headers) shows once the keypoint chain
        // has run through; a resume loads it again.
        idleUntil(() -> find(root, "Calculus") != null);
        // If the tree is still missing after one full wait, a pause and resume makes the home load
        // it again, and the test waits once more.
        if (find(root, "Calculus") == null) {
            controller.pause().resume();
            idleUntil(() -> find(root, "Calculus") != null);
        }
        assertNotNull(find(root, "Calculus"));
        assertNotNull(find(root, "Algebra"));
        // More than zero rather than exactly one, because the resume can request the categories a
        // second time.
        assertTrue(server.requests(CATEGORIES).size() > 0);
        idleUntil(() -> find(root, "95.5") != null && find(root, "Mock exam week") != null);
        assertNotNull(find(root, "95.5"));
        assertNotNull(find(root, "Spring sprint"));
        assertNotNull(find(root, "Mock exam week"));
        // The banners are asked for at the version the home data gave, sized for the screen.
        String bannerQuery = server.requests(BANNERS).get(0).query;
        // The query itself is the failure message; width= shows the size was added for the screen.
        assertTrue(bannerQuery, bannerQuery.contains("version=3") && bannerQuery.contains("width="));
        assertEquals(1, CourseManager.getInstance().getCurrentCourseId());

        // A course pick that carries no course id changes nothing and asks for no other course.
        AppRuntime.getInstance().sendLocalBroadcast(new Intent("home.course.selected").putExtra("args", new Bundle()));
        // A single idle delivers the local broadcast before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CourseManager.getInstance().getCurrentCourseId());
        assertTrue(server.requests("/android/kaoyan/courses/2/categories").isEmpty());

        // The resumed home checks the user's notices with the notices API.
        idleUntil(() -> !server.requests("/apps-server/android/notices").isEmpty());
        assertFalse(server.requests("/apps-server/android/notices").isEmpty());

        // A picked course set hides the course-set panel and asks for the home data again.
        int versionRequests = server.requests("/android/kaoyan/home/data-version").size();
        AppRuntime.getInstance().sendLocalBroadcast(new Intent("course.set.selected"));
        idleUntil(() -> server.requests("/android/kaoyan/home/data-version").size() > versionRequests);
        assertTrue(server.requests("/android/kaoyan/home/data-version").size() > versionRequests);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text exactly, compared
     * through contentEquals against its CharSequence; null when none matches.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

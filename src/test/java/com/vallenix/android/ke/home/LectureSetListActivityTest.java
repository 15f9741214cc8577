/*
 * Opens the lecture-set list through the Router from a plain activity, checks the intent it
 * starts, then runs that activity against an ApiStandIn server answered per test. One test waits
 * for the set's title and goods, clicks a lecture group by its text, then builds the started SPU
 * detail activity and checks that it asks for the group's detail once; the other opens set 0 and
 * checks that no contents are asked. setUp saves user 7 and initialises the Router; tearDown
 * destroys the list activity and stops the server. waitFor here fails the test on timeout.
 */
package com.vallenix.android.ke.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.ke.detail.LectureSPUDetailActivity;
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
import org.robolectric.android.controller.ActivityController;

import unnamed.Router;
import unnamed.UserSession;

/**
 * Lecture-set list: /{kePrefix}/lecture/set/{id}/list (VallenixRouter_ke) lists the set's goods
 * under the set's title; a lecture group among them opens its SPU detail, which loads the group.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureSetListActivityTest {
    /**
     * Contents path of set 9 under the kaoyan prefix, the set the first test opens.
     */
    private static final String CONTENTS = "/android/kaoyan/v3/lecturesets/9/contents";

    private ApiStandIn server;
    private ActivityController<LectureSetListActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // Saves a logged-in user with id 7 before any page opens.
        UserSession.getInstance().saveUser("13800000000", user);
        // The Router needs the application before open can resolve paths.
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Routes the path from a plain activity, asserts the route was taken and started
     * LectureSetListActivity, then builds that activity from the captured intent, so the path's
     * parameters reach it as the Router put them.
     */
    private LectureSetListActivity open(String path) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(LectureSetListActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(LectureSetListActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void setGoodsAreListedAndALectureGroupOpensItsDetail() throws Exception {
        server.answer("/android/kaoyan/v3/lecturesets/9/brief", "{\"code\":1,\"data\":{\"banners\":"
                + "[{\"title\":\"Spring set\",\"bannerImage\":\"http://127.0.0.1/none.png\"}]}}");
        // Two goods: contentType 0 with a lectureSummary, and contentType 14 with a
        // lectureSPUSummary; the second is the lecture group clicked below.
        server.answer(CONTENTS, "{\"code\":1,\"datas\":[{\"id\":11,\"contentType\":0,\"lectureSummary\":"
                + "{\"id\":11,\"title\":\"Linear algebra\"}},{\"id\":12,\"contentType\":14,\"lectureSPUSummary\":"
                + "{\"id\":12,\"title\":\"Calculus, all levels\"}}]}");
        LectureSetListActivity page = open("/kaoyan/lecture/set/9/list");
        List<String> texts = new ArrayList<>();
        // Waits for both the group's title and the set title from the brief's banner.
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("Calculus, all levels") && texts.contains("Spring set");
        });
        assertTrue(texts.toString(), texts.contains("Linear algebra"));
        // The first contents request starts at offset 0, with more parameters after it.
        assertTrue(server.requests(CONTENTS).get(0).query.startsWith("start=0&"));

        // clickText climbs from the matching title to the nearest view with a click listener.
        clickText(page.getWindow().getDecorView(), "Calculus, all levels");
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(LectureSPUDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The group's detail is asked by its id and shows its chosen lecture.
        server.answer("/android/kaoyan/v3/lectures/12/spu_detail", "{\"code\":1,\"data\":{\"id\":12,"
                + "\"title\":\"Calculus, all levels\",\"hasChosenLecture\":true,\"chosenLecture\":{\"id\":13,"
                + "\"title\":\"Calculus, basic level\",\"payPrice\":49,\"saleStatus\":0,\"stopSaleTime\":4102444800000,"
                + "\"teachers\":[],\"episodes\":[]}}}");
        server.answer("/android/v3/customer_service/choose", "{\"code\":1,\"data\":{\"customerServices\":[]}}");
        // The detail intent was only captured, so the SPU detail activity is built from it here,
        // after its paths are answered.
        ActivityController<LectureSPUDetailActivity> spu = Robolectric.buildActivity(LectureSPUDetailActivity.class, detail).setup();
        // The finally block destroys the detail activity even when the wait or assert fails.
        try {
            TextView title = spu.get().findViewById(com.vallenix.android.ke.R.id.title);
            waitFor(() -> title.getText().toString().contains("Calculus"));
            // The detail is asked once, by the group's id 12.
            assertEquals(1, server.requests("/android/kaoyan/v3/lectures/12/spu_detail").size());
        } finally {
            spu.pause().stop().destroy();
        }
    }

    @Test
    public void setWithNoIdAsksNothing() throws Exception {
        // With set id 0 the list must ask contents neither for set 9 nor for set 0.
        open("/kaoyan/lecture/set/0/list");
        // Runs 300 ms of main-looper time so any request the page posts would have been recorded
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue(server.requests(CONTENTS).isEmpty());
        assertTrue(server.requests("/android/kaoyan/v3/lecturesets/0/contents").isEmpty());
    }

    /**
     * Finds, depth first, a TextView whose text equals the given one, climbs its parents to the
     * first with a click listener and clicks it. Returns true only when that click reports
     * handled, which stops the search; a match with no clickable ancestor returns false and the
     * search goes on.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private interface Check {
        boolean ok();
    }

    /**
     * Polls up to 100 rounds of 100 ms looper time and 20 ms real sleep, then asserts the check,
     * so a timeout fails with "timed out".
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 100 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}

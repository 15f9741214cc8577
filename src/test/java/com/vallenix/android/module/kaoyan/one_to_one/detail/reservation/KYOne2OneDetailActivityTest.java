/*
 * Tests the one-to-one lesson detail page opened through Router with a reservation id. setUp saves
 * user 7 as the session and sets a default detail answer. That answer has a lesson, a teacher and
 * three modules of types 40, 50 and 20. The first test checks the teacher, which steps get tabs
 * and the reservation_id query. The second replaces the answer to check a report and a material
 * row. Checks search the window's view tree for exact texts while the looper is advanced.
 */
package com.vallenix.android.module.kaoyan.one_to_one.detail.reservation;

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
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;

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
 * One-to-one lesson detail: /one2one/lesson/detail/{reservationId} (VallenixRouter_kaoyan1v1, which wins the path over
 * onetoone's) shows the lesson's teacher and a tab per shown step of the lesson, asked of the reservation's detail.
 */
@RunWith(RobolectricTestRunner.class)
public class KYOne2OneDetailActivityTest {
    private static final String DETAIL = "/one2one/android/kaoyan/user_reservations/detail_v2";

    private ApiStandIn server;
    private ActivityController<KYOne2OneDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        // A saved user is set before Router is initialised and before any page opens, so the page
        // starts with a signed-in session.
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"reservation\":{\"lesson\":{\"id\":4,\"title\":\"Essay lesson\","
                + "\"absoluteStartTime\":1700000000000,\"absoluteEndTime\":1700003600000,\"teacher\":{\"id\":3,\"name\":\"Teacher Li\"}}},"
                + "\"modules\":[{\"moduleType\":40,\"name\":\"Class notes\",\"moduleData\":{\"episodeMaterials\":[],\"documentMaterials\":[]}},"
                + "{\"moduleType\":50,\"name\":\"Theory\",\"moduleData\":{\"theoryEpisodes\":[]}},"
                + "{\"moduleType\":20,\"name\":\"Recorded class\"}]}}");
    }

    @After
    public void tearDown() {
        // controller stays null if a test fails before the page is built, so it is only torn down
        // when it exists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theLessonsTeacherAndShownStepsAreShown() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/one2one/lesson/detail/9"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The route path must resolve to this activity, not to another page registered for the
        // same path.
        assertEquals(KYOne2OneDetailActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(KYOne2OneDetailActivity.class, intent).setup();
        View root = controller.get().getWindow().getDecorView();
        waitFor(() -> findText(root, "Teacher Li") != null && findText(root, "Class notes") != null
                && findText(root, "Theory") != null);
        // The lesson-episode step has no tab of its own.
        assertTrue(findText(root, "Recorded class") == null);
        String query = server.requests(DETAIL).get(0).query;
        assertTrue(query, query.contains("reservation_id=9"));
    }

    @Test
    public void theLessonsReportAndMaterialRowsAreShown() throws Exception {
        // Set after setUp's answer, this one is served instead. The report has a forecast of 72.5,
        // a change of 3.5 and a correctRatio of 0.68. The only material is a PDF.
        server.answer(DETAIL, "{\"code\":1,\"data\":{\"reservation\":{\"lesson\":{\"id\":4,\"title\":\"Essay lesson\","
                + "\"teacher\":{\"id\":3,\"name\":\"Teacher Li\"}},\"mergedAbilityReport\":{\"dataType\":1,\"abilityReport\":"
                + "{\"forecastScore\":72.5,\"forecastScoreChange\":3.5,\"baseKeypointChange\":{\"correctRatio\":0.68}}}},"
                + "\"modules\":[{\"moduleType\":40,\"name\":\"Class notes\",\"status\":5,\"moduleData\":{\"additionalDocuments\":"
                + "[{\"id\":5,\"title\":\"Essay handout\",\"format\":\"PDF\"}]}}]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/one2one/lesson/detail/9"));
        controller = Robolectric.buildActivity(KYOne2OneDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup();
        View root = controller.get().getWindow().getDecorView();
        // the report's items (rate, forecast with its change) and a row per material, named with its format
        waitFor(() -> findText(root, "72.5") != null && findText(root, "Essay handout") != null);
        // The forecast change shows with its unit suffix. correctRatio 0.68 shows as the whole
        // percentage 68.
        assertTrue(findText(root, "3.5分") != null && findText(root, "68") != null && findText(root, "PDF") != null);
    }

    /**
     * Depth-first; returns the first TextView whose whole text equals the given string, or null if
     * none does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) throws Exception {
        // Up to 60 rounds, each advancing the looper 100 ms and sleeping 20 ms: six seconds of
        // looper time before "timed out".
        for (int i = 0; i < 60 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}

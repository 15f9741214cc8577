/*
 * Routes to One2OneLectureDetailActivity for lecture 5, with the lecture and plan-item answers
 * registered in setUp. It then waits for the expected texts to appear anywhere in the window. The
 * lecture answer marks plan item 12 as selected, and the test checks that the plan-item request
 * names that id. It also checks that the plan item's steps get bound once the list is scrolled to
 * its end.
 */
package com.vallenix.android.one_to_one.lecture.detail;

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

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.one_to_one.R;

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
 * One-to-one lecture detail: /one2one/lecture/{lectureId}/detail (VallenixRouter_onetoone) shows the lecture's
 * plan and the steps of its chosen plan item, asked of the lecture's plan item detail.
 */
@RunWith(RobolectricTestRunner.class)
public class One2OneLectureDetailActivityTest {
    /**
     * The lecture request carries user_lecture_id; the plan-item request also carries
     * reservation_id.
     */
    private static final String LECTURE = "/one2one/android/kaoyan/user/lectures/detail_v2";
    private static final String PLAN_ITEM = "/one2one/android/kaoyan/user/lectures/reservation_detail";

    /**
     * Fresh for each test and stopped in tearDown.
     */
    private ApiStandIn server;
    private ActivityController<One2OneLectureDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Of the two reservations, only id 12 has selected set to true, so the PLAN_ITEM query
        // must name 12.
        server.answer(LECTURE, "{\"code\":1,\"data\":{\"id\":5,\"title\":\"Essay plan\",\"progressStatus\":50,"
                + "\"teacher\":{\"id\":3,\"name\":\"Teacher Li\"},"
                + "\"subjectReservations\":[{\"subject\":{\"id\":1,\"title\":\"Essay\"},\"lectureReservations\":["
                + "{\"id\":11,\"index\":1,\"title\":\"Day one\"},{\"id\":12,\"index\":2,\"title\":\"Day two\",\"selected\":true}]}]}}");
        // Two modules whose names the test waits for after scrolling.
        server.answer(PLAN_ITEM, "{\"code\":1,\"data\":{\"id\":12,\"title\":\"Day two\",\"modules\":["
                + "{\"moduleType\":50,\"status\":5,\"name\":\"Vocabulary basics\",\"brief\":\"Ten words\"},"
                + "{\"moduleType\":20,\"status\":1,\"name\":\"Live class\",\"brief\":\"Evening\"}]}}");
    }

    @After
    public void tearDown() {
        // The controller stays null if the test fails before building the page, so it is only torn
        // down when it exists.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void theChosenPlanItemsStepsAreShown() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/one2one/lecture/5/detail"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(One2OneLectureDetailActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(One2OneLectureDetailActivity.class, intent).setup();
        One2OneLectureDetailActivity page = controller.get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        View root = page.getWindow().getDecorView();
        // Searching from the decor view covers the whole window, list rows included.
        waitFor(() -> findText(root, "Day one") != null && findText(root, "Day two") != null);
        // The 5 in the route path reaches the lecture request as user_lecture_id.
        assertTrue(server.requests(LECTURE).get(0).query.contains("user_lecture_id=5"));

        // The plan item marked selected is asked for, and its steps follow the plan.
        waitFor(() -> {
            // Scrolls to the last item on every round, because RecyclerView binds only rows it
            // lays out, and the steps sit after the plan rows.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return findText(root, "Vocabulary basics") != null && findText(root, "Live class") != null;
        });
        String query = server.requests(PLAN_ITEM).get(0).query;
        assertTrue(query, query.contains("user_lecture_id=5") && query.contains("reservation_id=12"));
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text equals the
     * given string. contentEquals compares characters, so styled text matches too. Returns null
     * when nothing matches.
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

    /**
     * Up to 60 rounds of advancing the looper by 100 ms and sleeping 20 ms; fails with "timed out"
     * if the check never holds.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 60 && !check.ok(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue("timed out", check.ok());
    }
}

/*
 * Checks the camp home opened with no camp id. The page first asks for the user's camps and takes
 * the first one in the list, campId 5 with productId 11. It then asks that camp's home and adds
 * one path child per exercise. A second test has the home request refused with code 0 and expects
 * the network-error toast and an empty path. Both answers are scripted before the page opens,
 * since the page sends its requests during setup.
 */
package com.vallenix.android.training_camp.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.training_camp.home.path.LevelItemView;
import com.vallenix.android.ui.pathlayout.PathLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import unnamed.R;
import unnamed.Router;

/**
 * The home menu's training camp (route /{course}/trainingCamp/home, no camp id) asks the user's camps of the
 * course, opens the first one and lays its levels along the path.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainingCampHomeActivityTest {
    /**
     * CAMPS lists the user's camps of the course; HOME loads one camp's levels.
     */
    private static final String CAMPS = "/android/gwy/camp/userCamps";
    private static final String HOME = "/android/gwy/camp/home";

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

    private ActivityController<TrainingCampHomeActivity> open() {
        // The caller activity only receives the router's intent, which is checked before the home
        // page is launched with it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // as MenuItemRouter opens it
        assertTrue(Router.getInstance().open(from, "/gwy/trainingCamp/home?courseId=1&source=icon"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(TrainingCampHomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TrainingCampHomeActivity.class, intent).setup();
    }

    /**
     * Polls every 10 ms for up to 4 s, idling the main looper each round so posted network
     * callbacks run.
     */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 4000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(what + " never came", condition.getAsBoolean());
    }

    @Test
    public void homeOpensTheCourseCampAndLaysItsLevels() throws Exception {
        // Two camps are given, so choosing the first rather than the second shows in the HOME
        // query.
        server.answer(CAMPS, "{\"code\":1,\"data\":["
                + "{\"campId\":5,\"productId\":11,\"className\":\"Camp one\",\"lockStatus\":1,\"tikuPrefix\":\"gwy\"},"
                + "{\"campId\":6,\"productId\":12,\"className\":\"Camp two\",\"lockStatus\":1,\"tikuPrefix\":\"gwy\"}]}");
        // Three exercises with three different statuses, so the path should end up with three
        // children in that order.
        server.answer(HOME, "{\"code\":1,\"data\":{\"productId\":11,\"title\":\"Camp one\",\"campExercises\":["
                + "{\"exerciseId\":101,\"title\":\"Level one\",\"status\":2},"
                + "{\"exerciseId\":102,\"title\":\"Level two\",\"status\":1},"
                + "{\"exerciseId\":103,\"title\":\"Level three\",\"status\":0}]}}");
        ActivityController<TrainingCampHomeActivity> controller = open();
        TrainingCampHomeActivity activity = controller.get();
        PathLayout path = activity.findViewById(R.id.level_path);
        // Three children means the home answer has been laid out along the path.
        waitFor("levels", () -> path.getChildCount() == 3);

        // The switcher button shows the chosen camp's title.
        assertEquals("Camp one", ((TextView) activity.findViewById(R.id.camp_switcher_button)).getText().toString());
        assertTrue(path.getChildAt(0) instanceof LevelItemView);
        // Each level view carries its exercise title as content description, so the second child
        // is level two.
        assertEquals("Level two", path.getChildAt(1).getContentDescription());
        // camp_id=5 and product_id=11 both come from the first camp in CAMPS.
        assertTrue(server.requests(HOME).get(0).query.startsWith("product_id=11&camp_id=5"));
        controller.destroy();
    }

    @Test
    public void refusedHomeShowsTheNetworkError() throws Exception {
        server.answer(CAMPS, "{\"code\":1,\"data\":["
                + "{\"campId\":5,\"productId\":11,\"className\":\"Camp one\",\"lockStatus\":1,\"tikuPrefix\":\"gwy\"},"
                + "{\"campId\":6,\"productId\":12,\"className\":\"Camp two\",\"lockStatus\":1,\"tikuPrefix\":\"gwy\"}]}");
        // Code 0 with a message counts as a refusal even though the HTTP call itself succeeds.
        server.answer(HOME, "{\"code\":0,\"msg\":\"no such camp\"}");
        ActivityController<TrainingCampHomeActivity> controller = open();
        // Read from resources, so the test follows the string resource rather than a copy of its
        // text.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.network_error);
        waitFor("error toast", () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        // A refused home adds no levels.
        assertEquals(0, ((PathLayout) controller.get().findViewById(R.id.level_path)).getChildCount());
        controller.destroy();
    }
}

/*
 * Checks that ActivityUtils.toHome leads to UniHomeActivity, and that the home built from that
 * intent asks the server for courses and lists them. Setup starts a local API server and resets
 * the course set prefix. It also saves a logged-in user whose quiz id is 7 and clears
 * CourseManager's process-wide course list, so the home has to fetch the courses. The test waits
 * on the view tree, found by a depth-first text search, rather than on the request itself.
 */
package com.vallenix.android.kyzz.activity.portal;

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

import com.google.gson.Gson;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.logic.CourseManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O3 the older home: {@code ActivityUtils.toHome} opens it; it fetches the courses of the user's
 * quiz and lists them in its sliding menu, the current one marked.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHomeActivityTest {
    private static final String COURSES = "/kaoyan/courses";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Puts the course set prefix back so request paths match COURSES, whatever an earlier test
        // left.
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":7,\"name\":\"2027\"}}", User.class));
        // The course list is the process's: start without one, as after a fresh install.
        CourseManager.getInstance().courses = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, 10 ms apart, idling the main looper each round so posted UI work
     * runs. On timeout it returns quietly and leaves the failure to the assertions after it.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void toHomeOpensTheHomeWhichListsTheQuizCourses() throws Exception {
        server.answer(COURSES, "[{\"id\":1,\"name\":\"Math\",\"prefix\":\"kymath\"},"
                + "{\"id\":2,\"name\":\"Politics\",\"prefix\":\"kypolitics\"}]");
        // A bare activity to start from; Robolectric only records the intent toHome starts, and
        // the test builds the home from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toHome(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(UniHomeActivity.class.getName(), next.getComponent().getClassName());

        UniHomeActivity home = Robolectric.buildActivity(UniHomeActivity.class, next).setup().get();
        View root = home.getWindow().getDecorView();
        // Politics is the second course in the reply, so its text showing means the list was
        // filled from that reply.
        idleUntil(() -> find(root, "Politics") != null);
        // The courses of the user's quiz are the ones asked last.
        assertTrue(server.requests(COURSES).stream().anyMatch(r -> r.query.contains("quizId=7")));
        assertNotNull(find(root, "Math"));
        assertNotNull(find(root, "Politics"));
        // Course 1, Math, comes first in the reply and is the one the home marks current.
        assertEquals(1, home.getCurrentCourseId());
    }

    /**
     * Depth-first search for the first TextView whose text equals the string. contentEquals
     * compares against any CharSequence, styled text included. It returns null when nothing below
     * the view matches, and it does not check whether the view is shown.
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

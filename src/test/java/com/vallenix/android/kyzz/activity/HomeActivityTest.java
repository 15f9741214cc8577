/*
 * Starts the home screen against the local server with a user whose quiz id is 17, and sets the
 * config's private multiCourse flag by reflection. It then walks the screen: the course list and
 * the first course's keypoints load, a second course is picked from the left menu, and the right
 * menu's first entry starts the error practice screen. The test waits on text in the view tree
 * rather than on requests. idleUntil pumps the main looper, and find searches the whole decor view
 * for a matching TextView. tearDown reloads the app config so the forced flag does not carry into
 * other tests.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.config.UniConfig;
import com.vallenix.android.kyzz.activity.list.ErrorPracticeActivity;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * O4 the root older home (started by class, as a class reference would): it reads the courses of
 * the user's quiz, lists them in its sliding menu and the current course's keypoints in its tree;
 * a course tapped there has its keypoints read; its course menu hands "error practice" to the home, which opens the course's wrong questions.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Asked with the quiz id as a query parameter. CATEGORIES and POLITICS are the keypoint paths
     * of courses 61 and 62 from this path's canned answer.
     */
    private static final String COURSES = "/kaoyan/courses";
    private static final String CATEGORIES = "/android/kaoyan/courses/61/categories";
    private static final String POLITICS = "/android/kaoyan/courses/62/categories";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Puts the course URL prefix back to its start value, which the paths above are written
        // against.
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":17,\"name\":\"2028\"}}", User.class));
        // A multi-course build of the course set (no asset config is one): the courses in the sliding menu.
        Field multiCourse = UniConfig.class.getDeclaredField("multiCourse");
        // The field is private, so it must be made accessible before set writes true into the
        // config instance AppConfig holds.
        multiCourse.setAccessible(true);
        multiCourse.set(AppConfig.getInstance().getConfig(), true);
    }

    @After
    public void tearDown() {
        server.stop();
        // Reloading replaces the config instance whose multiCourse flag setUp forced.
        AppConfig.getInstance().reloadConfig();
    }

    /**
     * Drains the main looper every 10 ms until the condition holds, giving up silently after 300
     * tries (about 3 seconds). Callers assert afterwards, so a timeout shows up as a failed
     * assertion.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theHomeListsTheQuizCoursesAndKeypointsAndItsMenuOpensErrorPractice() throws Exception {
        server.answer(COURSES, "[{\"id\":61,\"name\":\"Math\",\"prefix\":\"kymath\","
                + "\"modules\":[]},"
                + "{\"id\":62,\"name\":\"Politics\",\"prefix\":\"kypolitics\",\"modules\":[]}]");
        server.answer(CATEGORIES, "[{\"id\":611,\"name\":\"Algebra\",\"count\":10},"
                + "{\"id\":612,\"name\":\"Geometry\",\"count\":8}]");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).setup().get();
        View root = home.getWindow().getDecorView();
        // Geometry is the last keypoint in course 61's answer, so once it is drawn, the course
        // list and the first course's keypoints have both arrived.
        idleUntil(() -> find(root, "Geometry") != null);

        // The courses request must carry quiz id 17 from the saved user.
        assertTrue(server.requests(COURSES).stream().anyMatch(r -> r.query.contains("quizId=17")));
        // Exactly one keypoint request for course 61 has been made at this point.
        assertEquals(1, server.requests(CATEGORIES).size());
        assertNotNull(find(root, "Algebra"));
        assertNotNull(find(root, "Math"));
        assertNotNull(find(root, "Politics"));

        // A course tapped in the sliding menu: once the menu closes, that course's keypoints are asked.
        server.answer(POLITICS, "[{\"id\":621,\"name\":\"Marxism\",\"count\":5},"
                + "{\"id\":622,\"name\":\"History\",\"count\":4}]");
        // R.id.left opens the sliding menu before the Politics entry is clicked.
        home.findViewById(R.id.left).performClick();
        find(root, "Politics").performClick();
        // Marxism is course 62's first keypoint, so its appearance shows the tapped course was
        // loaded.
        idleUntil(() -> find(root, "Marxism") != null);
        assertEquals(1, server.requests(POLITICS).size());
        assertNotNull(find(root, "History"));

        // R.id.right raises the course menu as an AlertDialog. Idling lets it show before
        // ShadowDialog reads the latest dialog.
        home.findViewById(R.id.right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        assertEquals(home.getString(R.string.home_menu_error_practice), items.getAdapter().getItem(0));
        // Item 0 is error practice. Its click must make the home start ErrorPracticeActivity,
        // which the shadow reports as the next started intent.
        shadowOf(items).performItemClick(0);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ErrorPracticeActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Depth-first search that checks the view itself first and returns the first TextView whose
     * text equals the given string, or null if none does. contentEquals compares against any
     * CharSequence, including a Spanned, without converting it first.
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

/*
 * Robolectric tests for the course-set picker. The server answers the course-set and favourite
 * lists; each test waits for the list to fill, then checks row texts and what finishing, or
 * tapping a favourite, changes. The chosen course set is read back from CourseSetManager and the
 * user's quiz from UserLogic, both reached through getInstance(). setUp and tearDown therefore
 * clear the manager and the URL prefix and log the user in and out. waitFor polls the main looper
 * with a 5 s deadline and fails the test if the condition never holds.
 */
package com.vallenix.android.uni.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.uni.ui.SingleChoiceListView;
import com.vallenix.android.uni.ui.adapter.ProfileSelectItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import unnamed.ActivityUtils;
import unnamed.CourseSetManager;

/**
 * The older course-set picker: it lists the course sets and the user's favourite quizzes from the
 * server; finishing with a single-quiz course set makes it the program's course set and reports
 * it; with no course set loaded, finishing only warns.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseSetSelectActivityTest {
    private static final String COURSE_SETS = "/android/coursesets";
    private static final String FAVORITES = "/xingce/favorite_quiz_list";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // Cleared before the server starts so a course set picked in an earlier test cannot change
        // the paths this picker requests.
        resetCourseSet();
        server = ApiStandIn.start();
        User user = new User();
        user.setId(7);
        UserLogic.getInstance().saveLoginUser("13800000000", user, false);
    }

    @After
    public void tearDown() throws Exception {
        resetCourseSet();
        UserLogic.getInstance().logout();
        server.stop();
    }

    /** The picked course set is kept by a process-wide manager: each test starts and ends without it. */
    private static void resetCourseSet() throws Exception {
        // Reflection nulls the private static instance field, dropping the held manager and its
        // course set. Renaming that field makes every test here fail in setUp.
        Field instance = CourseSetManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The prefix is reset too, because paths such as /android/jszp/... follow the chosen
        // course set's prefix.
        CourseSetUrl.resetPrefix();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        // Idles first, so callbacks posted to the main looper can make the condition true; the 10
        // ms sleeps give background requests time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more after the deadline, so a timeout fails here rather than in a later,
        // less clear assertion.
        assertTrue(done.getAsBoolean());
    }

    private CourseSetSelectActivity open() {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent this helper starts is recorded on the blank activity's shadow.
        ActivityUtils.toCourseSetSelect(profile, false, false);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        return Robolectric.buildActivity(CourseSetSelectActivity.class, intent).setup().get();
    }

    private static String text(ListAdapter adapter, int position, SingleChoiceListView list) {
        // Each row view is a ProfileSelectItem whose profileItemView holds the label.
        return ((ProfileSelectItem) adapter.getView(position, null, list)).profileItemView.getText().toString();
    }

    @Test
    public void finishingWithACourseSetMakesItTheProgramsAndReportsIt() throws Exception {
        server.answer(COURSE_SETS, "[{\"courseSet\":{\"id\":1,\"prefix\":\"gwy\",\"name\":\"Civil service\"}},"
                + "{\"courseSet\":{\"id\":2,\"prefix\":\"jszp\",\"name\":\"Teachers\"}}]");
        server.answer(FAVORITES, "[{\"courseSet\":{\"id\":1,\"prefix\":\"gwy\",\"name\":\"Civil service\"},"
                + "\"quiz\":{\"id\":5,\"name\":\"Hubei\"}},{\"courseSet\":{\"id\":2,\"prefix\":\"jszp\",\"name\":\"Teachers\"}}]");
        // Choosing Teachers (prefix jszp) ends with a request to this path. That request is the
        // sign below that finishing has run; the answer body is empty.
        server.answer("/android/jszp/quizzes/0/report", "");
        CourseSetSelectActivity page = open();
        SingleChoiceListView list = page.findViewById(R.id.list_view);
        // 6 rows: 2 course sets at 0–1, 2 favourites at 3–4, and two rows at 2 and 5 that are not
        // checked. The next test's 1 + 1 gives 4 in the same way.
        waitFor(() -> list.getAdapter().getCount() == 6);

        ListAdapter adapter = list.getAdapter();
        assertEquals("Civil service", text(adapter, 0, list));
        assertEquals("Teachers", text(adapter, 1, list));
        // A favourite with a quiz reads course set, " - ", quiz name; one without a quiz reads
        // only the course set name.
        assertEquals("Civil service - Hubei", text(adapter, 3, list));
        assertEquals("Teachers", text(adapter, 4, list));

        // Position 1 is Teachers, with id 2 and prefix jszp.
        list.setItemChecked(1, true, true);
        page.findViewById(R.id.checked_right).performClick();
        waitFor(() -> !server.requests("/android/jszp/quizzes/0/report").isEmpty());

        assertEquals(2, CourseSetManager.getInstance().getCourseSet().getId());
        assertEquals("jszp", CourseSetManager.getInstance().getCourseSet().getPrefix());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
        // Choosing a course set by itself leaves the user with no quiz.
        assertNull(UserLogic.getInstance().getLoginUser().getQuiz());
    }

    @Test
    public void tappingAFavouriteWithAQuizSwitchesToThatQuizUnderItsCourseSet() throws Exception {
        server.answer(COURSE_SETS, "[{\"courseSet\":{\"id\":1,\"prefix\":\"gwy\",\"name\":\"Civil service\"}}]");
        server.answer(FAVORITES, "[{\"courseSet\":{\"id\":1,\"prefix\":\"gwy\",\"name\":\"Civil service\"},"
                + "\"quiz\":{\"id\":5,\"name\":\"Hubei\"}}]");
        // Tapping the favourite sends a PUT to this path and also requests its report path; both
        // answers are empty.
        server.answer("/android/gwy/quizzes/5", "");
        server.answer("/android/gwy/quizzes/5/report", "");
        CourseSetSelectActivity page = open();
        SingleChoiceListView list = page.findViewById(R.id.list_view);
        // 1 course set + 1 favourite + 2 other rows = 4, which puts the Hubei favourite at
        // position 2.
        waitFor(() -> list.getAdapter().getCount() == 4);

        // The click goes to a row view taken straight from the adapter; no finish button is
        // pressed before the page closes.
        list.getAdapter().getView(2, null, list).performClick();
        waitFor(page::isFinishing);

        assertEquals("PUT", server.requests("/android/gwy/quizzes/5").get(0).method);
        assertEquals("gwy", CourseSetManager.getInstance().getCourseSet().getPrefix());
        assertEquals(5, UserLogic.getInstance().getLoginUser().getQuiz().getId());
    }

    @Test
    public void withNoCourseSetLoadedFinishingOnlyWarns() throws Exception {
        // Both lists fail with status 500, so the picker has no course set to choose.
        server.answer(COURSE_SETS, 500, "{}");
        server.answer(FAVORITES, 500, "{}");
        CourseSetSelectActivity page = open();
        // Waits only until either request has reached the server, then idles once more so its
        // result is handled.
        waitFor(() -> server.requests(FAVORITES).size() + server.requests(COURSE_SETS).size() >= 1);
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.checked_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The warning is found by type among the support fragment manager's fragments.
        assertTrue(page.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof CourseSetSelectActivity.NoSelectWarningDialog));
        assertNull(CourseSetManager.getInstance().getCourseSet());
        assertFalse(page.isFinishing());
    }
}

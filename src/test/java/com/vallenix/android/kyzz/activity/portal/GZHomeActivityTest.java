/*
 * Switches the program to the high-school config, then checks that ActivityUtils.toHome starts
 * GZHomeActivity. Once the courses and the categories of the current course have been fetched, the
 * title must show the course and its first category joined. When the category answer is empty, a
 * tap on the title must open no HomeCategoryDialogFragment. setUp loads configgz.json, resets the
 * prefix, saves a user with quiz 8 and clears the cached courses. tearDown puts back config.json
 * and resets the prefix, so later tests run under the default config.
 */
package com.vallenix.android.kyzz.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.AppConfig;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.fragment.dialog.HomeCategoryDialogFragment;
import com.vallenix.android.kyzz.datasource.DataSource;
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
 * O3 the high-school home: with the high-school config {@code ActivityUtils.toHome} opens it; it
 * fetches the courses, then the current course's categories, and titles itself with the course
 * and the first category.
 */
@RunWith(RobolectricTestRunner.class)
public class GZHomeActivityTest {
    private static final String COURSES = "/gaozhong/courses";
    // The older API's course addresses take the program's current course set (kaoyan here).
    private static final String CATEGORIES = "/android/kaoyan/courses/5/categories";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The config file name is stored before reloadConfig, because the reload reads that stored
        // name.
        DataSource.getInstance().getPrefStore().setConfigFileName("configgz.json");
        AppConfig.getInstance().reloadConfig();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson(
                "{\"id\":42,\"nickname\":\"Ann\",\"quiz\":{\"id\":8,\"name\":\"2027\"}}", User.class));
        // Clears the course list held by the CourseManager singleton, so the home fetches courses
        // from the server instead of using courses left by an earlier test.
        CourseManager.getInstance().courses = null;
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the default config and prefix in the same order as setUp, so tests that run
        // later do not see the high-school settings.
        DataSource.getInstance().getPrefStore().setConfigFileName("config.json");
        AppConfig.getInstance().reloadConfig();
        CourseSetUrl.resetPrefix();
    }

    /**
     * Sleeps and drains the main looper until the condition holds or 300 rounds of 10 ms pass.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void toHomeOpensTheHighSchoolHomeTitledWithCourseAndCategory() throws Exception {
        server.answer(COURSES, "[{\"id\":5,\"name\":\"Math\",\"prefix\":\"gzmath\"}]");
        server.answer(CATEGORIES, "[{\"id\":51,\"name\":\"Algebra\"},{\"id\":52,\"name\":\"Geometry\"}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toHome(from);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(GZHomeActivity.class.getName(), next.getComponent().getClassName());

        GZHomeActivity home = Robolectric.buildActivity(GZHomeActivity.class, next).setup().get();
        TextView title = home.findViewById(R.id.title);
        // The title is set in two steps, course first and category later, so the wait is on the
        // category name.
        idleUntil(() -> title.getText().toString().contains("Algebra"));
        // "Math·Algebra" is course 5's name and the first category, Algebra, joined by a middle
        // dot; Geometry is not used.
        assertTrue(title.getText().toString().contains("Math·Algebra"));
    }

    @Test
    public void aCourseWithNoCategoriesTakesNoTapOnItsTitle() throws Exception {
        server.answer(COURSES, "[{\"id\":5,\"name\":\"Math\",\"prefix\":\"gzmath\"}]");
        server.answer(CATEGORIES, "[]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.toHome(from);
        GZHomeActivity home = Robolectric.buildActivity(GZHomeActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The wait ends when the categories request is recorded, which can be before its answer is
        // handled.
        idleUntil(() -> !server.requests(CATEGORIES).isEmpty());
        // The empty answer is taken.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // A finger on the title: with no category to pick there is no list to show.
        TextView title = home.findViewById(R.id.title);
        long now = SystemClock.uptimeMillis();
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        title.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // A tag lookup by the dialog's class name finds nothing, so no category list was shown.
        assertNull(home.getSupportFragmentManager().findFragmentByTag(HomeCategoryDialogFragment.class.getName()));
    }
}

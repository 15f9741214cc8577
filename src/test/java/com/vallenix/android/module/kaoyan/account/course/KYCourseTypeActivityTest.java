/*
 * Checks the course-type step of the school-and-major flow against a local ApiStandIn server,
 * started before and stopped after each test. The test answers the candidate path with two types
 * and builds a school EnrollQuiz from JSON. SchoolNavigator then starts the course-type screen
 * from a plain activity, and the test polls until the list fills. It checks the title, the id in
 * the request query, the item count, and that tapping the first row starts the majors screen with
 * both the type and the school as serializable extras.
 */
package com.vallenix.android.module.kaoyan.account.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallenix.android.module.kaoyan.account.R;
import com.vallenix.android.module.kaoyan.account.subject.data.EnrollQuiz;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;
import unnamed.SchoolNavigator;

/**
 * School and major: a school chosen in the school step opens its course types (the candidates under the school's
 * id); a tapped type opens the majors of that school and type.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCourseTypeActivityTest {
    /**
     * A single key for both answer() and requests(), so the answer given and the request looked up
     * always refer to the same path.
     */
    private static final String PATH = "/android/kaoyan/enroll/candidate";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test keeps requests recorded in one test out of another's lookups.
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aSchoolsCourseTypesLoadAndATypeOpensItsMajors() throws Exception {
        // Two candidates, ids 21 and 22: the test later expects a count of 2, and expects the
        // first row to read Academic and to carry id 21.
        server.answer(PATH, "[{\"id\":\"21\",\"name\":\"Academic\"},{\"id\":\"22\",\"name\":\"Professional\"}]");
        // Only id and name are set: id 7 is what the request query must start with, and North must
        // appear inside the screen title.
        EnrollQuiz school = new Gson().fromJson("{\"id\":\"7\",\"name\":\"North\"}", EnrollQuiz.class);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The navigator starts the next screen from the plain activity; the test reads that intent
        // back and builds the activity itself.
        SchoolNavigator.openSchoolSubscribe(from, "kaoyan", school, 10001);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCourseTypeActivity.class.getName(), intent.getComponent().getClassName());

        KYCourseTypeActivity page = Robolectric.buildActivity(KYCourseTypeActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Polls up to 300 rounds of a 10 ms sleep plus a looper idle, about three seconds, until
        // the adapter exists and holds items. The sleep gives background work time to post its
        // result to the main looper.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("选择报考类型（North）", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The failure message is the query itself, so a mismatch shows what was actually sent.
        assertTrue(server.requests(PATH).get(0).query, server.requests(PATH).get(0).query.startsWith("id=7"));
        assertEquals(2, list.getAdapter().getItemCount());

        // A RecyclerView creates no view holders until it is measured and laid out. It is given a
        // fixed 1080 by 1920 size so that findViewHolderForAdapterPosition(0) returns the first
        // row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Academic", ((TextView) first.findViewById(R.id.enroll_name)).getText().toString());
        // The click must start the majors screen directly, because the next started activity is
        // read from the course-type page without any looper idle in between.
        first.performClick();
        Intent majors = shadowOf(page).getNextStartedActivity();
        assertEquals(KYMajorCourseActivity.class.getName(), majors.getComponent().getClassName());
        // The extras are cast back to EnrollQuiz, so the screen must put both of them as
        // Serializable under the keys courseType and school.
        assertEquals("21", ((EnrollQuiz) majors.getSerializableExtra("courseType")).getId());
        assertEquals("North", ((EnrollQuiz) majors.getSerializableExtra("school")).getName());
    }
}

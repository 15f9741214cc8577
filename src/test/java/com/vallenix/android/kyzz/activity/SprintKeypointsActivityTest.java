package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O2 sprint keypoints (opened by class from the exams screen's sprint item, as
 * {@code ActivityUtils.toSprintKeypoints} does): the item's keypoints are asked by its type and
 * listed with their question counts; practising one starts a sprint exercise of that keypoint.
 */
@RunWith(RobolectricTestRunner.class)
public class SprintKeypointsActivityTest {
    private static final String KEYPOINTS = "/android/kaoyan/courses/4/sprint/keypoints";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sprintKeypointsAreListedAndPractised() throws Exception {
        server.answer(KEYPOINTS, "[{\"id\":41,\"name\":\"Matrices\",\"count\":12},{\"id\":42,\"name\":\"Integrals\",\"count\":7}]");
        // Two types are in play: the extra type 6 and the sprint item's type 1. The request must
        // carry 1, the practice form 6.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SprintKeypointsActivity.class)
                .putExtra("course_id", 4).putExtra("type", 6)
                .putExtra("sprint", "{\"id\":5,\"name\":\"High-frequency keypoints\",\"type\":1,\"on\":true}");
        SprintKeypointsActivity page = Robolectric.buildActivity(SprintKeypointsActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Polls up to about 3 seconds until both keypoints are listed.
        for (int i = 0; i < 300 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.requests(KEYPOINTS).get(0).query.contains("type=1"));
        View row = list.getAdapter().getView(1, null, list);
        // The row shows the name, two spaces, then the count followed by its counter suffix.
        assertEquals("Integrals  7道", ((TextView) row.findViewById(R.id.text_title)).getText().toString());

        // Row 1 is Integrals, id 42, so its form must carry sprintId 42.
        row.findViewById(R.id.action_button).performClick();
        Intent question = shadowOf(page).getNextStartedActivity();
        String form = question.getStringExtra("form");
        // Each pattern needs the key followed by its value before the next closing brace, so field
        // order and spacing in the JSON form do not matter; the form is the failure message.
        assertTrue(form, form.matches(".*\"sprintId\"[^}]*42.*") && form.matches(".*\"type\"[^}]*6.*"));
    }
}

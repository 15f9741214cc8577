/*
 * Reaches HistoryDetailActivity through ActivityUtils.toHistoryDetail with course 3 and the
 * History type. It builds the screen from the intent that call started and waits first for the
 * exercises request, then for the rows. It checks that the first page, page=0, is requested and
 * that the first exercise row shows its sheet's name. setUp saves a logged-in user and resets the
 * URL prefix; tearDown stops the server.
 */
package com.vallenix.android.kyzz.activity.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.User;
import com.vallenix.android.kyzz.logic.UserLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * O1 exercise history (the older home's history entry, {@code ActivityUtils.toHistoryDetail} with
 * the history type): the course's exercises are read page by page and listed by their sheet's name.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryDetailActivityTest {
    /**
     * The course id 3 in this path matches the id passed to toHistoryDetail.
     */
    private static final String EXERCISES = "/android/kaoyan/courses/3/exercises";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theCoursesExercisesAreListed() throws Exception {
        // The first exercise, sheet "Quick practice", is the one expected in the first row under
        // the headers.
        server.answer(EXERCISES, "[{\"id\":11,\"status\":1,\"updatedTime\":1767225600000,\"correctCount\":4,"
                + "\"sheet\":{\"id\":1,\"name\":\"Quick practice\",\"questionIds\":[1,2,3,4,5]}},"
                + "{\"id\":12,\"status\":0,\"updatedTime\":1767139200000,"
                + "\"sheet\":{\"id\":2,\"name\":\"Paper 2024\",\"questionIds\":[6,7]}}]");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // A plain Activity is enough as the origin; only the intent it records is used.
        ActivityUtils.toHistoryDetail(from, 3, HistoryDetailActivity.ExerciseType.History);
        HistoryDetailActivity page = Robolectric.buildActivity(HistoryDetailActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        // First waits for the exercises request to be recorded, at most about 3 s.
        for (int i = 0; i < 300 && server.requests(EXERCISES).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = page.findViewById(R.id.list_view);
        // Then waits, for up to another 3 s, until the list has at least two rows.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(server.requests(EXERCISES).get(0).query.contains("page=0"));
        // The count is only bounded below: at least the two answered exercises must be present.
        assertTrue(list.getAdapter().getCount() >= 2);
        // A ListView with headers wraps its adapter so that positions count the headers first.
        // Offsetting by getHeaderViewsCount reaches the first exercise row.
        TextView title = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.text_title);
        assertEquals("Quick practice", title.getText().toString());
    }
}

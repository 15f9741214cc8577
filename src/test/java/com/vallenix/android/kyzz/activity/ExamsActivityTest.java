/*
 * Tests the exams screen opened through ActivityUtils.toExams with sprint on, against a local
 * server and with a saved logged-in user. It waits until the two sprint rows exist, then checks
 * the paper counts, the sprint titles and the hidden all-off text. Finally it taps the all-papers
 * row and checks that the course id is passed on to the paper labels screen.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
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
 * O2 exams (the older home's exam entry, {@code ActivityUtils.toExams} with sprint): the course's
 * paper counts fill the recommended and all-papers rows; the sprint items are listed, one that is
 * not on yet marked as coming; the all-papers row opens the paper labels.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamsActivityTest {
    private static final String COUNT = "/android/kaoyan/courses/3/papers/count";
    private static final String SPRINT = "/android/kaoyan/courses/3/sprint";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
        // Saves user 42 before the screen is opened, so it opens with a logged-in user.
        UserLogic.getInstance().saveLoginUser(new Gson().fromJson("{\"id\":42,\"nickname\":\"Ann\"}", User.class));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 rounds of 10 ms, idling the main looper; returns silently on timeout.
     */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void paperCountsAndSprintItemsShow() throws Exception {
        // paperCount 12 fills the all-papers row and quizPaperCount 3 fills the recommended row.
        server.answer(COUNT, "{\"paperCount\":12,\"quizPaperCount\":3}");
        // The second item has on set to false, so its title is expected with the coming-soon
        // suffix.
        server.answer(SPRINT, "{\"highFreqKeypoint\":{\"id\":1,\"name\":\"High-frequency keypoints\",\"type\":9,\"on\":true},"
                + "\"secretPaper\":{\"id\":2,\"name\":\"Last papers\",\"type\":7,\"on\":false}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Course 3 with sprint on; the screen is built from the intent this starts.
        ActivityUtils.toExams(from, 3, true);
        ExamsActivity page = Robolectric.buildActivity(ExamsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        ViewGroup sprints = page.findViewById(R.id.container_sprint);
        idleUntil(() -> sprints.getChildCount() == 2);

        TextView all = page.findViewById(R.id.item_view_all_papers).findViewById(R.id.text_content);
        TextView rec = page.findViewById(R.id.item_view_rec_papers).findViewById(R.id.text_content);
        assertEquals(page.getString(R.string.paper_count, 12), all.getText().toString());
        assertEquals(page.getString(R.string.paper_count, 3), rec.getText().toString());
        assertEquals(2, sprints.getChildCount());
        assertEquals("High-frequency keypoints", ((TextView) sprints.getChildAt(0).findViewById(R.id.text_title)).getText().toString());
        assertEquals("Last papers(即将上线)", ((TextView) sprints.getChildAt(1).findViewById(R.id.text_title)).getText().toString());
        // With these two sprint items, the all-off text stays hidden.
        assertEquals(View.GONE, page.findViewById(R.id.text_sprint_all_off).getVisibility());
        // The counts are read once.
        assertEquals(1, server.requests(COUNT).size());

        page.findViewById(R.id.item_view_all_papers).performClick();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PaperLabelsActivity.class.getName(), next.getComponent().getClassName());
        // The course id passes from the exams screen to the paper labels screen.
        assertEquals(3, next.getIntExtra("course_id", 0));
    }
}

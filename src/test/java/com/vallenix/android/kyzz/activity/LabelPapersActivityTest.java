/*
 * Builds the label papers screen for course 7, passing label 3 as JSON text, against a server that
 * returns two papers. After waiting for the adapter to hold two rows, it checks the label id sent
 * in the query. It then lays the list out so its rows exist as children, and clicks the second row
 * to see which screen starts and which paper it carries.
 */
package com.vallenix.android.kyzz.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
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
 * O2 papers: a label's papers are paged from the course's papers API and listed by name; a paper
 * not yet practised starts a new paper exercise.
 */
@RunWith(RobolectricTestRunner.class)
public class LabelPapersActivityTest {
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
    public void labelPapersAreListedAndOpenAnExercise() throws Exception {
        // Two papers, ids 11 and 12; the second is the one clicked later.
        server.answer("/android/kaoyan/courses/7/papers", "[{\"id\":11,\"name\":\"Paper 2019\",\"paperMeta\":{\"difficulty\":3.5}},"
                + "{\"id\":12,\"name\":\"Paper 2020\",\"paperMeta\":{\"difficulty\":2}}]");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LabelPapersActivity.class)
                .putExtra("course_id", 7).putExtra("label", "{\"id\":3,\"name\":\"Past papers\"}");
        LabelPapersActivity page = Robolectric.buildActivity(LabelPapersActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Polls up to 300 times, 10 ms apart, until the adapter holds both papers.
        for (int i = 0; i < 300 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The regex keeps only the labelId=N pair, so other query parameters and their order do
        // not matter.
        assertEquals("labelId=3", server.requests("/android/kaoyan/courses/7/papers").get(0).query.replaceAll(".*(labelId=\\d+).*", "$1"));
        // Two papers; a page shorter than 15 is the last, so the load more footer goes.
        assertEquals(2, list.getAdapter().getCount());
        // A ListView creates row views only when laid out. Measuring and laying it out in a 480 by
        // 1600 box makes getChildAt return rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        assertEquals("Paper 2019", ((TextView) list.getChildAt(0).findViewById(R.id.text_title)).getText().toString());

        // Position 1 is paper id 12, so the started question screen's form extra must mention 12.
        // performItemClick returns true only when a click listener handled it.
        assertTrue(list.performItemClick(list.getChildAt(1), 1, 1));
        Intent question = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.kyzz.activity.question.QuestionActivity", question.getComponent().getClassName());
        assertTrue(question.getStringExtra("form").contains("12"));
    }
}

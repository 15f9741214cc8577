/*
 * Opens the sprint papers page with the extras ActivityUtils.toSprintPapers would pass and checks
 * the listed papers and where each tap leads. The papers request uses course 4's path and the
 * sprint item's type 2, and the bar shows the item's name. A paper carrying an exercise starts a
 * screen with that exercise's id; one without starts a fresh form holding the paper's id and the
 * intent's type 6. A sprint extra that is not JSON makes the page finish during setup.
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
import com.vallenix.android.kyzz.ui.bar.BackBar;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * O2 sprint papers (opened by class from the exams screen's sprint item, as
 * {@code ActivityUtils.toSprintPapers} does): the item's papers are asked by its type and listed
 * under its name; a paper with an unfinished exercise resumes it, one without starts a sprint
 * exercise of the sheet type on that paper; an item that does not parse closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SprintPapersActivityTest {
    private static final String PAPERS = "/android/kaoyan/courses/4/sprint/papers";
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

    /**
     * Course 4 and type 6 are fixed, so the valid and the broken sprint item go through the same
     * extras.
     */
    private static Intent intent(String sprint) {
        return new Intent(RuntimeEnvironment.getApplication(), SprintPapersActivity.class)
                .putExtra("course_id", 4).putExtra("type", 6).putExtra("sprint", sprint);
    }

    @Test
    public void sprintPapersAreListedAndOpenTheirExercises() throws Exception {
        // Mock A carries exercise 901, Mock B carries none.
        server.answer(PAPERS, "[{\"paper\":{\"id\":31,\"name\":\"Mock A\",\"exercise\":{\"id\":901,\"status\":0}}},"
                + "{\"paper\":{\"id\":32,\"name\":\"Mock B\"}}]");
        SprintPapersActivity page = Robolectric.buildActivity(SprintPapersActivity.class,
                intent("{\"id\":5,\"name\":\"Last papers\",\"type\":2,\"on\":true}")).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        for (int i = 0; i < 300 && list.getAdapter().getCount() != 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(server.requests(PAPERS).get(0).query.contains("type=2"));
        assertEquals("Last papers", ((BackBar) page.findViewById(R.id.title_bar)).titleView().getText().toString());
        assertEquals("Mock B", ((TextView) list.getAdapter().getView(1, null, list)
                .findViewById(R.id.text_title)).getText().toString());

        // Row 0 is Mock A, so its tap must pass exercise 901 on.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent resume = shadowOf(page).getNextStartedActivity();
        assertEquals(901, resume.getIntExtra("exerciseId", 0));
        // Row 1 is Mock B: its form carries the paper id 32 as sprintId and the intent's type 6.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent fresh = shadowOf(page).getNextStartedActivity();
        String form = fresh.getStringExtra("form");
        assertTrue(form, form.matches(".*\"sprintId\"[^}]*32.*") && form.matches(".*\"type\"[^}]*6.*"));

        // Checked straight after setup: the unparsable item has already made the page finish.
        SprintPapersActivity broken = Robolectric.buildActivity(SprintPapersActivity.class, intent("{not json")).setup().get();
        assertTrue(broken.isFinishing());
    }
}

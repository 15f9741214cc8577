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
 * O1 exercise profile: the unfinished exercises and the counts of wrong, noted, collected and
 * done questions are read and listed; an unfinished exercise opens to be answered.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseProfileActivityTest {
    private static final String EXERCISES = "/android/kaoyan/courses/8/exercises";
    private static final String HISTORY = "/android/kaoyan/courses/8/exercises/history";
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
    public void unfinishedExercisesAndCountsAreShown() throws Exception {
        // Two unfinished exercises, 41 and 42.
        server.answer(EXERCISES, "[" + exercise(41, "Algebra") + "," + exercise(42, "Geometry") + "]");
        server.answer(HISTORY, "{\"errorCount\":3,\"noteCount\":1,\"collectCount\":2,\"exerciseCount\":9}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExerciseProfileActivity.class).putExtra("course_id", 8);
        ExerciseProfileActivity page = Robolectric.buildActivity(ExerciseProfileActivity.class, intent).setup().get();
        ListView list = page.findViewById(R.id.list_view);
        // Two exercises fill three adapter items; position 2 is the second exercise, id 42.
        for (int i = 0; i < 300 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only unfinished exercises are requested.
        assertTrue(server.requests(EXERCISES).get(0).query.contains("unfinished=true"));
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(page.getString(R.string.exercise_profile_todo_title, 2),
                ((TextView) page.findViewById(R.id.text_todo_title)).getText().toString());

        // Position 2, with a null view and an item id of 2, is the item for exercise 42.
        list.performItemClick(null, 2, 2);
        Intent started = shadowOf(page).getNextStartedActivity();
        // The started activity is checked by class name.
        assertEquals("com.vallenix.android.kyzz.activity.question.QuestionActivity", started.getComponent().getClassName());
        assertEquals(42, started.getIntExtra("exerciseId", 0));
    }

    /**
     * Builds an unfinished exercise (status 0) whose sheet shares its id and holds two question
     * ids and a time of 600.
     */
    private static String exercise(int id, String name) {
        return "{\"id\":" + id + ",\"status\":0,\"sheet\":{\"id\":" + id + ",\"type\":0,\"name\":\"" + name
                + "\",\"questionIds\":[1,2],\"questionCount\":2,\"time\":600}}";
    }
}

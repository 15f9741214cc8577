/*
 * Routes /kaoyan/lecture/exercise/31 from a plain activity, builds LectureExerciseActivity from
 * the started intent and checks its list against answered unfinished and finished exercise paths.
 * It polls until the adapter holds at least five items, lays the list out, and reads title, status
 * and header text from rows 1 to 3. The server and Router are set up before the test, and the
 * server is stopped after it.
 */
package com.vallenix.android.ke.lecture.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * A lecture's exercises: /{kePrefix}/lecture/exercise/{lectureId} lists the unfinished
 * exercises, then the finished ones, each group under its count header.
 */
@RunWith(RobolectricTestRunner.class)
public class LectureExerciseActivityTest {
    /**
     * Both answers share this prefix, which ends in a slash; the test appends unfinished or
     * finished.
     */
    private static final String PATH = "/android/kaoyan/v3/my/lectures/31/exercises/";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void unfinishedAndFinishedExercisesAreListedUnderTheirHeaders() throws Exception {
        server.answer(PATH + "unfinished", "{\"code\":1,\"total\":1,\"data\":[{\"title\":\"Reading practice\",\"status\":1}]}");
        server.answer(PATH + "finished", "{\"code\":1,\"total\":1,\"data\":[{\"title\":\"Vocabulary warm-up\",\"status\":2}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/lecture/exercise/31"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        LectureExerciseActivity page = Robolectric.buildActivity(LectureExerciseActivity.class, intent).setup().get();

        RecyclerView list = page.findViewById(R.id.list_view);
        // Waits up to 300 rounds, sleeping 10 ms and running 100 ms of looper time, until the
        // adapter exists and has five items: two headers, two exercises and the end row. The loop
        // does not assert, so a short list fails at the row lookups below.
        for (int i = 0; i < 300 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 5); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // Measure and layout create the rows so findViewHolderForAdapterPosition returns holders;
        // measure(0, 0) passes unspecified specs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);

        // Header, exercise, header, exercise (and the list's end).
        assertEquals("Reading practice", ((TextView) list.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.exercise_title)).getText().toString());
        // Row 3 is the finished exercise, answered with status 2.
        assertEquals("已完成", ((TextView) list.findViewHolderForAdapterPosition(3).itemView
                .findViewById(R.id.exercise_status)).getText().toString());
        // Row 2 is the finished group's header, whose text starts with the same text as that
        // status.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.finish_status)).getText().toString().startsWith("已完成"));
    }
}

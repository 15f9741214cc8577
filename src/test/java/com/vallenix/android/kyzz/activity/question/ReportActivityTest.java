/*
 * Drives ReportActivity under Robolectric against a local API server that is started before each
 * test and stopped after it. Each test first registers answers for the exercise's question types,
 * the exercise itself and, where needed, its report. It then launches the page with course_id and
 * exerciseId extras and idles the main looper until the state it waits for appears. The first test
 * checks the summary text and the solution buttons. The second checks that state saved before the
 * report arrives holds no exercise, and the third that a card image fetched only after the page
 * finished brings up no LotteryCardDialog.
 */
package com.vallenix.android.kyzz.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.lotterycard.LotteryCardDialog;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * O1 report: a submitted exercise's report shows how many answers were right, offers the wrong
 * solutions only when one answer was wrong, and opens all the solutions from the first question.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * Course 9 and exercise 51 in this path are the same numbers the first test passes as the
     * course_id and exerciseId extras, so these answers line up with what the page requests.
     */
    private static final String EXERCISE = "/android/kaoyan/courses/9/exercises/51";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Runs before each test so that a course-set prefix changed by an earlier test does not
        // carry over into the request paths used here.
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportShowsTheRightAnswersAndOpensTheSolutions() throws Exception {
        // One entry for each of the two question ids, 61 and 62, listed in the exercise's sheet
        // below.
        server.answer(EXERCISE + "/questions/types", "[1,1]");
        server.answer(EXERCISE, "{\"id\":51,\"status\":1,\"sheet\":{\"id\":5,\"type\":0,\"name\":\"Algebra\","
                + "\"questionIds\":[61,62],\"questionCount\":2,\"time\":600}}");
        // One of two answers is correct; question 62 has status -1, and that single wrong answer
        // is why the wrong-solution button is expected to be visible.
        server.answer(EXERCISE + "/report", "{\"exerciseId\":51,\"name\":\"Algebra\",\"questionCount\":2,\"correctCount\":1,"
                + "\"answers\":[{\"questionId\":61,\"status\":1},{\"questionId\":62,\"status\":-1}]}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("course_id", 9).putExtra("exerciseId", 51);
        // setup() takes the activity through create, start and resume, so its loading begins
        // before the polling loop.
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        TextView summary = null;
        // Up to 300 rounds of a 10 ms sleep plus a main-looper idle: the sleep lets the HTTP
        // answer arrive and the idle runs whatever the page posted back to the main thread. If the
        // summary is still null after about 3 seconds, the assertion below fails with a
        // NullPointerException.
        for (int i = 0; i < 300 && summary == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            summary = page.findViewById(R.id.text_report_summary);
        }
        // The expected text is the resource formatted with correctCount 1 and questionCount 2 from
        // the report answer.
        assertEquals(page.getString(R.string.kyzz_report_correct_count, 1, 2), summary.getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_wrong_solution).getVisibility());

        page.findViewById(R.id.btn_all_solution).performClick();
        Intent solution = shadowOf(page).getNextStartedActivity();
        assertEquals("com.vallenix.android.kyzz.activity.SolutionActivity", solution.getComponent().getClassName());
        assertEquals(51, solution.getIntExtra("exerciseId", 0));
        // The default of -1 makes a missing mode extra fail here, instead of passing as 0.
        assertEquals(0, solution.getIntExtra("mode", -1));
    }

    @Test
    public void stateIsSavedWhileTheReportIsNotYetThere() throws Exception {
        String exercise = "/android/kaoyan/courses/9/exercises/52";
        server.answer(exercise + "/questions/types", "[1]");
        server.answer(exercise, "{\"id\":52,\"status\":1,\"sheet\":{\"id\":5,\"type\":0,\"name\":\"Algebra\","
                + "\"questionIds\":[61],\"questionCount\":1,\"time\":600}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("course_id", 9).putExtra("exerciseId", 52);
        ActivityController<ReportActivity> controller = Robolectric.buildActivity(ReportActivity.class, intent).setup();
        // Waits only until the report request has been made; no answer is registered for it, so
        // the report never arrives.
        for (int i = 0; i < 300 && server.requests(exercise + "/report").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the exercise came, the report did not: a rotation now saves no half state
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        assertFalse(state.containsKey("exercise"));
    }

    @Test
    public void aLotteryCardIsNotShownAfterTheUserLeftTheReport() throws Exception {
        String exercise = "/android/kaoyan/courses/9/exercises/53";
        server.answer(exercise + "/questions/types", "[1]");
        server.answer(exercise, "{\"id\":53,\"status\":1,\"sheet\":{\"id\":5,\"type\":0,\"name\":\"Algebra\","
                + "\"questionIds\":[61],\"questionCount\":1,\"time\":600}}");
        server.answer(exercise + "/report", "{\"exerciseId\":53,\"name\":\"Algebra\",\"questionCount\":1,\"correctCount\":1,"
                + "\"answers\":[{\"questionId\":61,\"status\":1}],\"lotteryCard\":{\"type\":1,\"imageId\":\"c7\",\"token\":\"t\"}}");
        // A real 3×2 RGB PNG, so the card image request receives bytes that can be decoded as an
        // image.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        server.answer("/android/lottery/cards/c7", png.toByteArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportActivity.class)
                .putExtra("course_id", 9).putExtra("exerciseId", 53).putExtra("from_exercise", true);
        // the card's image is fetched by a task held here until the user has left
        List<Runnable> held = new ArrayList<>();
        // AsyncTasks are now queued in held instead of running, so the image fetch cannot complete
        // while the page is still open.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        ReportActivity page = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && page.findViewById(R.id.text_report_summary) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The page finishes before any held task runs; the executor is then restored so that
        // running the held tasks does not queue them again.
        page.finish();
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one request shows that the image really was fetched after the page finished; the
        // next line checks that this late result opened no card dialog.
        assertEquals(1, server.requests("/android/lottery/cards/c7").size());
        assertFalse(ShadowDialog.getLatestDialog() instanceof LotteryCardDialog);
    }
}

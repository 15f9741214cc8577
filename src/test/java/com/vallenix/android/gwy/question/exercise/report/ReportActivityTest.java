/*
 * Opens the report for exercise 9 through the router and builds whichever ReportActivity subclass
 * it starts. An ApiStandIn server answers the report, exercise, question, solution and keypoint
 * paths. One test checks the report's text, its summary row and the colours of the drawn
 * answer-card cells. It then taps the all-solutions entry and checks that the solutions screen
 * loads keypoints and sources. The other test leaves the report path unanswered and expects the
 * screen to finish.
 */
package com.vallenix.android.gwy.question.exercise.report;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.gwy.question.exercise.solution.ExerciseSolutionActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.Router;

/**
 * Report and solutions: /{tiCourse}/exercise/{id}/report shows the handed-in exercise's score and its answer
 * card (one cell a question, with the legend); "all solutions" opens the solutions, which show each question's
 * keypoint and source. A report that can't be loaded closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    /**
     * The report is fetched from this v2 path; the tests count the requests made to it and inspect
     * them.
     */
    private static final String REPORT = "/android/xingce/exercises/9/report/v2";
    /** The practice's two questions with their correct answers, as solutions carry them. */
    private static final String QUESTIONS = QuestionActivityTest.QUESTIONS
            .replace("]}]},", "]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}},")
            .replace("]}]}]", "]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}]");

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

    /**
     * Routes to the report path, asserts that the started screen is ReportActivity or a subclass,
     * then builds that exact class from the recorded Intent.
     */
    private Activity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/9/report"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        assertTrue(screen.getName(), ReportActivity.class.isAssignableFrom(screen));
        return (Activity) Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Polls up to 300 rounds of 10 ms, about three seconds, and returns silently on timeout, so
     * callers make their assertions afterwards.
     */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void reportShowsTheAnswerCardAndOpensTheSolutions() throws Exception {
        // One of two answers is right: question 11 has status 1 and question 12 has status -1,
        // which the assertions below read as right and wrong.
        server.answer(REPORT, "{\"exerciseId\":9,\"name\":\"Keypoint practice\",\"type\":3,\"correctCount\":1,"
                + "\"questionCount\":2,\"elapsedTime\":40,\"createdTime\":1765800000000,"
                + "\"chapters\":[{\"name\":\"Geography\",\"questionCount\":2}],"
                + "\"answers\":[{\"questionId\":11,\"status\":1},{\"questionId\":12,\"status\":-1}]}");
        server.answer("/android/xingce/exercises/9", "{\"id\":9,\"status\":1,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Keypoint practice\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        server.answer("/android/xingce/pure/solutions", "[{\"id\":11,\"solution\":\"The Yangtze.\",\"source\":\"Drill one\"},"
                + "{\"id\":12,\"solution\":\"Everest.\",\"source\":\"Drill two\"}]");
        // Keypoints come as one list per question, in the order of the question ids.
        server.answer("/android/xingce/solution/keypoints", "[[{\"id\":5,\"name\":\"Rivers\"}],[{\"id\":6,\"name\":\"Mountains\"}]]");
        Activity report = open();
        // Waits for the "答错" text, taken as the sign that the report is drawn.
        waitFor(report, "答错");

        assertNotNull(find(report.getWindow().getDecorView(), "Keypoint practice"));
        assertNotNull(find(report.getWindow().getDecorView(), "1"));
        assertNotNull(find(report.getWindow().getDecorView(), "2"));
        assertNotNull(find(report.getWindow().getDecorView(), "答对"));
        // the summary row counts the right answer as 答对, not as 未答
        ViewGroup status = report.findViewById(R.id.exam_status_container);
        // The summary's second child must begin with "答对", then a line break, then the count 1.
        assertTrue(((TextView) status.getChildAt(1)).getText().toString().startsWith("答对\n1"));
        // Only one report request is made, so loading does not fetch twice.
        assertEquals(1, server.requests(REPORT).size());
        // the answered cells are drawn filled: question 2, answered wrong, red within the card
        RecyclerView card = report.findViewById(R.id.answer_card_recycler_view);
        // The card's last two children are the cells for question 1 and question 2, in that order.
        View wrong = card.getChildAt(card.getChildCount() - 1);
        Bitmap shot = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
        card.draw(new Canvas(shot));
        // Samples a quarter of the way across, in the cell's left half; 0xFFEB5757 is the opaque
        // red expected there.
        assertEquals(0xFFEB5757, shot.getPixel(wrong.getLeft() + wrong.getWidth() / 4, wrong.getTop() + wrong.getHeight() / 2));
        // question 1, answered right (status 1), green across its whole cell, not half filled
        View right = card.getChildAt(card.getChildCount() - 2);
        // Samples three quarters of the way across, in the right half, so a half-filled cell would
        // fail; 0xFF27AE60 is the opaque green expected there.
        assertEquals(0xFF27AE60, shot.getPixel(right.getLeft() + right.getWidth() * 3 / 4, right.getTop() + right.getHeight() / 2));

        clickable(find(report.getWindow().getDecorView(), "全部解析")).performClick();
        // started skips any other screens launched and returns the first ExerciseSolutionActivity
        // or subclass of it.
        Intent intent = started(report, ExerciseSolutionActivity.class);
        assertNotNull(intent);
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        Activity solutions = Robolectric.buildActivity(screen.asSubclass(Activity.class), intent).setup().get();
        waitFor(solutions, "Drill one");
        assertNotNull(find(solutions.getWindow().getDecorView(), "Rivers"));
        assertNotNull(find(solutions.getWindow().getDecorView(), "Drill one"));
        // Solutions are requested for both question ids, comma-joined and URL-encoded.
        assertTrue(server.requests("/android/xingce/pure/solutions").get(0).query.contains("ids=11%2C12"));
        // The solutions screen must still be open after it has loaded.
        assertTrue(!solutions.isFinishing());
    }

    @Test
    public void aReportThatCannotBeLoadedClosesTheScreen() throws Exception {
        // No answer is set for REPORT here, and the server's reply is recorded with code 404,
        // which is checked below.
        Activity report = open();
        // Polls for up to about three seconds until the screen starts finishing.
        for (int i = 0; i < 300 && !report.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(404, server.requests(REPORT).get(0).code);
        assertTrue(report.isFinishing());
    }
}

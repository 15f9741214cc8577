package com.vallenix.android.module.interview_qa.student.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.im.chat.ChatActivity;
import com.vallenix.android.im.chat.ImSdkShadows;
import com.vallenix.android.module.interview_qa.R;
import com.vallenix.android.module.interview_qa.student.correction.StudentCorrectionActivity;
import com.vallenix.android.module.interview_qa.student.teacherList.TeacherListActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ui.RatingBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Interview answers (student): the QA teacher list of a course shows the student's teachers,
 * the correction page shows the teacher's review, and the evaluation page sends the score and comment
 * the student gives the teacher's correction.
 */
@RunWith(RobolectricTestRunner.class)
public class ScoreTeacherActivityTest {
    /**
     * Prefix for the simulate_interviews endpoints; tests append the endpoint path.
     */
    private static final String BASE = "/android/gwyms/v3/";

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
     * Polls every 10 ms, running queued main-looper work each time, and fails with "timed out"
     * after 5000 ms.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Routes from a fresh plain activity and returns the intent it started; the caller checks the
     * target class and builds the activity.
     */
    private static Intent open(String path) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, path));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void teacherListShowsTheStudentsTeachers() throws Exception {
        // Two teacher entries, each with a nested qaTeacher holding userId and name.
        server.answer(BASE + "simulate_interviews/my_qa_teachers", "{\"code\":1,\"data\":["
                + "{\"qaTeacher\":{\"userId\":11,\"name\":\"Teacher Li\"}},{\"qaTeacher\":{\"userId\":12,\"name\":\"Teacher Wu\"}}]}");
        Intent intent = open("/gwyms/interview/qa/teacher/list");
        assertEquals(TeacherListActivity.class.getName(), intent.getComponent().getClassName());

        TeacherListActivity page = Robolectric.buildActivity(TeacherListActivity.class, intent).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        // Without a measure and layout pass the list would have no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        // The item count equals the number of teachers, so there is no header row; position 1 is
        // the second teacher in server order.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Teacher Wu", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void oneTapOnATeacherOpensTheChat() throws Exception {
        // Unlike the list test, this one resets ImSdkShadows and answers the IM signature endpoint
        // before the chat hand-off.
        ImSdkShadows.reset();
        server.answer("/im/android/signature", "{\"code\":1,\"data\":{\"identifier\":\"u7\",\"sig\":\"s1\"}}");
        server.answer(BASE + "simulate_interviews/my_qa_teachers", "{\"code\":1,\"data\":["
                + "{\"qaTeacher\":{\"userId\":11,\"name\":\"Teacher Li\"}},{\"qaTeacher\":{\"userId\":12,\"name\":\"Teacher Wu\"}}]}");
        TeacherListActivity page = Robolectric.buildActivity(TeacherListActivity.class,
                open("/gwyms/interview/qa/teacher/list")).setup().get();
        RecyclerView list = page.findViewById(R.id.recycler_view);
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);

        list.getChildAt(1).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity on the
        // next line can still read it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(ChatActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void evaluationSendsTheScoreAndCommentOnceAScoreIsGiven() throws Exception {
        String submit = BASE + "simulate_interviews/exercise_correction_comment";
        server.answer(submit, "{\"code\":1,\"data\":true}");
        // The route's exerciseId=5 reappears in the sent body as exercise_id=5.
        Intent intent = open("/gwyms/interview/qa/evaluate?exerciseId=5");
        assertEquals(ScoreTeacherActivity.class.getName(), intent.getComponent().getClassName());
        ScoreTeacherActivity page = Robolectric.buildActivity(ScoreTeacherActivity.class, intent).setup().get();
        View submitBtn = page.findViewById(R.id.submit_btn);
        RatingBar stars = page.findViewById(R.id.score_bar);

        // No score yet: nothing is sent.
        submitBtn.performClick();
        // Runs any work the click posted before the empty check, so an asynchronous send would
        // still be caught.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests(submit).isEmpty());

        stars.setScore(4);
        ((EditText) page.findViewById(R.id.input)).setText("Clear advice");
        // The score label updates as soon as setScore(4) is called, before anything is submitted.
        assertEquals("4", ((TextView) page.findViewById(R.id.evaluate_score)).getText().toString());
        submitBtn.performClick();

        waitFor(() -> !server.requests(submit).isEmpty());
        ApiStandIn.Recorded sent = server.requests(submit).get(0);
        assertEquals("POST", sent.method);
        // A form-encoded body in which the space in the comment is sent as %20.
        assertEquals("exercise_id=5&score=4&comment=Clear%20advice", sent.body);
        waitFor(page::isFinishing);
        // After the server answers true, the page finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void correctionPageShowsTheTeacherReview() throws Exception {
        // answerFiles serves this test's answers from the files in that resource folder.
        server.answerFiles(Paths.get("src/test/resources/start/interview-correct"));
        Intent intent = open("/gwyms/interview/qa/student/correction?exerciseId=5");
        assertEquals(StudentCorrectionActivity.class.getName(), intent.getComponent().getClassName());
        StudentCorrectionActivity page = Robolectric.buildActivity(StudentCorrectionActivity.class, intent).setup().get();

        // Question one's page: the answer video, then the teacher's review.
        waitFor(() -> page.findViewById(R.id.correction_comment) != null);
        assertEquals(View.VISIBLE, page.findViewById(R.id.video).getVisibility());
        assertEquals("A clear opening; give one more example from your own work.",
                ((TextView) page.findViewById(R.id.correction_comment)).getText().toString());
    }
}

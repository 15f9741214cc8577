/*
 * Checks that on the mock exam enrolment page an enrolled exam's position text is clickable and a
 * running exam's is not. setUp loads the answers in the start/mkds-enroll resource folder. The
 * test then adds its own enrol list and status list, opens the page through Router, and pumps the
 * looper until both exams' positions show.
 */
package com.vallenix.android.gwy.mkds.enroll;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Mock exam enrolment: /{tiCourse}/mkds/home lists the exams (answers in start/mkds-enroll); an exam's chosen
 * position can be changed only while enrolled, not once the exam is running.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollActivityTest {
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // Loads answers from the files in the start/mkds-enroll test resource folder; getResource
        // returns null if that folder is not on the test classpath.
        server.answerFiles(Paths.get(EnrollActivityTest.class.getResource("/start/mkds-enroll").toURI()));
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void positionIsLockedOnceTheExamRuns() throws Exception {
        // Exam 5 has status 11 and the position Tax clerk; exam 6 has status 13 and the position
        // Court clerk.
        server.answer("/api/xingce/jams/enrollList", "{\"jamDesc\":\"Sit one.\",\"metaVOs\":["
                + exam(5, 11, "Tax clerk") + "," + exam(6, 13, "Court clerk") + "]}");
        // Both exams are in the running list, each with an s equal to its status.
        server.answer("/api/xingce/jams/v3/jamList", "{\"dv\":2,\"gdv\":2,\"jv\":1,\"running\":["
                + "{\"id\":5,\"s\":11,\"pd\":1,\"dt\":3600000},{\"id\":6,\"s\":13,\"pd\":1,\"dt\":3600000}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The result of open() is not asserted in this test.
        Router.getInstance().open(from, "/xingce/mkds/home");
        Intent intent = shadowOf(from).getNextStartedActivity();
        EnrollActivity page = Robolectric.buildActivity(EnrollActivity.class, intent).setup().get();
        // Waits for the second exam's position to appear, by which point both rows are built.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "Court clerk") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        TextView enrolled = find(page.getWindow().getDecorView(), "Tax clerk");
        TextView running = find(page.getWindow().getDecorView(), "Court clerk");
        // Exam 5 (status 11) keeps its position clickable, while exam 6 (status 13) does not.
        assertTrue(enrolled.isClickable());
        assertFalse(running.isClickable());
    }

    /**
     * Builds one enrol-list entry with enrollMode 2 and a single position; for example, exam(5,
     * 11, "Tax clerk") gives the subject Mock 5.
     */
    private static String exam(int id, int status, String position) {
        return "{\"jamId\":" + id + ",\"subject\":\"Mock " + id + "\",\"enrollMode\":2,\"status\":" + status
                + ",\"jamEnrollPositionVO\":{\"metas\":[{\"positionName\":\"" + position + "\"}]}}";
    }
}

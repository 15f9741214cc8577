/*
 * Follows a lesson with an online report from the common analysis page into
 * ObjectiveManualReportActivity and checks its keypoint tabs. The test answers the course list,
 * one lesson, and a detail with hasOnlineReport set. It also answers the report entry with two
 * level-1 keypoints, the first holding two level-2 keypoints and the second none. It finds the
 * report entry by its string resource, clicks it, builds the report page from the started intent
 * and waits for a level-2 name to render. The server and Router are set up fresh for each test.
 */
package com.vallenix.android.gwy.mkjxk.report.objective;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.gwy.mkjxk.R;
import com.vallenix.android.gwy.mkjxk.analysis.JamAnalysisForCommonActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

/**
 * Analysis course: a lesson with an online report opens the objective report from the lesson
 * page; the report shows one tab per level-1 keypoint with its level-2 keypoints.
 */
@RunWith(RobolectricTestRunner.class)
public class ObjectiveManualReportActivityTest {
    private static final String HOST = "/jamanalysis/android/jam_analysis/";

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
     * Polls up to 300 × 10 ms for the text, idling the main looper; on timeout it just returns and
     * the next assertion fails.
     */
    private static void waitFor(Activity page, String text) throws InterruptedException {
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), text) == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theLessonsReportOpensWithItsKeypoints() throws Exception {
        server.answer(HOST + "list", "{\"code\":1,\"data\":[{\"id\":3,\"title\":\"National mock analysis\"}]}");
        server.answer(HOST + "lessons", "{\"code\":1,\"data\":["
                + "{\"jamAnalysisId\":3,\"userJamAnalysisLessonId\":31,\"subject\":{\"title\":\"Verbal\"},\"teacher\":{\"name\":\"Li\"}}]}");
        // hasOnlineReport true with onlineReportType 1 is what this lesson carries for the report
        // entry; jamInfo supplies the mock title, jamId and prefix.
        server.answer(HOST + "lesson/detail", "{\"code\":1,\"data\":{\"userJamAnalysisLessonId\":31,"
                + "\"hasOnlineReport\":true,\"onlineReportType\":1,\"teacher\":{\"name\":\"Li\"},"
                + "\"jamInfo\":{\"title\":\"National mock\",\"jamAnalysisId\":3,\"jamId\":7,\"tikuPrefix\":\"xingce\"}}}");
        // The second level-1 keypoint has an empty level-2 list, and it is still checked to
        // appear.
        server.answer(HOST + "online_report/entry", "{\"code\":1,\"data\":["
                + "{\"keypointLevel1\":{\"keypointId\":1,\"keypointName\":\"Verbal reasoning\"},"
                + "\"keyPointLevel2s\":[{\"keypointId\":11,\"keypointName\":\"Fill in words\"},{\"keypointId\":12,\"keypointName\":\"Reading\"}]},"
                + "{\"keypointLevel1\":{\"keypointId\":2,\"keypointName\":\"Quantity\"},\"keyPointLevel2s\":[]}]}");

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/mkds/jamAnalysis"));
        JamAnalysisForCommonActivity lesson = Robolectric.buildActivity(JamAnalysisForCommonActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The entry text is read from the module's resources, so the test follows the resource's
        // wording and locale.
        String entry = lesson.getString(R.string.mkds_analysis_report);
        waitFor(lesson, entry);
        clickable(find(lesson.getWindow().getDecorView(), entry)).performClick();
        Intent intent = shadowOf(lesson).getNextStartedActivity();
        assertEquals(ObjectiveManualReportActivity.class.getName(), intent.getComponent().getClassName());

        ObjectiveManualReportActivity page = Robolectric.buildActivity(ObjectiveManualReportActivity.class, intent).setup().get();
        // Once a level-2 name is on screen, the entry answer has arrived and the first tab has
        // rendered.
        waitFor(page, "Fill in words");
        View root = page.getWindow().getDecorView();
        assertNotNull(find(root, "Reading"));
        // The heading is the formatted resource filled with the mock title from jamInfo, "National
        // mock".
        assertNotNull(find(root, page.getString(R.string.mkds_jam_report_dot, "National mock")));
        assertEquals(View.VISIBLE, root.findViewById(R.id.tab_layout).getVisibility());
        assertNotNull(find(root, "Quantity"));
        // The entry request must begin with user_lesson_id=31, the lesson id from the detail.
        assertTrue(server.requests(HOST + "online_report/entry").get(0).query.matches("user_lesson_id=31(&.*)?"));
    }
}

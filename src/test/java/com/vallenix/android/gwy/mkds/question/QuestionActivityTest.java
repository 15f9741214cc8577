/*
 * Sits a running mock exam and checks what happens when it is handed in here or elsewhere. Each
 * test primes the status list, exam, sheet, questions, saved answers and save path for exam 3,
 * opens /xingce/mkds/3/question through Router, and pumps the main looper until the two-question
 * paper shows. The first test answers both questions, submits from the answer card, and expects
 * the saved answers, one submit and a launch of the history page. The second switches the status
 * answer to s 22 and, after a pause and resume, expects the submitted notice. The helpers come
 * from a test class with this same simple name, so that class is written out in full.
 */
package com.vallenix.android.gwy.mkds.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

/**
 * Mock exam: /{tiCourse}/mkds/{mkdsId}/question loads the running exam's status, paper and
 * questions, and hands the answers in from the answer card, then shows
 * the exam history.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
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
    public void runningExamIsSatAndHandedIn() throws Exception {
        // The running list holds exam 4 as well as exam 3.
        server.answer("/api/xingce/jams/v3/jamList", "{\"dv\":2,\"jv\":1,"
                + "\"running\":[{\"id\":4,\"s\":20,\"pd\":1,\"dt\":3000000},{\"id\":3,\"s\":20,\"pd\":1,\"dt\":3600000}]}");
        server.answer("/api/xingce/jams/cdn/3/1/v3/1", "{\"id\":3,\"duration\":7200000,\"subject\":\"National mock\"}");
        // The sheet has questions 11 and 12 in one unnamed chapter of two.
        server.answer("/api/xingce/jams/cdn/sheets/3/1/2", "{\"id\":1,\"name\":\"National mock\","
                + "\"questionIds\":[11,12],\"chapters\":[{\"name\":\"\",\"questionCount\":2}]}");
        server.answer("/api/xingce/jams/cdn/uni/questions/3/1/2", "{\"questions\":"
                + com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS + "}");
        // No saved answers, so the paper starts blank.
        server.answer("/api/xingce/jams/3/userAnswers", "[]");
        // Empty replies for save and submit; only their recorded requests are inspected.
        server.answer("/api/xingce/async/jams/3/exercise/update", "");
        server.answer("/api/xingce/jams/3/exercise/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/mkds/3/question"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Waits for the text /2, which appears once the two-question paper is shown.
        for (int i = 0; i < 300 && find(page.getWindow().getDecorView(), "/2") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The status lookup must ask for exam 3 as its first query parameter.
        assertTrue(server.requests("/api/xingce/jams/v3/jamList").get(0).query.startsWith("jamIds=3&"));
        assertTrue(find(page.getWindow().getDecorView(), "National mock") != null);

        List<TextView> a = new ArrayList<>();
        // Collects every TextView whose text is A; indexes 0 and 1 are taken as the A options of
        // questions 11 and 12.
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect(page.getWindow().getDecorView(), "A", a);
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(a.get(0)).performClick();
        com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable(a.get(1)).performClick();
        // Opens the answer card and pumps the looper for a fixed 1 s before submit is pressed.
        page.findViewById(R.id.question_bar_answercard).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With both questions answered, submit is expected to go through with no confirm step.
        page.findViewById(R.id.answer_card_submit).performClick();
        for (int i = 0; i < 300 && server.requests("/api/xingce/jams/3/exercise/submit").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first save request must already carry both answers.
        String body = server.requests("/api/xingce/async/jams/3/exercise/update").get(0).body;
        assertTrue(body, body.contains("\"questionId\":11") && body.contains("\"questionId\":12"));
        // Exactly one submit request.
        assertEquals(1, server.requests("/api/xingce/jams/3/exercise/submit").size());
        Intent history = null;
        // The history launch can come after the submit reply is handled, so started is polled on
        // each round.
        for (int i = 0; i < 300 && history == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            history = com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest
                    .started(page, com.vallenix.android.gwy.mkds.history.HistoryActivity.class);
        }
        assertTrue(history != null);
    }

    @Test
    public void anExamHandedInElsewhereShowsTheSubmittedNoticeOnReturn() throws Exception {
        // Only exam 3 is running, with s 20 as in the first test.
        server.answer("/api/xingce/jams/v3/jamList", "{\"dv\":2,\"jv\":1,"
                + "\"running\":[{\"id\":3,\"s\":20,\"pd\":1,\"dt\":3600000}]}");
        server.answer("/api/xingce/jams/cdn/3/1/v3/1", "{\"id\":3,\"duration\":7200000,\"subject\":\"National mock\"}");
        server.answer("/api/xingce/jams/cdn/sheets/3/1/2", "{\"id\":1,\"name\":\"National mock\","
                + "\"questionIds\":[11,12],\"chapters\":[{\"name\":\"\",\"questionCount\":2}]}");
        server.answer("/api/xingce/jams/cdn/uni/questions/3/1/2", "{\"questions\":"
                + com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS + "}");
        server.answer("/api/xingce/jams/3/userAnswers", "[]");
        server.answer("/api/xingce/async/jams/3/exercise/update", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/mkds/3/question"));
        // The controller is kept so the page can be paused and resumed later.
        ActivityController<QuestionActivity> controller = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        for (int i = 0; i < 300 && find(controller.get().getWindow().getDecorView(), "/2") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The exam is handed in on another device while the user is away from the page.
        server.answer("/api/xingce/jams/v3/jamList", "{\"dv\":2,\"jv\":1,"
                + "\"running\":[{\"id\":3,\"s\":22,\"pd\":1,\"dt\":3600000}]}");
        // After the resume, the page is expected to look up the status again and find s 22 instead
        // of 20.
        controller.pause().resume();
        Dialog notice = null;
        // getLatestDialog may first return some other dialog, so it is polled until the latest one
        // holds the notice text.
        for (int i = 0; i < 300 && notice == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && find(latest.getWindow().getDecorView(), "已提交，请等待生成模考报告") != null) {
                notice = latest;
            }
        }
        // The notice must still be showing, not merely created.
        assertTrue(notice != null && notice.isShowing());
    }
}

/*
 * Robolectric tests of EnglishMkdsSolutionActivity against a local HTTP server that gives canned
 * replies and records every request. The exam list reports nothing running, so the screen goes on
 * to read the exam, its paper, the user's answers and the report. It then loads the questions and
 * their solutions. open() varies the paper's sheet type. Type 2 keeps the English solution screen,
 * and type 0 makes it start KaoyanSolutionActivity and finish.
 */
package com.vallenix.android.module.kaoyan.english.mkds.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * English mock exam solutions: /{tiCourse:kyyy\d+}/mkds/{mkdsId}/solution reads the exam's status, its paper,
 * the user's answers and the exam report, then shows each question with its right answer; a paper of another kind
 * is handed to the kaoyan solution screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishMkdsSolutionActivityTest {
    private static final String MATERIAL = "\"material\":{\"id\":5,\"content\":\"[p]Rivers shape valleys.[/p]\"}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // An empty running list means the exam is over, which lets its solutions be shown.
        server.answer("/api/kyyy1/jams/v3/jamList", "{\"dv\":2,\"jv\":1,\"running\":[]}");
        server.answer("/api/kyyy1/jams/cdn/3/1/v3/1", "{\"id\":3,\"duration\":7200000,\"subject\":\"English mock\"}");
        server.answer("/api/kyyy1/jams/3/userAnswers", "[]");
        // An empty questionAnalyses list is enough for the report step to finish.
        server.answer("/android/kyyy1/jams/3/report", "{\"code\":1,\"data\":{\"questionAnalyses\":[]}}");
        server.answer("/android/kyyy1/questions", "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"1\"}}]");
        server.answer("/android/kyyy1/pure/solutions", "[{\"id\":11,\"solution\":\"Rivers.\"},{\"id\":12,\"solution\":\"Sand.\"}]");
        server.answer("/android/kyyy1/solution/keypoints", "[[],[]]");
        server.answer("/android/kyyy1/collects", "[]");
        server.answer("/android/kyyy1/question/meta", "[]");
        // No notes, so the page shows only questions and answers.
        server.answer("/android/kyyy1/notes", "[]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 500 polls, 10 ms apart with the main looper idled each time, about 5 seconds; a
     * timeout returns silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The sheet reply is registered per call so each test can pick the paper's type before the
     * screen loads it.
     */
    private EnglishMkdsSolutionActivity open(int sheetType) {
        server.answer("/api/kyyy1/jams/cdn/sheets/3/1/2", "{\"id\":1,\"type\":" + sheetType + ",\"name\":\"English mock\","
                + "\"questionIds\":[11,12],\"chapters\":[{\"name\":\"Reading\",\"questionCount\":2}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The route carries provinceId=1 in its query.
        assertTrue(Router.getInstance().open(from, "/kyyy1/mkds/3/solution?provinceId=1"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishMkdsSolutionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EnglishMkdsSolutionActivity.class, intent).setup().get();
    }

    @Test
    public void eachQuestionOfTheExamShowsItsRightAnswer() throws Exception {
        // Sheet type 2 keeps the English solutions; labels A and B come from the correct choices 0
        // and 1.
        View root = open(2).getWindow().getDecorView();
        waitFor(() -> QuestionActivityTest.find(root, "正确答案：B") != null);

        assertNotNull(QuestionActivityTest.find(root, "正确答案：A"));
        assertNotNull(QuestionActivityTest.find(root, "正确答案：B"));
        // The user's answers are read exactly once.
        assertEquals(1, server.requests("/api/kyyy1/jams/3/userAnswers").size());
        assertTrue(server.requests("/android/kyyy1/pure/solutions").get(0).query.contains("11"));
    }

    @Test
    public void aPaperOfAnotherKindOpensTheKaoyanSolutions() throws Exception {
        // Sheet type 0 is a paper of another kind, which is passed on to another screen.
        EnglishMkdsSolutionActivity page = open(0);
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        Intent next = shadowOf(page).getNextStartedActivity();
        // The screen that takes over is named by its class string.
        assertEquals("com.vallenix.android.module.kaoyan.statistics.KaoyanSolutionActivity", next.getComponent().getClassName());
    }
}

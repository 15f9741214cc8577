/*
 * Robolectric tests of EnglishMkdsQuestionActivity against a local HTTP server that gives canned
 * replies and records every request. The screen first reads the exam list to learn whether exam 3
 * is running. Only then does it fetch the paper and its questions. Questions sharing a material
 * form one suite, and a chosen option is uploaded with the exam's answers when the screen pauses.
 * open() sets which exam id the list reports as running, so one test goes ahead and the other ends
 * before any questions are fetched.
 */
package com.vallenix.android.module.kaoyan.english.mkds.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.network.standin.ApiStandIn;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import unnamed.Router;

/**
 * English mock exam: /{tiCourse:kyyy\d+}/mkds/{mkdsId}/question reads the running exam's status, then its
 * paper and its English questions; questions sharing a material are one suite (one tab each) and the option chosen
 * is sent with the exam's answers. An exam no longer running closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishMkdsQuestionActivityTest {
    /**
     * Both questions share this material id, which groups them into one suite.
     */
    private static final String MATERIAL = "\"material\":{\"id\":5,\"content\":\"[p]Rivers shape valleys.[/p]\"}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The exam and paper replies come from paths outside /android, and the screen must find
        // them there.
        server.answer("/api/kyyy1/jams/cdn/3/1/v3/1", "{\"id\":3,\"duration\":7200000,\"subject\":\"English mock\"}");
        server.answer("/api/kyyy1/jams/cdn/sheets/3/1/2", "{\"id\":1,\"name\":\"English mock\","
                + "\"questionIds\":[11,12],\"chapters\":[{\"name\":\"\",\"questionCount\":2}]}");
        server.answer("/kaoyan/android/kyyy1/jams/cdn/questions/3/1/2",
                "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}]},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}]}]");
        // An empty answer list means the user has chosen nothing yet.
        server.answer("/api/kyyy1/jams/3/userAnswers", "[]");
        server.answer("/api/kyyy1/async/jams/3/exercise/update", "");
        server.answer("/android/kyyy1/question/customExerciseModuleDesc", "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Up to 300 polls of 10 ms each with a looper idle after every sleep, about 3 seconds; a
     * timeout returns silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The running list holds one entry with the given id; only 3 matches the exam in the route, so
     * any other value means the exam is not running.
     */
    private ActivityController<EnglishMkdsQuestionActivity> open(int runningId) throws Exception {
        server.answer("/api/kyyy1/jams/v3/jamList", "{\"dv\":2,\"jv\":1,"
                + "\"running\":[{\"id\":" + runningId + ",\"s\":20,\"pd\":1,\"dt\":3600000}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/mkds/3/question"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishMkdsQuestionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EnglishMkdsQuestionActivity.class, intent).setup();
    }

    @Test
    public void theSuiteShowsItsQuestionsAndTheChoiceIsSent() throws Exception {
        ActivityController<EnglishMkdsQuestionActivity> screen = open(3);
        EnglishMkdsQuestionActivity page = screen.get();
        waitFor(() -> QuestionActivityTest.find(page.getWindow().getDecorView(), "2题") != null);

        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "1题"));
        // The status request must ask about exam 3 by its jamIds query.
        assertTrue(server.requests("/api/kyyy1/jams/v3/jamList").get(0).query.startsWith("jamIds=3"));
        // Exactly one questions request shows the questions are fetched once, not again per tab.
        assertEquals(1, server.requests("/kaoyan/android/kyyy1/jams/cdn/questions/3/1/2").size());

        List<TextView> b = new ArrayList<>();
        QuestionActivityTest.collect(page.getWindow().getDecorView(), "B", b);
        // Options count from 0, so the first B label (question 11's) is sent as choice "1".
        QuestionActivityTest.clickable(b.get(0)).performClick();
        // Answers are sent in batches; leaving the screen sends what is pending.
        screen.pause();
        waitFor(() -> !server.requests("/api/kyyy1/async/jams/3/exercise/update").isEmpty());
        String body = server.requests("/api/kyyy1/async/jams/3/exercise/update").get(0).body;
        assertTrue(body, body.contains("\"questionId\":11") && body.contains("\"choice\":\"1\""));
    }

    @Test
    public void anExamNoLongerRunningClosesTheScreen() throws Exception {
        // Running id 4 does not match exam 3, so the screen treats the exam as no longer running.
        EnglishMkdsQuestionActivity page = open(4).get();
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        // The screen closes before asking for the questions.
        assertTrue(server.requests("/kaoyan/android/kyyy1/jams/cdn/questions/3/1/2").isEmpty());
    }
}

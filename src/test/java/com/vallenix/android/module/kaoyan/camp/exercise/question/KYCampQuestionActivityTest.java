/*
 * Opens a camp exercise through the Router and checks it against a local ApiStandIn server. The
 * exercise answer names a sheet with question ids 11 and 12, the questions come from
 * QuestionActivityTest.QUESTIONS, and the incr path is answered empty. The test waits for the
 * question counter and checks the ids in the query. It then taps the first B option and pauses the
 * screen through its controller. The sent body must carry question 11 with choice 1.
 */
package com.vallenix.android.module.kaoyan.camp.exercise.question;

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

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.Router;

/**
 * Camp questions: /{tiCourse}/camp/exercise/{id} loads the camp's exercise and its questions, pages through
 * them and sends the option chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class KYCampQuestionActivityTest {
    /**
     * Path prefix for the kaoyan course that the route below opens; every answered and looked-up
     * path starts with it.
     */
    private static final String BASE = "/android/kaoyan";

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

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 1000 rounds of a 10 ms sleep plus a looper idle, about ten seconds, before giving
        // up without failing.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void campExerciseShowsItsQuestionsAndSendsTheChoice() throws Exception {
        // The exercise answer has status 0 and a sheet of type 3; its questionIds list decides
        // which ids the questions request asks for.
        server.answer(BASE + "/exercises/77", "{\"id\":77,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Camp day 1\",\"questionIds\":[11,12]}}");
        server.answer(BASE + "/questions", QuestionActivityTest.QUESTIONS);
        // Answered with an empty body so the answer send gets a reply without content.
        server.answer(BASE + "/async/exercises/77/incr", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/camp/exercise/77"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(KYCampQuestionActivity.class.getName(), intent.getComponent().getClassName());
        // The controller is kept so that pause() can be driven later, after the choice is made.
        ActivityController<KYCampQuestionActivity> screen = Robolectric.buildActivity(KYCampQuestionActivity.class, intent).setup();
        KYCampQuestionActivity page = screen.get();
        // The /2 part of the page counter appears once both questions have loaded.
        waitFor(() -> QuestionActivityTest.find(page.getWindow().getDecorView(), "/2") != null);

        // two questions to page through
        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "/2"));
        // ids=11%2C12 is 11,12 with the comma URL-encoded.
        assertTrue(server.requests(BASE + "/questions").get(0).query.contains("ids=11%2C12"));

        List<TextView> b = new ArrayList<>();
        // collect gathers every TextView reading B; the first match is taken, and the body check
        // for question 11 depends on it belonging to the question shown first.
        QuestionActivityTest.collect(page.getWindow().getDecorView(), "B", b);
        QuestionActivityTest.clickable(b.get(0)).performClick();
        // Answers are sent in batches; leaving the screen sends what is pending.
        screen.pause();
        // Waits only until an incr request has been recorded; its body is checked afterwards.
        waitFor(() -> !server.requests(BASE + "/async/exercises/77/incr").isEmpty());
        String body = server.requests(BASE + "/async/exercises/77/incr").get(0).body;
        // Choices are sent as zero-based option indexes, so B is "1" (A would be "0").
        assertTrue(body, body.contains("\"questionId\":11") && body.contains("\"choice\":\"1\""));
    }
}

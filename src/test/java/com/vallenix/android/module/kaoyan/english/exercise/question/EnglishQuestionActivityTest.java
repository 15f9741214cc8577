/*
 * Robolectric tests that drive the English practice screen through the router against a local HTTP
 * server that gives canned replies and records every request. Each test registers the replies it
 * needs, opens the route from a plain Activity and builds EnglishQuestionActivity from the Intent
 * that results. It then polls the main looper until the expected views appear. setUp registers
 * replies common to all tests, and the exercise reply is registered per test so its status or
 * sheet type can vary. Checks then look at the view tree, dialogs and the recorded request queries
 * and bodies.
 */
package com.vallenix.android.module.kaoyan.english.exercise.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * English practice: /{tiCourse:kyyy\d+}/exercise/{id} loads the exercise and its questions, shows the
 * questions that share a material as one suite (one tab each) and sends the option chosen; an exercise already
 * handed in offers its report instead.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishQuestionActivityTest {
    /**
     * Path prefix of every exercise endpoint the screen calls; the route itself is opened as
     * /kyyy1/... without it.
     */
    private static final String BASE = "/android/kyyy1";
    /**
     * Both questions carry this same material id, which is what makes them one suite shown as two
     * tabs.
     */
    private static final String MATERIAL = "\"material\":{\"id\":5,\"content\":\"[p]Rivers shape valleys.[/p]\"}";

    /**
     * A fresh server is started for each test in setUp and stopped in tearDown, so recorded
     * requests never leak between tests.
     */
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The questions reply is the same for every test here, while the exercise reply is left to
        // open() or to the test itself.
        server.answer(BASE + "/questions", "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}]},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}]}]");
        server.answer(BASE + "/question/customExerciseModuleDesc", "{}");
        // An empty reply to the answer upload lets the send succeed, and its recorded body is what
        // the choice checks read.
        server.answer(BASE + "/async/exercises/123/incr", "");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls up to 300 times, sleeping 10 ms and then running the main looper each time, so it
     * gives up after roughly 3 seconds plus idle time; it returns silently on timeout, and the
     * assertion that follows reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            // Idling runs the tasks that network callbacks posted to the main thread; without it
            // the screen would never see its replies.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * status 0 opens an exercise still in progress; status 1 is handed in and leads to the report
     * offer.
     */
    private ActivityController<EnglishQuestionActivity> open(int status) throws Exception {
        server.answer(BASE + "/exercises/123", "{\"id\":123,\"status\":" + status + ","
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Reading\",\"questionIds\":[11,12]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // assertTrue fails the test at once if the router does not match the path, instead of a
        // later null Intent.
        assertTrue(Router.getInstance().open(from, "/kyyy1/exercise/123"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishQuestionActivity.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so loading has begun when
        // this returns.
        return Robolectric.buildActivity(EnglishQuestionActivity.class, intent).setup();
    }

    @Test
    public void theSuiteShowsItsQuestionsAndTheChoiceIsSent() throws Exception {
        ActivityController<EnglishQuestionActivity> screen = open(0);
        EnglishQuestionActivity page = screen.get();
        // The second tab's label appears only once the exercise and both questions are loaded and
        // grouped.
        waitFor(() -> QuestionActivityTest.find(page.getWindow().getDecorView(), "2题") != null);

        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "1题"));
        // %2C is the URL-encoded comma, so both sheet ids 11 and 12 go out in one questions
        // request.
        assertTrue(server.requests(BASE + "/questions").get(0).query.contains("ids=11%2C12"));
        // A first-time user is shown the guides in turn: the drag bar's, then, after a tap, the fold's.
        String drag = page.getString(com.vallenix.android.module.kaoyan.english.exercise.R.string.kaoyan_english_exercise_guide_drag);
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && QuestionActivityTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), drag) != null);
        Dialog guide = ShadowDialog.getLatestDialog();
        QuestionActivityTest.clickable(QuestionActivityTest.find(guide.getWindow().getDecorView(), drag)).performClick();
        assertNotNull(QuestionActivityTest.find(guide.getWindow().getDecorView(),
                page.getString(com.vallenix.android.module.kaoyan.english.exercise.R.string.kaoyan_english_exercise_guide_collapse)));

        // Options count from 0, so B, the first such label (question 11's), is choice "1",
        // matching the body check below.
        List<TextView> b = new ArrayList<>();
        QuestionActivityTest.collect(page.getWindow().getDecorView(), "B", b);
        QuestionActivityTest.clickable(b.get(0)).performClick();
        // Answers are sent in batches; leaving the screen sends what is pending.
        screen.pause();
        waitFor(() -> !server.requests(BASE + "/async/exercises/123/incr").isEmpty());
        String body = server.requests(BASE + "/async/exercises/123/incr").get(0).body;
        // The body is passed as the message so a failing check prints what was actually sent.
        assertTrue(body, body.contains("\"questionId\":11") && body.contains("\"choice\":\"1\""));
    }

    @Test
    public void theCardsLastRowAndHandInBothRead() throws Exception {
        EnglishQuestionActivity page = open(0).get();
        View root = page.getWindow().getDecorView();
        waitFor(() -> QuestionActivityTest.find(root, "2题") != null);
        // Opens the answer card from the bar.
        QuestionActivityTest.clickable(QuestionActivityTest.find(root, "Card")).performClick();
        // The bar's card (the pager's last page has one too, its title hidden) is the one whose close shows.
        List<TextView> close = new ArrayList<>();
        // The list is cleared on each poll so hidden views from an earlier pass don't count; only
        // a visible close label ends the wait.
        waitFor(() -> {
            close.clear();
            QuestionActivityTest.collect(root, "close", close);
            close.removeIf(view -> !view.isShown());
            return !close.isEmpty();
        });
        // Two levels above the visible close label is the card itself, so the lookups below stay
        // inside the bar's card and not the pager's copy.
        View card = (View) close.get(0).getParent().getParent();
        RecyclerView grid = card.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_recycler);
        // The grid's adapter is set after loading, so cells exist only once this wait ends.
        waitFor(() -> grid.getAdapter() != null);
        // A fixed 1080 by 1920 EXACTLY measure and layout give every view real positions before
        // they are compared.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        TextView handIn = card.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_submit);
        View lastCell = grid.getChildAt(grid.getChildCount() - 1);
        // The last cell's bottom, shifted by the grid's top, must not reach below the hand-in
        // button's top, so the last row is not hidden under it.
        assertTrue(grid.getTop() + lastCell.getBottom() <= handIn.getTop());
        // The word is white on the navy button.
        assertEquals(Color.WHITE, handIn.getCurrentTextColor());
    }

    /**
     * Returns null while no dialog exists yet, so waitFor can poll it without a null pointer.
     */
    private static TextView reportOffer() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null : QuestionActivityTest.find(dialog.getWindow().getDecorView(), "试卷已提交，查看报告");
    }

    @Test
    public void anExerciseHandedInOffersItsReport() throws Exception {
        // Status 1 marks the exercise as handed in.
        EnglishQuestionActivity page = open(1).get();
        waitFor(() -> reportOffer() != null);

        assertNotNull(reportOffer());
        // No first-tab label means the questions were not shown alongside the offer.
        assertEquals(null, QuestionActivityTest.find(page.getWindow().getDecorView(), "1题"));
    }

    @Test
    public void anExerciseOfAnotherScreenClosesThisOneWhenQuittingIsForbidden() throws Exception {
        // a sheet type this screen leaves to another one
        server.answer(BASE + "/exercises/123", "{\"id\":123,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":5,\"name\":\"Reading\",\"questionIds\":[11,12]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The forbiddenQuit=true query is what makes a sheet of another type close this screen;
        // type 5 above is that other type.
        assertTrue(Router.getInstance().open(from, "/kyyy1/exercise/123?forbiddenQuit=true"));
        EnglishQuestionActivity page = Robolectric.buildActivity(EnglishQuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the screen finishes itself after reading the exercise.
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
    }

    @Test
    public void aNewExerciseIsCreatedFromTheDefaultFormAndShown() throws Exception {
        // Only a POST to /exercises gets this reply, which is the exercise the screen then loads.
        server.answer("POST", BASE + "/exercises", "{\"id\":123,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Reading\",\"questionIds\":[11,12]}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The create route asks the server for a new exercise instead of loading an id.
        assertTrue(Router.getInstance().open(from, "/kyyy1/exercise/create"));
        EnglishQuestionActivity page = Robolectric.buildActivity(EnglishQuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        waitFor(() -> QuestionActivityTest.find(page.getWindow().getDecorView(), "2题") != null);

        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "1题"));
        String form = server.requests(BASE + "/exercises").get(0).body;
        // The POST body is form-encoded; keypointId=0 and type=3 are the default values it must
        // carry.
        assertTrue(form, form.contains("keypointId=0") && form.contains("type=3"));
        assertTrue(server.requests(BASE + "/questions").get(0).query.contains("ids=11%2C12"));
    }
}

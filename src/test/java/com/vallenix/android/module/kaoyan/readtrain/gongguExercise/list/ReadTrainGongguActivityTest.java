/*
 * Walks the reading-consolidation flow by on-screen text rather than view ids. findText searches
 * the shown view tree, tap climbs to the nearest view with a click listener, and waitFor advances
 * the main looper's clock between checks. setUp answers the task, card, question, solution and
 * keypoint paths on an ApiStandIn server. openCard routes to task 13, taps the 2018 card and
 * builds the question page from the started Intent; handIn then picks A, submits and checks the
 * answer request. Each test registers the readtrain/answer or material answer that steers it to
 * success, failure or the passage dialog.
 */
package com.vallenix.android.module.kaoyan.readtrain.gongguExercise.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.readtrain.R;
import com.vallenix.android.module.kaoyan.readtrain.gongguExercise.question.ReadTrainGongguQuestionActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.time.Duration;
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

import unnamed.MaterialDialog;
import unnamed.Router;

/**
 * Reading consolidation: /{tiCourse}/readtrain/gonggu/{taskId} lists the task's cards, all and by year; a card
 * opens its question, whose chosen answer is sent with the card and then shows the solution. An answer that
 * fails to send leaves the question to hand in again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadTrainGongguActivityTest {
    private static final String API = "/android/kaoyan/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Card 10, titled 2018 Text 2, is the one every test taps.
        server.answer(API + "readtrain/task", "{\"code\":1,\"data\":{\"taskId\":13,\"totalCardCnt\":2,\"finishCardCnt\":1,"
                + "\"years\":[2019,2018],\"cards\":[{\"cardId\":9,\"cardTitle\":\"2019 Text 1\",\"year\":2019,\"status\":2},"
                + "{\"cardId\":10,\"cardTitle\":\"2018 Text 2\",\"year\":2018,\"status\":0}]}}");
        // questionId 501 links the card to the question answer below.
        server.answer(API + "readtrain/card", "{\"code\":1,\"data\":{\"cardId\":10,\"cardTitle\":\"2018 Text 2\",\"questionId\":501}}");
        // The first option is reached by its shown label A when handIn taps it.
        server.answer(API + "questions", "[{\"id\":501,\"type\":1,\"content\":\"Main idea?\",\"accessories\":[{\"type\":101,"
                + "\"options\":[\"Cities grow\",\"Prices fall\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}]");
        server.answer(API + "pure/solutions", "[{\"id\":501,\"solution\":\"The first paragraph says so.\"}]");
        server.answer(API + "solution/keypoints", "[[{\"id\":5,\"name\":\"Main idea\"}]]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Unlike a plain idle, idleFor(100 ms) moves the looper clock forward, so delayed posts run
     * too, not only tasks already due.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the string exactly.
     * isShown skips views hidden directly or through an ancestor, and null means no match.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text's nearest view that takes a tap. */
    private static void tap(Activity page, String text) throws InterruptedException {
        // Waits for the text, then searches again, because the lambda does not keep what it found.
        waitFor(() -> findText(page.getWindow().getDecorView(), text) != null);
        View view = findText(page.getWindow().getDecorView(), text);
        // Climbs parents until one has a click listener; the text view itself is tapped if it has
        // one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private ReadTrainGongguQuestionActivity openCard() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/gonggu/13"));
        ReadTrainGongguActivity list = Robolectric.buildActivity(ReadTrainGongguActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // the 全部 page's rows show inside the window, under its progress header
        BooleanSupplier rowShown = () -> {
            // getGlobalVisibleRect is false when the row is clipped off or lies outside the
            // window, so a row pushed below the header fails even though it exists.
            TextView row = findText(list.getWindow().getDecorView(), "2018 Text 2");
            return row != null && row.getGlobalVisibleRect(new Rect());
        };
        waitFor(rowShown);
        assertTrue(rowShown.getAsBoolean());
        tap(list, "2018 Text 2");
        // Checked after the tap; the rows came from the task answer, so the request has already
        // been recorded.
        assertTrue(server.requests(API + "readtrain/task").get(0).query.startsWith("task_id=13"));
        // An exact match, so this finds a view showing the year from the years list, not the card
        // title 2019 Text 1.
        assertNotNull(findText(list.getWindow().getDecorView(), "2019"));

        Intent question = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadTrainGongguQuestionActivity.class.getName(), question.getComponent().getClassName());
        return Robolectric.buildActivity(ReadTrainGongguQuestionActivity.class, question).setup().get();
    }

    private ReadTrainGongguQuestionActivity handIn() throws Exception {
        ReadTrainGongguQuestionActivity page = openCard();
        tap(page, "A");
        tap(page, "提交答案");
        // Waits only until the request is recorded, not until its reply is handled.
        waitFor(() -> !server.requests(API + "readtrain/answer").isEmpty());
        assertTrue(server.requests(API + "readtrain/card").get(0).query.startsWith("card_id=10"));
        assertTrue(server.requests(API + "readtrain/answer").get(0).query.startsWith("card_id=10&step_id=0"));
        assertTrue(server.requests(API + "readtrain/answer").get(0).body.contains("501"));
        return page;
    }

    @Test
    public void aCardsAnswerIsSentAndItsSolutionShows() throws Exception {
        // A code 1 reply with data true is the success case that lets the solution heading 解析
        // appear.
        server.answer(API + "readtrain/answer", "{\"code\":1,\"data\":true}");
        ReadTrainGongguQuestionActivity page = handIn();
        waitFor(() -> findText(page.getWindow().getDecorView(), "解析") != null);

        assertNotNull(findText(page.getWindow().getDecorView(), "解析"));
    }

    @Test
    public void theTitleBarsWordOpensThePassage() throws Exception {
        // Adding materialId 71 to the card answer gives the question page a passage to fetch.
        server.answer(API + "readtrain/card", "{\"code\":1,\"data\":{\"cardId\":10,\"cardTitle\":\"2018 Text 2\",\"questionId\":501,\"materialId\":71}}");
        server.answer(API + "materials", "[{\"id\":71,\"content\":\"Cities grow as people move to them.\"}]");
        ReadTrainGongguQuestionActivity page = openCard();
        // Waiting for option A makes sure the question has loaded before 原文 is tapped.
        waitFor(() -> findText(page.getWindow().getDecorView(), "A") != null);
        tap(page, "原文");
        waitFor(() -> !server.requests(API + "materials").isEmpty());

        assertTrue(server.requests(API + "materials").get(0).query.contains("ids=71"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anAnswerThatFailsLeavesTheQuestionToHandIn() throws Exception {
        // Status 500 with an empty object makes sending the answer fail.
        server.answer(API + "readtrain/answer", 500, "{}");
        ReadTrainGongguQuestionActivity page = handIn();
        // Nothing can be waited for in this case, so ten rounds of 100 ms give the failed reply
        // time to be handled before checking that 解析 is absent.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }

        assertNull(findText(page.getWindow().getDecorView(), "解析"));
    }

    @Test
    public void aRecreatedListStillOpensACard() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/readtrain/gonggu/13"));
        ActivityController<ReadTrainGongguActivity> controller = Robolectric.buildActivity(ReadTrainGongguActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        waitFor(() -> findText(controller.get().getWindow().getDecorView(), "2018 Text 2") != null);
        // recreate destroys and rebuilds the activity as on a configuration change, and
        // controller.get() then returns the new instance.
        controller.recreate();
        ReadTrainGongguActivity list = controller.get();
        // tap waits for the text, so the rebuilt list gets time to show its rows again.
        tap(list, "2018 Text 2");

        Intent question = shadowOf(list).getNextStartedActivity();
        assertEquals(ReadTrainGongguQuestionActivity.class.getName(), question.getComponent().getClassName());
    }
}

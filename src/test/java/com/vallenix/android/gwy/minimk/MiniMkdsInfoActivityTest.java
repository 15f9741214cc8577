/*
 * Runs the mini mock from its guide page to its report, and checks the guide page's error state.
 * The first test primes answers for the mini-exam lookup, guide, exercise, questions, answer
 * saves, hand-in and report. It then follows the launches from the guide to MiniMkQuestionActivity
 * and on to MiniMkdsReportActivity, building each page from the intent the previous one started.
 * The helpers find, collect, clickable and started come from the general question test, and
 * idleUntil pumps the main looper until a condition holds or about 3 s pass. The second test gives
 * the lookup a status of 0 and expects the load-failure text to be visible.
 */
package com.vallenix.android.gwy.minimk;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.gwy.minimk.report.MiniMkdsReportActivity;
import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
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
import org.robolectric.shadows.ShadowDialog;

import unnamed.Router;

/**
 * Mini mock: /{tiCourse}/miniJam/latest shows the guide of an exam to do, Start opens it, a hand-in
 * with a question left asks first, and the mini report shows the rank.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniMkdsInfoActivityTest {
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
    public void miniMockIsSatAndItsReportShows() throws Exception {
        // exerciseId 7 matches the exercise, save, submit and report paths primed below.
        server.answer("/android/xingce/getMiniJam", "{\"status\":555,\"exerciseId\":7}");
        server.answer("/android/xingce/miniJam/frontPage", "{\"title\":\"Mini mock\",\"content\":\"Two questions\"}");
        // Exercise 7 with a two-question sheet (ids 11 and 12) and a time of 600.
        server.answer("/android/xingce/exercises/7", "{\"id\":7,\"status\":0,\"createdTime\":1765000000000,"
                + "\"currentTime\":1765000005000,\"sheet\":{\"id\":21,\"type\":35,\"name\":\"Mini mock\","
                + "\"time\":600,\"questionCount\":2,\"questionIds\":[11,12]}}");
        // Question bodies shared with the general question test.
        server.answer("/android/xingce/questions", QuestionActivityTest.QUESTIONS);
        // Empty replies for the save and submit calls; only their recorded requests are checked.
        server.answer("/android/xingce/async/exercises/7/incr", "");
        server.answer("/android/xingce/async/exercises/7/submit", "");
        server.answer("/android/xingce/miniJam/7/report", "{\"exerciseId\":7,\"name\":\"Mini mock\","
                + "\"correctCount\":1,\"questionCount\":2,\"submitRank\":3,\"beatPercentage\":75.0,\"totalCount\":12,"
                + "\"answers\":[{\"questionId\":11,\"status\":1},{\"questionId\":12,\"status\":0}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/miniJam/latest"));
        MiniMkdsInfoActivity info = Robolectric.buildActivity(MiniMkdsInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the guide content from frontPage is on screen before pressing the next
        // button.
        idleUntil(() -> find(info.getWindow().getDecorView(), "Two questions") != null);
        info.findViewById(R.id.text_next).performClick();
        Intent exercise = started(info, MiniMkQuestionActivity.class);
        MiniMkQuestionActivity page = Robolectric.buildActivity(MiniMkQuestionActivity.class, exercise).setup().get();
        // Waits for the text /2, which appears once the two-question paper is shown.
        idleUntil(() -> find(page.getWindow().getDecorView(), "/2") != null);

        // Only the first question answered: the hand-in asks first.
        List<TextView> b = new ArrayList<>();
        // Collects every TextView whose text is B; b.get(0) is taken as question 11's option,
        // which the save body below must carry as choice "1".
        collect(page.getWindow().getDecorView(), "B", b);
        clickable(b.get(0)).performClick();
        // Opens the answer card. idleUntil(() -> false) never finishes early, so each such call
        // simply pumps the looper for the full 3 s.
        page.findViewById(com.vallenix.android.gwy.question.R.id.question_bar_answercard).performClick();
        idleUntil(() -> false);
        // Question 12 is unanswered, so pressing submit must show a confirm dialog instead of
        // handing in.
        page.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_submit).performClick();
        idleUntil(() -> false);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(find(confirm.getWindow().getDecorView(), "你还有题目未完成，确定交卷吗？") != null);
        // No submit request yet: nothing is handed in before the confirm.
        assertEquals(0, server.requests("/android/xingce/async/exercises/7/submit").size());
        // Pressing the confirm button in the dialog is what triggers the submit request.
        find(confirm.getWindow().getDecorView(), "确定").performClick();
        idleUntil(() -> !server.requests("/android/xingce/async/exercises/7/submit").isEmpty());
        // Answers go out through the incr path; the first such body must name question 11 with
        // choice "1".
        String body = server.requests("/android/xingce/async/exercises/7/incr").get(0).body;
        assertTrue(body, body.contains("\"questionId\":11") && body.contains("\"choice\":\"1\""));

        // A one-element array lets the lambda store the intent, because a lambda can only capture
        // effectively final locals.
        Intent[] report = new Intent[1];
        idleUntil(() -> (report[0] = started(page, MiniMkdsReportActivity.class)) != null);
        MiniMkdsReportActivity reportPage = Robolectric.buildActivity(MiniMkdsReportActivity.class, report[0]).setup().get();
        // Waits for 75, the beatPercentage from the report answer.
        idleUntil(() -> find(reportPage.getWindow().getDecorView(), "75") != null);
        // total_user_count shows submitRank 3, not totalCount 12.
        assertEquals("3", ((TextView) reportPage.findViewById(R.id.total_user_count)).getText().toString());
        assertEquals(1, server.requests("/android/xingce/miniJam/7/report").size());
    }

    @Test
    public void unknownStatusShowsTheLoadError() throws Exception {
        // A status of 0 with no exerciseId, which must leave the guide page showing its load
        // error.
        server.answer("/android/xingce/getMiniJam", "{\"status\":0}");
        server.answer("/android/xingce/miniJam/frontPage", "{\"title\":\"Mini mock\",\"content\":\"Two questions\"}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/miniJam/latest"));
        MiniMkdsInfoActivity info = Robolectric.buildActivity(MiniMkdsInfoActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        idleUntil(() -> find(info.getWindow().getDecorView(), "请求数据失败") != null);
        // isShown also requires every ancestor to be visible, so the error text must actually be
        // on screen, not merely present.
        assertTrue(find(info.getWindow().getDecorView(), "请求数据失败").isShown());
    }

    /**
     * A condition that may throw a checked exception, which BooleanSupplier cannot, so checks can
     * call helpers declaring Exception.
     */
    private interface Check {
        boolean done() throws Exception;
    }

    /**
     * Returns as soon as done() is true, or after 300 rounds of 10 ms. It never fails by itself,
     * so callers assert afterwards.
     */
    private static void idleUntil(Check check) throws Exception {
        for (int i = 0; i < 300 && !check.done(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

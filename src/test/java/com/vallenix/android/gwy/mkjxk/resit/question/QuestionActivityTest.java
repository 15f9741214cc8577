/*
 * Runs a timed re-sit from the route through to its report. The test answers the exercise, its two
 * questions (QUESTIONS from the exercise test), the course's exercise_info with 600,000 ms left,
 * and the incr and submit endpoints. It then opens "/xingce/mkjx/5/resit/9/question", where 5
 * appears in the exercise_info path and 9 is the exercise. After checking the clock, it answers
 * with A, opens the answer card, submits, and waits for the re-sit ReportActivity. clock and
 * allTexts read the question bar's text views to find the countdown.
 */
package com.vallenix.android.gwy.mkjxk.resit.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.gwy.mkjxk.resit.report.ReportActivity;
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

import unnamed.Router;

import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.collect;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.started;

/**
 * Re-sit: /{tiCourse}/mkjx/{mkjxId}/resit/{exerciseId}/question counts down the time the
 * analysis course leaves for the re-sit, and the handed-in re-sit opens its own report.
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
    public void resitIsTimedAndOpensItsReport() throws Exception {
        // Exercise 9 has status 0 and a sheet named Re-sit with question ids 11 and 12.
        server.answer("/android/xingce/exercises/9", "{\"id\":9,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Re-sit\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        // leftMills 600000 is the time the course leaves for the re-sit, so the clock should start
        // near 10:00.
        server.answer("/jamanalysis/android/jam_analysis/5/exercise_info",
                "{\"code\":1,\"data\":{\"status\":1,\"leftMills\":600000,\"tikuExerciseId\":9,\"tikuPrefix\":\"xingce\"}}");
        // Empty bodies are enough for incr and submit; only the number of submit requests is
        // checked.
        server.answer("/android/xingce/async/exercises/9/incr", "");
        server.answer("/android/xingce/async/exercises/9/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/mkjx/5/resit/9/question"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuestionActivity.class.getName(), intent.getComponent().getClassName());
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Waits until both the sheet name and a clock text exist, since they come from different
        // answers.
        for (int i = 0; i < 300 && (find(page.getWindow().getDecorView(), "Re-sit") == null
                || clock(page) == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // exercise_id=9 must lead the query; the clock check below accepts an optional 00: hours
        // part and then 10:00 or 09:50–09:59, so up to ten seconds may tick off before the clock
        // is read.
        assertTrue(server.requests("/jamanalysis/android/jam_analysis/5/exercise_info").get(0).query.startsWith("exercise_id=9"));
        // 600,000 ms left: ten minutes.
        assertTrue(clock(page), clock(page).matches("(00:)?(10:00|09:5\\d)"));

        // Collects every text view reading A and clicks the first two.
        List<TextView> a = new ArrayList<>();
        collect(page.getWindow().getDecorView(), "A", a);
        clickable(a.get(0)).performClick();
        clickable(a.get(1)).performClick();
        // The answer card opens, and 100 idle rounds of 10 ms let it appear before its submit
        // button is looked up.
        page.findViewById(R.id.question_bar_answercard).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        page.findViewById(R.id.answer_card_submit).performClick();
        // report stays null until the submit's result starts the report, so started is polled each
        // round.
        Intent report = null;
        for (int i = 0; i < 300 && report == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            report = started(page, ReportActivity.class);
        }
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // Exactly one submit request is recorded: the click hands the re-sit in once.
        assertEquals(1, server.requests("/android/xingce/async/exercises/9/submit").size());
    }

    /**
     * Returns the first text in the question bar that contains a colon, taken as the countdown, or
     * null while none is shown.
     */
    private static String clock(QuestionActivity page) {
        for (android.view.View v : allTexts(page.findViewById(R.id.question_bar))) {
            String text = ((TextView) v).getText().toString();
            if (text.contains(":")) {
                return text;
            }
        }
        return null;
    }

    /**
     * Depth-first walk that collects every TextView under the view; views that are neither
     * TextViews nor ViewGroups are skipped.
     */
    private static List<TextView> allTexts(android.view.View view) {
        List<TextView> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                out.addAll(allTexts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}

package com.vallenix.android.gwy.question.singleQuestionTimeLimit.normal.exercise;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.vallenix.android.gwy.question.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.question.common.view.ExerciseBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Timed single question: the paper's time is split evenly over its questions, and each
 * question counts down its share; an exercise the server can't give closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseActivityTest {
    private static final String PATH = "/xingce/exercise/normal/singleQuestionTimeLimit/7";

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
     * Shared by all three tests. It checks the router started ExerciseActivity, then builds that
     * activity from the same Intent so it gets the routed extras.
     */
    private ExerciseActivity open() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, PATH));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(ExerciseActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ExerciseActivity.class, intent).setup().get();
    }

    @Test
    public void eachQuestionGetsItsShareOfThePaperTime() throws Exception {
        server.answer("/android/xingce/exercises/7", "{\"id\":7,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"time\":60,\"name\":\"Timed\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS);
        ExerciseActivity page = open();
        ExerciseBar bar = page.findViewById(R.id.question_bar);
        String shown = "";
        // Stops once the bar shows text starting with "00:", a clock under one minute, or after
        // about two seconds. The last text read is kept for the assertion message.
        for (int i = 0; i < 200 && !shown.startsWith("00:"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = timerText(bar);
        }
        // 60 seconds over two questions: 30 each.
        assertTrue(shown, shown.equals("00:30") || shown.equals("00:29"));
        // The questions query starts with ids=11%2C12, the sheet's two ids joined by an encoded
        // comma.
        assertEquals("ids=11%2C12", server.requests("/android/xingce/questions").get(0).query.substring(0, 11));
    }

    @Test
    public void anExerciseThatFailsToLoadClosesTheScreen() throws Exception {
        // No route is answered in this test. The page is expected to finish without ever asking
        // for questions.
        ExerciseActivity page = open();
        // Polls up to about two seconds for the activity to start finishing.
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(page.isFinishing());
        assertTrue(server.requests("/android/xingce/questions").isEmpty());
    }

    @Test
    public void anExerciseWithEveryQuestionAnsweredResumesOnItsLastQuestion() throws Exception {
        // userAnswers is keyed by index "0" and "1" and covers both question ids, 11 and 12.
        server.answer("/android/xingce/exercises/7", "{\"id\":7,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"time\":60,\"name\":\"Timed\",\"questionIds\":[11,12]},"
                + "\"userAnswers\":{\"0\":{\"questionId\":11,\"questionIndex\":0,\"answer\":{\"type\":201,\"choice\":\"0\"},\"time\":5},"
                + "\"1\":{\"questionId\":12,\"questionIndex\":1,\"answer\":{\"type\":201,\"choice\":\"0\"},\"time\":5}}}");
        server.answer("/android/xingce/questions", com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.QUESTIONS);
        ExerciseActivity page = open();
        androidx.viewpager.widget.ViewPager pager = null;
        // Searches the tree again on each pass until a pager with an adapter is found, or about
        // two seconds pass.
        for (int i = 0; i < 200 && (pager == null || pager.getAdapter() == null); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            pager = findPager(page.getWindow().getDecorView());
        }
        // Both questions answered: the last one (2 of 2) opens, and the index reads its number.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find(page.getWindow().getDecorView(), "/2") != null);
    }

    /**
     * Depth-first search that returns the first ViewPager in child order, or null when the subtree
     * has none.
     */
    private static androidx.viewpager.widget.ViewPager findPager(android.view.View view) {
        if (view instanceof androidx.viewpager.widget.ViewPager) {
            return (androidx.viewpager.widget.ViewPager) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.viewpager.widget.ViewPager found = findPager(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Returns the text of the first direct TextView child of the bar that contains a colon, read
     * as the clock. It returns an empty string when there is none, which keeps the caller's wait
     * loop running.
     */
    private static String timerText(ExerciseBar bar) {
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof TextView) {
                String text = ((TextView) bar.getChildAt(i)).getText().toString();
                if (text.contains(":")) {
                    return text;
                }
            }
        }
        return "";
    }
}

/*
 * Runs the practice screen end to end under Robolectric, each test with a fresh local API server.
 * Replies are set per path, or loaded from a resource folder with answerFiles. Most tests start at
 * the template guide, press Next, pick the QuestionActivity intent out of the ones the guide
 * started, and build that screen. They then poll the view tree for texts that are shown, click the
 * nearest clickable view, and read the server's recorded requests. answerInTurn does this for a
 * sequence of choices and leaves the pager on the answer card after the last question.
 */
package com.vallenix.android.kyzz.activity.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.common.misc.FbFragmentPagerAdapter;

import com.vallenix.android.kyzz.R;
import com.vallenix.android.kyzz.activity.ProductActivity;
import com.vallenix.android.kyzz.activity.SolutionActivity;
import com.vallenix.android.kyzz.activity.guide.TemplatePracticeGuideActivity;
import com.vallenix.android.kyzz.api.CreateExerciseApi;
import com.vallenix.android.kyzz.constant.CourseSetUrl;
import com.vallenix.android.kyzz.data.ChoiceAnswer;
import com.vallenix.android.kyzz.data.Exercise;
import com.vallenix.android.kyzz.logic.QuestionLogic;
import com.vallenix.android.kyzz.util.ActivityUtils;
import com.vallenix.android.kyzz.ui.question.OptionItem;
import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * O1 practice: the template guide's Next creates a template exercise, its questions show one a
 * page, and choosing an option keeps the answer with the exercise and moves to the next question.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * Course 7's base path; exercise, type and solution paths hang off it.
     */
    private static final String COURSE = "/android/kaoyan/courses/7";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        CourseSetUrl.resetPrefix();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void templatePracticeKeepsTheChosenAnswer() throws Exception {
        // Exercise 21 holds questions 11 and 12, whose types and solutions are answered on the two
        // paths below.
        server.answer(COURSE + "/exercises", "{\"id\":21,\"status\":0,\"version\":0,\"sheet\":{\"id\":4,\"type\":0,"
                + "\"name\":\"Template practice\",\"questionIds\":[11,12],\"questionCount\":2,\"time\":600}}");
        server.answer(COURSE + "/exercises/21/questions/types", "[1,1]");
        server.answer(COURSE + "/solutions", "[" + question(11, "One plus one?") + "," + question(12, "Two plus two?") + "]");

        Intent guideIntent = new Intent(RuntimeEnvironment.getApplication(), TemplatePracticeGuideActivity.class)
                .putExtra("course_id", 7);
        TemplatePracticeGuideActivity guide = Robolectric.buildActivity(TemplatePracticeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_next).performClick();
        Intent intent = null;
        // Drains every intent the guide started and keeps the last QuestionActivity one, since the
        // guide may start other screens too.
        for (Intent started = shadowOf(guide).getNextStartedActivity(); started != null;
                started = shadowOf(guide).getNextStartedActivity()) {
            if (QuestionActivity.class.getName().equals(started.getComponent().getClassName())) {
                intent = started;
            }
        }
        assertNotNull(intent);

        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        ViewGroup options = null;
        // Polls until the first pager child shows its option group: the first child of
        // container_option, once it has children.
        for (int i = 0; i < 300 && (options == null || options.getChildCount() == 0); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            View shown = pager.getChildCount() > 0 ? pager.getChildAt(0) : null;
            ViewGroup container = shown == null ? null : (ViewGroup) shown.findViewById(R.id.container_option);
            options = container == null || container.getChildCount() == 0 ? null : (ViewGroup) container.getChildAt(0);
        }
        // A template practice is created with type=2 in the request body.
        assertTrue(server.requests(COURSE + "/exercises").get(0).body.contains("type=2"));
        // Two options, from the two entries in question()'s options list.
        assertEquals(2, options.getChildCount());

        ((OptionItem) options.getChildAt(1)).performClick();
        // Choosing option 1 of question 0 moves the pager to item 1, polled for because the move
        // is posted.
        for (int i = 0; i < 300 && pager.getCurrentItem() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, pager.getCurrentItem());
        Exercise kept = null;
        // The saved answer is read from local storage until question 0 has one. This loop only
        // sleeps and does not idle the main looper.
        for (int i = 0; i < 300 && (kept == null || kept.getUserAnswers().get(0) == null); i++) {
            Thread.sleep(10);
            kept = QuestionLogic.getInstance().getExerciseFromLocal(7, 21);
        }
        // The choice is kept as the option's index: the second option, index 1, gives "1".
        assertEquals("1", ((ChoiceAnswer) kept.getUserAnswers().get(0).getAnswer()).getChoice());
    }

    @Test
    public void templatePracticeHandedInShowsTheReportAndTheSolutions() throws Exception {
        // the README's answers folder for this job (-Dstart.api)
        server.answerFiles(Paths.get(QuestionActivityTest.class.getResource("/start/template-practice").toURI()));
        // a link hands its course_id as a String
        Intent guideIntent = new Intent(RuntimeEnvironment.getApplication(), TemplatePracticeGuideActivity.class)
                .putExtra("course_id", "7");
        // The guide turns the string course id into the same course 7 path.
        TemplatePracticeGuideActivity guide = Robolectric.buildActivity(TemplatePracticeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_next).performClick();
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, started(guide, QuestionActivity.class)).setup().get();
        View option = null;
        for (int i = 0; i < 300 && option == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            option = find(page.getWindow().getDecorView(), "A");
        }
        // Answer with A, press Hand in on the question page, then Hand in again in the
        // confirmation dialog.
        click(option);
        click(find(page.getWindow().getDecorView(), "Hand in"));
        click(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Hand in"));
        Intent report = null;
        for (int i = 0; i < 300 && report == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // Each round drains the page's started intents looking for the report, so ones seen
            // earlier are gone by the next round.
            report = started(page, ReportActivity.class);
        }
        // Option A went out as choice "0", its index, in the hand-in body of exercise 41.
        assertTrue(server.requests("/android/kaoyan/courses/7/exercises/41/incr").get(0).body.contains("\"choice\":\"0\""));

        ReportActivity reportPage = Robolectric.buildActivity(ReportActivity.class, report).setup().get();
        TextView summary = null;
        for (int i = 0; i < 300 && summary == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            summary = reportPage.findViewById(R.id.text_report_summary);
        }
        // One of the two questions right; the string is formatted with 1 and 2.
        assertEquals(reportPage.getString(R.string.kyzz_report_correct_count, 1, 2), summary.getText().toString());
        reportPage.findViewById(R.id.btn_all_solution).performClick();
        // The report's next started activity is the solutions screen, built directly from it.
        Activity solutions = Robolectric.buildActivity(SolutionActivity.class, shadowOf(reportPage).getNextStartedActivity()).setup().get();
        View unanswered = null;
        for (int i = 0; i < 300 && unanswered == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // The question left without an answer shows this text once its solution is laid out.
            unanswered = find(solutions.getWindow().getDecorView(), "Not answered. The right answer is A");
        }
        assertNotNull(unanswered);
    }

    @Test
    public void answersOfAFailedSaveGoOutWithTheHandIn() throws Exception {
        // three questions; the save of the answers gets 404
        server.answerFiles(Paths.get(QuestionActivityTest.class.getResource("/start/template-practice-save-404").toURI()));
        // Three answers, one per question; answerInTurn returns on the answer card.
        ViewPager pager = answerInTurn("A", "C", "A").findViewById(R.id.pager);
        String save = COURSE + "/exercises/23/answers";
        for (int i = 0; i < 300 && server.requests(save).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The save got the 404 the answer files give it.
        assertEquals(404, server.requests(save).get(0).code);
        // A fixed half second (50 rounds) of idling lets the failed save be handled before the
        // hand in.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Hand in is pressed on the answer card, the page shown after the last question.
        click(find(shownPage(pager), "Hand in"));
        String handIn = COURSE + "/exercises/23/incr";
        for (int i = 0; i < 300 && server.requests(handIn).isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String body = server.requests(handIn).get(0).body;
        // All three question ids must be in the hand-in body, even though their save failed.
        assertTrue(body, body.contains("\"questionId\":231") && body.contains("\"questionId\":232")
                && body.contains("\"questionId\":233"));
    }

    @Test
    public void theAnswerCardPageShowsTheThirdAnswer() throws Exception {
        // Three questions; 1 and 3 are answered A and question 2 is answered B.
        server.answer(COURSE + "/exercises", "{\"id\":22,\"status\":0,\"version\":0,\"sheet\":{\"id\":4,\"type\":0,"
                + "\"name\":\"Template practice\",\"questionIds\":[11,12,13],\"questionCount\":3,\"time\":600}}");
        server.answer(COURSE + "/exercises/22/questions/types", "[1,1,1]");
        server.answer(COURSE + "/solutions", "[" + question(11, "One plus one?") + "," + question(12, "Two plus two?")
                + "," + question(13, "Three plus three?") + "]");
        View card = shownPage(answerInTurn("A", "B", "A").findViewById(R.id.pager));
        // Cells 1 and 3 got the same answer, so equal fills show the third answer marked like the
        // first.
        assertEquals(fill(find(card, "1")), fill(find(card, "3")));
    }

    @Test
    public void aWrongQuestionPracticeAsksForWrongQuestionsOnly() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the question screen through ActivityUtils.toQuestion with a wrong-question form;
        // setup alone must send the create request.
        ActivityUtils.toQuestion(from, 7, CreateExerciseApi.CreateExerciseApiWrong.newForm(5, 10));
        Robolectric.buildActivity(QuestionActivity.class, started(from, QuestionActivity.class)).setup();
        for (int i = 0; i < 300 && server.requests(COURSE + "/exercises").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String body = server.requests(COURSE + "/exercises").get(0).body;
        // The create request must carry type=4 and never type=3.
        assertTrue(body, body.contains("type=4") && !body.contains("type=3"));
    }

    /** Opens the practice from its guide and picks each choice on the question page shown, in turn. */
    private QuestionActivity answerInTurn(String... choices) throws Exception {
        Intent guideIntent = new Intent(RuntimeEnvironment.getApplication(), TemplatePracticeGuideActivity.class)
                .putExtra("course_id", "7");
        TemplatePracticeGuideActivity guide = Robolectric.buildActivity(TemplatePracticeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_next).performClick();
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, started(guide, QuestionActivity.class)).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        for (int q = 0; q < choices.length; q++) {
            View option = null;
            for (int i = 0; i < 300 && option == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
                // shownPage is asked only once the pager has an adapter, because it casts the
                // adapter. If a choice is never found within the rounds, option stays null and
                // click throws, ending the test.
                View shown = pager.getAdapter() == null ? null : shownPage(pager);
                option = shown == null ? null : find(shown, choices[q]);
            }
            click(option);
            // Waits for the pager to leave page q before the next choice is looked up on the new
            // page.
            for (int i = 0; i < 300 && pager.getCurrentItem() == q; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        // the page after the last question: the answer card
        assertEquals(choices.length, pager.getCurrentItem());
        return page;
    }

    /**
     * The view of the pager's current fragment, or null when there is none or it has no view yet.
     */
    private static View shownPage(ViewPager pager) {
        Fragment page = ((FbFragmentPagerAdapter) pager.getAdapter()).getCurrentPage(pager);
        return page == null ? null : page.getView();
    }

    /**
     * The cell's fill is the default colour of its GradientDrawable background; any other
     * background type throws ClassCastException.
     */
    private static int fill(View cell) {
        return ((GradientDrawable) cell.getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void anExpiredAccountIsOfferedTheRenewal() throws Exception {
        // A 402 reply to the create call is what must bring up the dialog offering the renewal.
        server.answer(COURSE + "/exercises", 402, "{}");
        Intent guideIntent = new Intent(RuntimeEnvironment.getApplication(), TemplatePracticeGuideActivity.class)
                .putExtra("course_id", 7);
        TemplatePracticeGuideActivity guide = Robolectric.buildActivity(TemplatePracticeGuideActivity.class, guideIntent).setup().get();
        guide.findViewById(R.id.btn_next).performClick();
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, started(guide, QuestionActivity.class)).setup().get();
        View renew = null;
        for (int i = 0; i < 300 && renew == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            // No dialog may be shown yet, so the latest one is checked for null before its views
            // are searched.
            renew = ShadowDialog.getLatestDialog() == null ? null
                    : find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Renew");
        }
        click(renew);
        assertNotNull(started(page, ProductActivity.class));
    }

    /**
     * Drains the activity's started intents up to the first one naming the screen. Any before it
     * are consumed and lost to later calls; it returns null when none match.
     */
    private static Intent started(Activity from, Class<?> screen) {
        for (Intent started = shadowOf(from).getNextStartedActivity(); started != null;
                started = shadowOf(from).getNextStartedActivity()) {
            if (screen.getName().equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first view that is shown and whose text equals the string. The
     * isShown check skips views on pages or dialogs that are out of sight.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest clickable one around it. */
    private static void click(View view) {
        // Climbs the parents until a clickable view is found, so a label inside a clickable row
        // works. One idle afterwards runs what the click posted.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A single-choice question whose two options are "1" and "2". The right answer is choice "1",
     * which is the second option's index.
     */
    private static String question(int id, String content) {
        return "{\"id\":" + id + ",\"type\":1,\"content\":\"" + content + "\","
                + "\"accessories\":[{\"type\":101,\"options\":[\"1\",\"2\"]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"1\"},\"solution\":\"Count them.\"}";
    }
}

/*
 * Drives the PK question page through two questions and their hand-in. setUp answers the websocket
 * state with match 301 on sheet 9, the two users' names, exercise 501 with questions 11 and 12,
 * the question bodies, and the per-answer submit. Each test answers the hand-in its own way and
 * opens the page through the route. It taps an option by finding the view that shows its text and
 * waits for the pager to reach the second question before answering it. The text-search helpers
 * skip hidden views, and waitFor moves the looper clock 50 ms each round so the page's timed steps
 * run.
 */
package com.vallenix.android.module.kaoyan.english.pk.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.module.kaoyan.english.pk.R;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.PkSocketClient;
import unnamed.Router;
import unnamed.UserManager;

/**
 * English PK questions (/{prefix}/quest/pk/question): the PK state asked over the websocket
 * (101, answered 201 with status 1004) makes the exercise from the sheet, each chosen option is sent
 * (POST .../async/exercises/{id}/submit), the last one hands the exercise in
 * (POST .../async/pk/exercises/{id}/submit, status 1) and the quest result opens, showing both
 * sides' scores. A refused hand-in keeps the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishPkQuestionActivityTest {
    /**
     * The course prefix that the route segment kyyy1 maps to on every request path.
     */
    private static final String API = "/android/kyyy1";
    /**
     * Keyed by exercise id 501 from the exercises answer; setUp does not answer it, so each test
     * sets success or refusal itself.
     */
    private static final String HAND_IN = API + "/async/pk/exercises/501/submit";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // The signed-in id keys both the match's own side and its name in the user-info answer.
        int me = UserManager.getInstance().getUserId();
        server.answer("/websocket/entry/101", "{\"type\":201,\"payload\":{\"status\":1004,\"pkType\":4,\"pkId\":301,"
                + "\"sheetId\":9,\"users\":[{\"userId\":" + me + ",\"score\":0},{\"userId\":8,\"score\":0}]}}");
        server.answer(API + "/pk/users/userInfos",
                "{\"" + me + "\":{\"nickName\":\"Ann\",\"headUrl\":\"\"},\"8\":{\"nickName\":\"Bob\",\"headUrl\":\"\"}}");
        // questionIds [11,12] set the order of the pager's pages, and id 501 is the exercise that
        // the submit and hand-in paths use.
        server.answer(API + "/pk/exercises", "{\"id\":501,\"status\":0,\"sheet\":{\"id\":9,\"type\":23,"
                + "\"questionIds\":[11,12],\"chapters\":[{\"time\":20,\"questionCount\":2}],\"questionCount\":2}}");
        String questions = "[" + question(11, "abandon", "\"to give up\",\"to take\"")
                + "," + question(12, "benefit", "\"an advantage\",\"a loss\"") + "]";
        // The same body is answered on both question paths, so the page loads whichever of the two
        // it asks.
        server.answer(API + "/pk/questions", questions);
        server.answer(API + "/questions", questions);
        // One answer serves the submit for both questions; the test then tells them apart by the
        // questionId in each request body.
        server.answer(API + "/async/exercises/501/submit",
                "{\"pkId\":301,\"addScore\":10,\"newScore\":10,\"consecutiveCorrectCount\":1}");
    }

    @After
    public void tearDown() {
        PkSocketClient.getInstance().disconnect();
        server.stop();
    }

    @Test
    public void theAnswersAreSentAndTheResultShowsBothScores() throws Exception {
        // An empty body on the hand-in is enough for the page to go on to the result; the refusal
        // test answers status 500 instead.
        server.answer(HAND_IN, "");
        // The detail gives own score 20 and rival score 10 with the names the result page is
        // checked for.
        server.answer(API + "/pk/historyDetail", "{\"status\":2002,\"myNick\":\"Ann\",\"myScore\":20,"
                + "\"myCorrectCount\":2,\"myUseTime\":9,\"rivalNick\":\"Bob\",\"rivalScore\":10,"
                + "\"rivalCorrectCount\":1,\"rivalUseTime\":12,\"questId\":12}");
        server.answer(API + "/pk/exercises/501/report/v2", "{\"answers\":[{\"questionId\":11,\"status\":1}]}");
        EnglishPkQuestionActivity page = open();

        // find skips views that are not shown, so the second question's options are tapped only
        // after the pager has reached index 1.
        answer(page, "to give up");
        waitFor(() -> pager(page).getCurrentItem() == 1);
        answer(page, "an advantage");
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below
        // still returns it.
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        // Each answer is sent on its own, in page order: the first request carries question 11 and
        // the second carries question 12.
        assertTrue(server.requests(API + "/async/exercises/501/submit").get(0).body.contains("\"questionId\":11"));
        assertTrue(server.requests(API + "/async/exercises/501/submit").get(1).body.contains("\"questionId\":12"));
        // The hand-in body must be exactly the form field status=1.
        assertEquals("status=1", server.requests(HAND_IN).get(0).body);
        Intent result = shadowOf(page).getNextStartedActivity();
        assertEquals(EnglishPkResultActivity.class.getName(), result.getComponent().getClassName());
        // exerciseId 501 comes from the exercises answer and questId 12 from the route query.
        assertEquals("501", result.getStringExtra("exerciseId"));
        assertEquals("12", result.getStringExtra("questId"));

        EnglishPkResultActivity report = Robolectric.buildActivity(EnglishPkResultActivity.class, result).setup().get();
        TextView rivalScore = report.findViewById(R.id.rival_score);
        // The rival score arriving marks the detail as applied; the detail request is checked to
        // use sheetId 9 from the route.
        waitFor(() -> "10".contentEquals(rivalScore.getText()));
        assertEquals("20", ((TextView) report.findViewById(R.id.my_score)).getText().toString());
        assertEquals("Bob", ((TextView) report.findViewById(R.id.rival_name)).getText().toString());
        assertTrue(server.requests(API + "/pk/historyDetail").get(0).query.startsWith("sheetId=9"));
    }

    @Test
    public void aRefusedHandInKeepsThePage() throws Exception {
        // The hand-in answers status 500 with an empty body, so the page must treat it as refused.
        server.answer(HAND_IN, 500, "");
        EnglishPkQuestionActivity page = open();

        answer(page, "to give up");
        waitFor(() -> pager(page).getCurrentItem() == 1);
        answer(page, "an advantage");
        // The message is read from the page's own resources, so it matches the toast whatever the
        // locale.
        String refused = page.getString(R.string.submit_failed);
        waitFor(() -> toastShows(refused));

        assertTrue(toastShows(refused));
        assertNull(shadowOf(page).getNextStartedActivity());
        // The page neither starts the result nor finishes, so the user can still hand in again
        // from it.
        assertFalse(page.isFinishing());
    }

    @Test
    public void aSentenceStemHasItsOptionsUnderIt() throws Exception {
        // The replace turns question 11 into type 2 and relies on the exact text that question()
        // writes; with different spacing it would match nothing and leave type 1.
        String questions = "[" + question(11, "All cats are animals; Tom is a cat. So Tom is ____.", "\"an animal\",\"a plant\"")
                .replace("\"wordPkQuestionType\":1", "\"wordPkQuestionType\":2")
                + "," + question(12, "benefit", "\"an advantage\",\"a loss\"") + "]";
        server.answer(API + "/pk/questions", questions);
        server.answer(API + "/questions", questions);
        // Opening waits for "an animal", because the default option text does not appear on this
        // page.
        EnglishPkQuestionActivity page = open("an animal");
        View root = page.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        // The walk stops at the direct child of pk_option_container, so panel is the option block
        // and its parent's first child is taken as the stem.
        View panel = find(root, "an animal");
        while (((View) panel.getParent()).getId() != R.id.pk_option_container) {
            panel = (View) panel.getParent();
        }
        View stem = ((ViewGroup) panel.getParent()).getChildAt(0);
        // The stem fills the row's width and the option panel stands under it, inside the window.
        assertTrue(stem.getWidth() > 540);
        assertTrue(panel.getTop() >= stem.getBottom());
        int[] at = new int[2];
        panel.getLocationInWindow(at);
        // The panel's left position in the window plus its width must not pass 1080, so no option
        // sticks out past the right edge.
        assertTrue(at[0] + panel.getWidth() <= 1080);
    }

    /**
     * Builds one question with a single options accessory and marks choice "0" as correct; the
     * tests tap the first option listed. The word and options are spliced in raw, so the options
     * must come already quoted and the word must contain no unescaped quote.
     */
    private static String question(int id, String word, String options) {
        return "{\"id\":" + id + ",\"type\":1,\"wordPkQuestionType\":1,\"content\":\"" + word + "\","
                + "\"accessories\":[{\"type\":101,\"options\":[" + options + "]}],"
                + "\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}}";
    }

    private EnglishPkQuestionActivity open() throws InterruptedException {
        return open("to give up");
    }

    /**
     * Routes with pkId 301, sheetId 9, questId 12 and pkType 4, and returns only once the given
     * option text is shown, that is, once the questions have loaded.
     */
    private EnglishPkQuestionActivity open(String option) throws InterruptedException {
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/quest/pk/question?pkId=301&sheetId=9&questId=12&pkType=4"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        EnglishPkQuestionActivity page = Robolectric.buildActivity(EnglishPkQuestionActivity.class, intent).setup().get();
        waitFor(() -> isShown(page, option));
        return page;
    }

    private static ViewPager pager(Activity page) {
        return page.findViewById(R.id.pk_question_viewpager);
    }

    /** Taps the option with this text (its clickable row). */
    private static void answer(Activity page, String option) {
        // Climbs from the text to its first clickable ancestor, because the row, not the text
        // view, takes the tap; the option must be shown, or find returns null and the loop fails
        // at once.
        View view = find(page.getWindow().getDecorView(), option);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static boolean isShown(Activity page, String text) {
        return find(page.getWindow().getDecorView(), text) != null;
    }

    /** Whether a toast said this (blankj's toasts say it in their own view). */
    private static boolean toastShows(String text) {
        // Some toasts put their text in their own view rather than their message, so the shown
        // toasts' views are searched first and ShadowToast.showedToast covers plain text toasts.
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            if (toast.getView() != null && find(toast.getView(), text) != null) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    /** The view showing this text: shown, or in a view no window holds (a toast's). */
    private static View find(View view, String text) {
        // Views that are not VISIBLE are skipped; attached views are also skipped when an ancestor
        // hides them, while detached views such as a toast's are still searched.
        if (view.getVisibility() != View.VISIBLE || view.isAttachedToWindow() && !view.isShown()) {
            return null;
        }
        // contentEquals compares the CharSequence itself, so styled text matches without a copy.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order and returns the first match.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Runs the main looper on, 50 ms of its clock a round, while the requests are answered. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 200 rounds give 10 s of looper clock for about 2 s of real sleep, enough for the
        // page's timed steps between answers.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}

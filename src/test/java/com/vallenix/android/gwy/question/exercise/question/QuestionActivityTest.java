/*
 * Runs the practice flow end to end under Robolectric. Each test first tells an ApiStandIn server
 * what to answer for the exercise, question, answer and hand-in paths. It then opens
 * /xingce/exercise/create through the router, builds QuestionActivity from the recorded Intent,
 * and polls the main looper until the expected text is on screen. Taps are made on views found by
 * their text, and assertions read back what the server received or what the screen shows. The
 * static helpers find, collect, clickable and started are also used by the report tests.
 */
package com.vallenix.android.gwy.question.exercise.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.question.common.logic.IExerciseTimer;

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

/**
 * Practise: /{tiCourse}/exercise/create creates an exercise on the server, loads its two
 * questions and pages through them; once both are answered the answer card hands the answers in and the report opens.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionActivityTest {
    /**
     * Two single-choice questions, 11 and 12, each with two options; tapping B on question 11 is
     * expected to send choice "1", so options are sent by zero-based index. ReportActivityTest
     * adds correct answers to this text by string replacement, so its closing brackets must keep
     * their shape.
     */
    public static final String QUESTIONS = "[{\"id\":11,\"type\":1,\"content\":\"Which river is longest?\","
            + "\"accessories\":[{\"type\":101,\"options\":[\"Yangtze\",\"Yellow\"]}]},"
            + "{\"id\":12,\"type\":1,\"content\":\"Which mountain is highest?\","
            + "\"accessories\":[{\"type\":101,\"options\":[\"Everest\",\"Tai\"]}]}]";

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
    public void createdExerciseShowsItsQuestionsAndSendsTheChoice() throws Exception {
        // The created exercise has id 9, so the answer and hand-in paths below carry 9. The sheet
        // name is the text the tests wait for.
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Keypoint practice\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        // Empty bodies are enough for the per-answer and hand-in calls, since the tests only read
        // what was sent to them.
        server.answer("/android/xingce/async/exercises/9/incr", "");
        server.answer("/android/xingce/async/exercises/9/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The router may start a subclass of QuestionActivity for this path, so the class is
        // checked by assignability rather than by equality.
        Class<?> screen = Class.forName(intent.getComponent().getClassName());
        // The kaoyan question screen wins this path once its table is in; it is this screen too.
        assertTrue(screen.getName(), QuestionActivity.class.isAssignableFrom(screen));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class, intent).setup().get();
        // Polls up to 200 rounds of 10 ms until the sheet name is drawn, which means the exercise
        // and its questions have loaded.
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "Keypoint practice") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The create request carries type=3 in its form body, and the questions request joins ids
        // 11 and 12 with a comma, which appears URL-encoded as %2C.
        assertTrue(server.requests("/android/xingce/exercises").get(0).body.contains("type=3"));
        assertTrue(server.requests("/android/xingce/questions").get(0).query.contains("ids=11%2C12"));
        // A text reading "/2" must be on screen, showing the total of two questions.
        assertEquals("/2", find(page.getWindow().getDecorView(), "/2").getText().toString());

        // B on the first question, A on the second; with both answered the answer card hands in.
        List<TextView> a = new ArrayList<>();
        // Every A and every B label in the window is gathered in view-tree order, so index 0
        // belongs to the first question's page and index 1 to the second; both pages must be laid
        // out for this to hold.
        List<TextView> b = new ArrayList<>();
        collect(page.getWindow().getDecorView(), "A", a);
        collect(page.getWindow().getDecorView(), "B", b);
        // clickable climbs from the letter label to the nearest ancestor that has a click
        // listener, since the label itself takes no tap.
        clickable(b.get(0)).performClick();
        // The picked letter reads on its filled disc.
        assertTrue(page.getResources().getColor(com.vallenix.android.gwy.question.R.color.option_bg_selected)
                != b.get(0).getCurrentTextColor());
        clickable(a.get(1)).performClick();
        // Opening the answer card shows its cells; the fixed second of draining that follows lets
        // the card lay out before its cells are searched.
        page.findViewById(com.vallenix.android.gwy.question.R.id.question_bar_answercard).performClick();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An answered cell's number reads white on its blue fill.
        List<TextView> cells = new ArrayList<>();
        collect(page.getWindow().getDecorView(), "1", cells);
        // Only RoundCornerButton cells are kept, which drops other views that also read "1".
        cells.removeIf(cell -> !(cell instanceof com.vallenix.android.ui.RoundCornerButton));
        assertTrue(!cells.isEmpty());
        // 0xFFFFFFFF is opaque white in ARGB.
        assertEquals(0xFFFFFFFF, cells.get(0).getCurrentTextColor());
        // Hands in, then waits up to about three seconds for the submit request to reach the
        // server.
        page.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_submit).performClick();
        for (int i = 0; i < 300 && server.requests("/android/xingce/async/exercises/9/submit").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The answers go out in the first incr request. It must pair question 11 with choice "1",
        // the zero-based index of B, and the regex accepts the two fields in either order.
        String body = server.requests("/android/xingce/async/exercises/9/incr").get(0).body;
        assertTrue(body, body.matches("(?s).*\"questionId\":11.*\"choice\":\"1\".*|(?s).*\"choice\":\"1\".*\"questionId\":11.*"));
        assertTrue(body, body.contains("\"questionId\":12"));
        // Exactly one submit call, so the hand-in is not sent twice.
        assertEquals(1, server.requests("/android/xingce/async/exercises/9/submit").size());
        // Handed in, the exercise's report opens.
        Intent report = null;
        // started consumes recorded start intents until one is a ReportActivity or a subclass of
        // it, so it is retried while the main looper runs; any intents it skips are gone
        // afterwards.
        for (int i = 0; i < 300 && report == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            report = started(page, com.vallenix.android.gwy.question.exercise.report.ReportActivity.class);
        }
        assertTrue(report != null);
    }

    @Test
    public void onASheetWithNamedChaptersAnAnswerMovesToTheNextPageAndTheLastPageHandsIn() throws Exception {
        // Pages: chapter Rivers, question 11, chapter Mountains, question 12, the answer card.
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,\"sheet\":{\"id\":1,\"type\":3,"
                + "\"name\":\"Chapter practice\",\"questionIds\":[11,12],\"chapters\":[{\"name\":\"Rivers\","
                + "\"questionCount\":1},{\"name\":\"Mountains\",\"questionCount\":1}]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        server.answer("/android/xingce/async/exercises/9/incr", "");
        server.answer("/android/xingce/async/exercises/9/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        androidx.viewpager.widget.ViewPager pager = page.findViewById(com.vallenix.android.gwy.question.R.id.view_pager);
        // Waits for a B label, which exists only once the question pages are built.
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "B") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The count confirms that chapter pages are interleaved with the questions: 2 chapters + 2
        // questions + 1 card = 5.
        assertEquals(5, pager.getAdapter().getCount());

        // B on the first question: on to the second chapter's page.
        clickable(find(page.getWindow().getDecorView(), "B")).performClick();
        // idleFor moves Robolectric's clock forward 200 ms, so work the answer posts with a delay
        // gets to run; a plain idle runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Index 2 is the Mountains chapter page, one past question 11 at index 1.
        assertEquals(2, pager.getCurrentItem());
        // The second question (its chapter page swiped past), A: on to the answer card.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        List<TextView> a = new ArrayList<>();
        collect(page.getWindow().getDecorView(), "A", a);
        // The last A in tree order is taken, because the pager may still hold the earlier
        // question's page, whose A comes first.
        clickable(a.get(a.size() - 1)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Index 4 is the answer card, the last page.
        assertEquals(4, pager.getCurrentItem());

        // Drawn a frame at a time as a device does, the pager scrolls to the card page. Its hand in (the bar hides
        // its own card there) shows whole inside the window, and hands in.
        View decor = page.getWindow().getDecorView();
        // A full-window ARGB bitmap is drawn into over 60 rounds of 16 ms, about one second of
        // frames, so scrolling that advances as frames are drawn moves as it would on a device.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            decor.draw(new android.graphics.Canvas(frame));
        }
        View submit = page.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_submit);
        android.graphics.Rect shown = new android.graphics.Rect();
        // getGlobalVisibleRect returns false when no part of the view is visible; equal heights
        // then show that no part of the button is cut off by the window.
        assertTrue(submit.getGlobalVisibleRect(shown));
        assertEquals(submit.getHeight(), shown.height());
        submit.performClick();
        for (int i = 0; i < 300 && server.requests("/android/xingce/async/exercises/9/submit").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Question 12's answer must be in the first incr body.
        assertTrue(server.requests("/android/xingce/async/exercises/9/incr").get(0).body.contains("\"questionId\":12"));
        assertEquals(1, server.requests("/android/xingce/async/exercises/9/submit").size());
    }

    @Test
    public void openingTheReportClearsTheseQuestionsMarksOnly() throws Exception {
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Keypoint practice\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "Keypoint practice") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Question 12 of this exercise and question 120 of another each have a mark.
        unnamed.KvStore2 store = unnamed.LoginGuideManager.getInstance().getStrategy();
        String prefix = "ubb_mark_" + unnamed.UserSession.getInstance().getUserId() + "_exercise_";
        store.putString(prefix + "12_material", "[{\"start\":0,\"end\":2}]");
        store.putString(prefix + "120_material", "[{\"start\":0,\"end\":2}]");

        // The loop only sleeps and never drains the main looper, so the test expects the mark to
        // be cleared off the main thread within about three seconds.
        page.openReport("xingce", page.getAnswerSheet().getExercise2());
        for (int i = 0; i < 300 && store.getString(prefix + "12_material", null) != null; i++) {
            Thread.sleep(10);
        }
        assertEquals(null, store.getString(prefix + "12_material", null));
        // Question 120 is not in this exercise, so its mark must survive.
        assertEquals("[{\"start\":0,\"end\":2}]", store.getString(prefix + "120_material", null));
    }

    @Test
    public void cancellingTheSmartpenPromptKeepsTheClockRunning() throws Exception {
        // The sheet declares supportSmartPen; with it, the test expects a "智能笔模式" item in the more
        // menu.
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,\"sheet\":{\"id\":1,\"type\":3,"
                + "\"features\":{\"supportSmartPen\":true},\"name\":\"Keypoint practice\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "B") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        page.findViewById(com.vallenix.android.gwy.question.R.id.question_bar_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View menu = null;
        // The menu opens in a PopupWindow, a separate window root outside the activity's view
        // tree, so it is found among WindowManagerGlobal's root names; if several match, the last
        // one is used.
        for (String name : android.view.WindowManagerGlobal.getInstance().getViewRootNames()) {
            menu = name.startsWith("PopupWindow:") ? android.view.WindowManagerGlobal.getInstance().getRootView(name) : menu;
        }
        find(menu, "智能笔模式").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Taps the "取消" button in the most recent dialog to back out of the prompt.
        find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After backing out, the exercise timer must still be RUNNING.
        assertEquals(IExerciseTimer.State.RUNNING, page.getAnswerSheet().getTimer().getState());
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the colour check reads.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anUnpickedOptionIsALightDiscWithAThinBorder() throws Exception {
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Keypoint practice\",\"questionIds\":[11,12]}}");
        server.answer("/android/xingce/questions", QUESTIONS);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "A") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View disc = find(page.getWindow().getDecorView(), "A");
        // Climbs from the A label up to its enclosing OptionButton, then looks down for the disc's
        // background view.
        while (!(disc instanceof com.vallenix.android.question.common.view.OptionButton)) {
            disc = (View) disc.getParent();
        }
        disc = disc.findViewById(com.vallenix.android.gwy.question.R.id.single_option_bg);
        // A square bitmap as wide as the disc; the sample point is centred across and three
        // quarters down, inside the disc.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(disc.getWidth(), disc.getWidth(),
                android.graphics.Bitmap.Config.ARGB_8888);
        disc.draw(new android.graphics.Canvas(shot));
        // Its inside is the unpicked fill, not the border colour.
        assertEquals(page.getResources().getColor(com.vallenix.android.gwy.question.R.color.option_bg_unselected),
                shot.getPixel(disc.getWidth() / 2, disc.getWidth() * 3 / 4));
    }

    @Test
    public void changingOneStepOfAStepQuestionKeepsTheOtherStepsSavedAnswer() throws Exception {
        // Both steps were answered "No" earlier.
        server.answer("/android/xingce/exercises", "{\"id\":9,\"status\":0,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Step practice\",\"questionIds\":[13]},"
                + "\"userAnswers\":{\"0\":{\"questionId\":13,\"questionIndex\":0,\"answer\":{\"type\":216,"
                + "\"answers\":[{\"type\":202,\"blanks\":[\"1\"]},{\"type\":202,\"blanks\":[\"1\"]}]},\"time\":5}}}");
        // Question 13 has two steps, each with a yes option at index 0 and a no option at index 1;
        // the saved answer above gives "1" for both steps.
        server.answer("/android/xingce/questions", "[{\"id\":13,\"type\":87,\"content\":\"Read the passage.\","
                + "\"accessories\":[{\"type\":114,\"stepReadings\":["
                + "{\"stepType\":1007,\"stepName\":\"One\",\"stepContent\":\"First?\",\"options\":[{\"name\":\"First yes\"},{\"name\":\"First no\"}]},"
                + "{\"stepType\":1007,\"stepName\":\"Two\",\"stepContent\":\"Second?\",\"options\":[{\"name\":\"Second yes\"},{\"name\":\"Second no\"}]}]}]}]");
        server.answer("/android/xingce/async/exercises/9/incr", "");
        server.answer("/android/xingce/async/exercises/9/submit", "");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/xingce/exercise/create"));
        QuestionActivity page = Robolectric.buildActivity(QuestionActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // Waits until the second step's option text exists.
        for (int i = 0; i < 200 && find(page.getWindow().getDecorView(), "Second yes") == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // On the second step, "Yes" instead.
        View steps = find(page.getWindow().getDecorView(), "Second yes");
        // The steps sit in a nested ViewPager, reached by climbing from a step's label;
        // setCurrentItem(1) shows the second step.
        while (!(steps instanceof androidx.viewpager.widget.ViewPager)) {
            steps = (View) steps.getParent();
        }
        ((androidx.viewpager.widget.ViewPager) steps).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking "Second yes" should change only the second step's answer, to index 0.
        clickable(find(page.getWindow().getDecorView(), "Second yes")).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        // Opens the card and hands in with a single drain between the two clicks.
        page.findViewById(com.vallenix.android.gwy.question.R.id.question_bar_answercard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(com.vallenix.android.gwy.question.R.id.answer_card_submit).performClick();
        for (int i = 0; i < 300 && server.requests("/android/xingce/async/exercises/9/submit").isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first step still sends its saved "No".
        String body = server.requests("/android/xingce/async/exercises/9/incr").get(0).body;
        // The first step still sends "1", and the second step now sends "0".
        assertTrue(body, body.contains("\"blanks\":[\"1\"]"));
        assertTrue(body, body.contains("\"blanks\":[\"0\"]"));
    }

    /**
     * The first screen started from the activity that is the given screen or extends it (closing a
     * root screen also opens home).
     */
    public static Intent started(android.app.Activity activity, Class<?> screen) throws ClassNotFoundException {
        // Each getNextStartedActivity call removes the intent it returns, so intents skipped here
        // are gone for later calls; the method returns null once the queue is empty.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (screen.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
                return intent;
            }
        }
        return null;
    }

    /** The option's row, which takes the tap. */
    public static View clickable(View view) {
        // If the view has a listener itself it is returned unchanged; otherwise the search climbs
        // one parent at a time.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches depth-first, checking a view before its children, so the list ends up in view-tree
     * order. contentEquals compares characters whatever CharSequence the view holds, such as
     * spanned text.
     */
    public static void collect(View view, String text, List<TextView> found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /**
     * Uses the same depth-first order as collect but stops at the first exact match, and returns
     * null when no TextView in the subtree has this text.
     */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

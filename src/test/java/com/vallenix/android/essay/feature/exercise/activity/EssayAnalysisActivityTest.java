/*
 * These tests open the essay analysis pages through the Router against an ApiStandIn server that
 * answers canned JSON. Each test starts from a blank activity, checks which activity the router
 * started, and builds that activity from the started intent. It then pumps the main looper until
 * the wanted text appears, and asserts on the shown texts and on the requests the server recorded.
 * One test changes the font through the More popup and follows the rebuilt page, resetting the
 * stored size afterwards. Another checks that a call without exerciseId is refused before any
 * request goes out.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.clickable;
import static com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.vallenix.android.essay.feature.manual.EssayManualAnalysisActivity;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;
import com.vallenix.android.ui.ExpandableCardView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.FontSizeStore;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Essay analysis: the exercise's analysis (/{tiCourse}/analysis, opened from the essay
 * report) and the teacher-reviewed one (/shenlun/manual/analysis, opened from the manual report) load
 * the exercise, its paper and the report, and show each question with its score analysis; a call
 * with no exercise is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class EssayAnalysisActivityTest {
    /**
     * Exercise, report and manual report all use id 41. The exercise answer names paper 5, which
     * the PAPER path serves.
     */
    private static final String EXERCISE = "/shenlun/exercises/41";
    private static final String PAPER = "/shenlun/solution/papers/5";
    private static final String REPORT = "/android/shenlun/exercises/41/report/v2";
    private static final String MANUAL_REPORT = "/android/shenlun/exercises/41/manual/report";
    /**
     * This is a JSON fragment spliced into the report answers: question 101 scored 8 of 10 with a
     * comment, and question 102 scored 30 of 40. The tests wait for the first comment and for "得分
     * 8/10", which is built from score and fullMark.
     */
    private static final String ANALYSES = "\"shenLunQuestionAnalysisVO\":["
            + "{\"questionId\":101,\"type\":\"Summary\",\"scoreAnalysisVO\":{\"score\":8,\"fullMark\":10,\"comment\":\"Points well found\"}},"
            + "{\"questionId\":102,\"type\":\"Writing\",\"scoreAnalysisVO\":{\"score\":30,\"fullMark\":40,\"comment\":\"Clear essay\"}}]";

    private ApiStandIn server;
    /**
     * Tests set this after opening a page so that a timeout message can list what was on screen.
     * It stays null until then.
     */
    private View shownRoot;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The answers are registered before any page is built, because building a page through
        // setup already sends its requests.
        server.answer(EXERCISE, "{\"id\":41,\"status\":1,\"sheet\":{\"id\":9,\"type\":1,\"paperId\":5,"
                + "\"name\":\"Paper five\",\"questionIds\":[101,102]},\"userAnswers\":{}}");
        server.answer(PAPER, "{\"id\":5,\"name\":\"Paper five\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"},"
                + "{\"id\":102,\"content\":\"Question two\"}]}");
        // These two paths get minimal bodies, so requests to them receive a reply instead of going
        // unanswered.
        server.answer("/android/v3/tiku_config/report_display_cards", "{\"code\":1,\"data\":{}}");
        server.answer("/android/gwy/v3/episodes/question_episodes_with_multi_type", "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls for up to 5 seconds. Each round advances the main looper's clock by 50 ms to run
     * posted work, then sleeps 10 ms so the server's threads can answer. On timeout the error
     * lists every recorded request (method, path, status code), the latest toast, and the shown
     * texts when shownRoot is set.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        if (!condition.getAsBoolean()) {
            StringBuilder sent = new StringBuilder();
            for (ApiStandIn.Recorded r : server.requests()) {
                sent.append(r.method).append(' ').append(r.path).append(' ').append(r.code).append("; ");
            }
            throw new AssertionError("timed out; sent: " + sent + " toast: " + ShadowToast.getTextOfLatestToast()
                    + (shownRoot == null ? "" : " shown: " + texts(shownRoot)));
        }
    }

    /**
     * Lays out the tree at an exact 1080 by 4000 before collecting. This changes the real views,
     * so widths the test reads afterwards come from this layout.
     */
    private static String texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out.toString();
    }

    /**
     * A view that is not VISIBLE is skipped together with its whole subtree. TextViews are
     * collected in depth-first order.
     */
    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Fails unless the router accepts the request and starts exactly cls. The started activity is
     * then built through setup, so its lifecycle has run before the test reads it.
     */
    private <T extends Activity> T open(RouteRequest request, Class<T> cls) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, request));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void analysisShowsEachQuestionsScoreAnalysis() throws Exception {
        server.answer(REPORT, "{\"exerciseId\":41,\"reportType\":2," + ANALYSES + "}");
        EssayAnalysisActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/analysis")
                .putParam("exerciseId", 41L).build(), EssayAnalysisActivity.class);
        View root = page.getWindow().getDecorView();
        shownRoot = root;

        waitFor(() -> texts(root).contains("Points well found"));
        String shown = texts(root);
        assertTrue(shown, shown.contains("得分 8/10"));
        assertTrue(shown, shown.contains("Summary"));
        // Each of the three loads went to the server at least once.
        assertFalse(server.requests(EXERCISE).isEmpty());
        assertFalse(server.requests(PAPER).isEmpty());
        assertFalse(server.requests(REPORT).isEmpty());

        // Each question page scrolls as one: the scroll view handed to its UbbViews holds the question and the
        // analysis panel (answer, score comment), and the panel takes the page's whole width.
        View questionPage = page.findViewById(R.id.essay_question_page);
        UbbView question = questionPage.findViewById(R.id.question_view);
        View panel = questionPage.findViewById(R.id.additional_container);
        ViewGroup scroll = question.getScrollView();
        assertTrue(String.valueOf(scroll), scroll instanceof ScrollView);
        assertTrue(holds(scroll, question) && holds(scroll, panel));
        // The panel's width is the scroll view's width minus the left and right padding of its
        // single child. For example, 1080 wide with 24px padding on each side means a 1032px
        // panel.
        assertEquals(scroll.getWidth() - scroll.getChildAt(0).getPaddingLeft() - scroll.getChildAt(0).getPaddingRight(),
                panel.getWidth());
    }

    @Test
    public void aQuestionWithoutAnalysisStillShowsItsPage() throws Exception {
        // The report analyses only the first of the two questions.
        server.answer(REPORT, "{\"exerciseId\":41,\"reportType\":2,\"shenLunQuestionAnalysisVO\":["
                + "{\"questionId\":101,\"type\":\"Summary\",\"scoreAnalysisVO\":{\"score\":8,\"fullMark\":10,"
                + "\"comment\":\"Points well found\"}}]}");
        EssayAnalysisActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/analysis")
                .putParam("exerciseId", 41L).build(), EssayAnalysisActivity.class);
        View root = page.getWindow().getDecorView();
        shownRoot = root;

        waitFor(() -> texts(root).contains("Points well found"));
        // Question 102 has no analysis, yet moving to it still works: the pager sits at index 1,
        // holds both pages, and its position reads "2/2".
        ViewPager pager = page.findViewById(R.id.question_view_pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(2, pager.getChildCount());
        assertEquals("2/2", ((TextView) page.findViewById(R.id.question_position_view)).getText().toString());
    }

    /**
     * Walks up the parents from view and returns true when it reaches group. It stops with false
     * at null, or at the first parent that is not a View, such as the window root. The cast on the
     * next step only runs after that check has passed.
     */
    private static boolean holds(ViewGroup group, View view) {
        for (Object p = view.getParent(); p != null; p = ((View) p).getParent()) {
            if (p == group) {
                return true;
            }
            if (!(p instanceof View)) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void largeFontReachesMyAnswer() throws Exception {
        server.answer(REPORT, "{\"exerciseId\":41,\"reportType\":2," + ANALYSES + "}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/analysis")
                .putParam("exerciseId", 41L).build());
        // The page is built through an ActivityController so the test can follow the activity that
        // replaces it after the reload and destroy it at the end.
        ActivityController<EssayAnalysisActivity> controller = Robolectric.buildActivity(EssayAnalysisActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            waitFor(() -> controller.get().findViewById(R.id.my_answer_view) != null);
            EssayAnalysisActivity before = controller.get();
            // The normal size is read before Large is chosen, so the comparison below shows the
            // choice made the text bigger.
            int normal = myAnswerTextSize(before);
            before.findViewById(R.id.more_view).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            // The popup's window covers the page, so its panel stands at the top right, under More.
            View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            View pageWindow = before.getWindow().getDecorView();
            assertEquals(pageWindow.getWidth(), popup.getWidth());
            assertEquals(pageWindow.getHeight(), popup.getHeight());
            clickable(find(popup, "Large")).performClick();
            // The size choice reloads the page; the answer card's text (built in code) is drawn at the
            // question's size, which its layout gives in sp.
            waitFor(() -> controller.get() != before
                    && controller.get().findViewById(R.id.my_answer_view) != null);
            UbbView question = controller.get().findViewById(R.id.essay_question_page).findViewById(R.id.question_view);
            assertTrue(normal < question.getTextSize());
            // The answer card, whose text is built in code, must match the question's size
            // exactly, not just be larger than before.
            assertEquals(question.getTextSize(), myAnswerTextSize(controller.get()));
        } finally {
            controller.destroy();
            // Runs whether or not the test passed, putting the stored font size back to 2 so the
            // Large choice is not left in the store.
            FontSizeStore.getInstance().setFontSize(2);
        }
    }

    private static int myAnswerTextSize(Activity page) {
        ExpandableCardView myAnswer = page.findViewById(R.id.essay_question_page).findViewById(R.id.my_answer_view);
        // Expects the card's first content child to be a UbbView. Any other view type fails the
        // cast.
        return ((UbbView) myAnswer.getContentContainer().getChildAt(0)).getTextSize();
    }

    @Test
    public void manualAnalysisShowsTheReviewedReport() throws Exception {
        // Only the manual report path is answered here. Its answer also carries coachStatus 1.
        server.answer(MANUAL_REPORT, "{\"exerciseId\":41,\"coachStatus\":1,\"reportType\":2," + ANALYSES + "}");
        EssayManualAnalysisActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/manual/analysis")
                .putParam("exerciseId", 41L).build(), EssayManualAnalysisActivity.class);
        View root = page.getWindow().getDecorView();
        shownRoot = root;

        waitFor(() -> texts(root).contains("Points well found"));
        assertTrue(texts(root), texts(root).contains("得分 8/10"));
        assertFalse(server.requests(MANUAL_REPORT).isEmpty());
        // The manual page must never ask for the normal report.
        assertTrue(server.requests(REPORT).isEmpty());
        assertTrue(page.isCorrectionAllowed());
    }

    @Test
    public void noExerciseIsRefused() {
        // The request carries no exerciseId parameter.
        EssayAnalysisActivity page = open(new RouteRequest.Builder().setUrl("/shenlun/analysis").build(),
                EssayAnalysisActivity.class);
        assertEquals("非法调用", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The refusal happens before the exercise is loaded, so no exercise request is ever sent.
        assertTrue(server.requests(EXERCISE).isEmpty());
    }
}

/*
 * Robolectric tests of EnglishSolutionActivity, opened through the router against a local HTTP
 * server that gives canned replies for the exercise, questions, solutions, report, keypoints,
 * collects, meta and notes, and records every request. Two tests wait for the right-answer labels.
 * They then drive the text selection through the UbbView delegate and find the popup menu among
 * the window manager's roots. The guide dialog is stepped through by tapping its first content
 * layer. A failing exercise reply must finish the screen with a toast.
 */
package com.vallenix.android.module.kaoyan.english.exercise.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.MarkInfo;
import com.vallenix.android.ubb.UbbView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.Router;
import unnamed.SelectInfo;
import unnamed.UbbSelectionListener;

/**
 * Solutions: /{tiCourse:kyyy\d+}/exercise/{id}/solution (the report's 全部解析) shows each question of the handed-in
 * exercise with its right answer and the user's note; a first-time user is shown the guides, each gone with a tap;
 * an exercise that can't be loaded closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EnglishSolutionActivityTest {
    private static final String BASE = "/android/kyyy1";
    private static final String MATERIAL = "\"material\":{\"id\":5,\"content\":\"[p]Rivers shape valleys.[/p]\"}";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // The correct choices 0 and 1 are what the screen shows as the right-answer labels A and
        // B.
        server.answer(BASE + "/questions", "[{\"id\":11,\"type\":1,\"content\":\"What is the main idea?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Rivers\",\"Hills\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"0\"}},"
                + "{\"id\":12,\"type\":1,\"content\":\"What do valleys hold?\"," + MATERIAL
                + ",\"accessories\":[{\"type\":101,\"options\":[\"Water\",\"Sand\"]}],\"correctAnswer\":{\"type\":201,\"choice\":\"1\"}}]");
        server.answer(BASE + "/pure/solutions", "[{\"id\":11,\"solution\":\"Rivers.\"},{\"id\":12,\"solution\":\"Sand.\"}]");
        // The report lists both questions, so the screen can show each one.
        server.answer(BASE + "/exercises/123/report/v2", "{\"exerciseId\":123,\"name\":\"Reading\",\"type\":3,"
                + "\"questionCount\":2,\"answers\":[{\"questionId\":11,\"status\":-1},{\"questionId\":12,\"status\":0}]}");
        server.answer(BASE + "/solution/keypoints", "[[],[]]");
        server.answer(BASE + "/collects", "[]");
        server.answer(BASE + "/question/meta", "[]");
        // Only question 11 has a note, so its text on the page proves notes are matched by
        // questionId.
        server.answer(BASE + "/notes", "[{\"id\":3,\"questionId\":11,\"content\":\"Main idea: rivers\"}]");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Allows up to 500 polls, about 5 seconds, since this screen waits on more requests than the
     * practice screen.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Asserts the route resolves to EnglishSolutionActivity before building it from the same
     * Intent.
     */
    private static EnglishSolutionActivity open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kyyy1/exercise/123/solution"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EnglishSolutionActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EnglishSolutionActivity.class, intent).setup().get();
    }

    @Test
    public void eachQuestionShowsItsRightAnswerAndNote() throws Exception {
        // Status 1: a handed-in exercise, the only kind with solutions.
        server.answer(BASE + "/exercises/123", "{\"id\":123,\"status\":1,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Reading\",\"questionIds\":[11,12]}}");
        EnglishSolutionActivity page = open();
        View root = page.getWindow().getDecorView();
        waitFor(() -> QuestionActivityTest.find(root, "正确答案：B") != null
                && QuestionActivityTest.find(root, "Main idea: rivers") != null);
        // the word-pick picture, then, each after a tap, the key words' guide and the translation's
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Dialog guide = ShadowDialog.getLatestDialog();
        // The first child of the dialog's content is the layer that takes taps; each tap moves the
        // guide to its next page.
        View layer = ((ViewGroup) guide.findViewById(android.R.id.content)).getChildAt(0);
        layer.performClick();
        assertNotNull(QuestionActivityTest.find(guide.getWindow().getDecorView(),
                page.getString(com.vallenix.android.module.kaoyan.english.exercise.R.string.kaoyan_english_exercise_guide_keywords)));
        layer.performClick();
        assertNotNull(QuestionActivityTest.find(guide.getWindow().getDecorView(),
                page.getString(com.vallenix.android.module.kaoyan.english.exercise.R.string.kaoyan_english_exercise_guide_trans)));

        assertNotNull(QuestionActivityTest.find(root, "正确答案：A"));
        assertNotNull(QuestionActivityTest.find(root, "正确答案：B"));
        assertNotNull(QuestionActivityTest.find(root, "Main idea: rivers"));
        // The solutions request must name question 11 in its query.
        assertTrue(server.requests(BASE + "/pure/solutions").get(0).query.contains("11"));

        // a selection in a question offers 复制, 查词 and 下划线 over it; 复制 copies the selected text
        UbbView question = findSelectable(root);
        // The test expects the range 0 to 4 to cover "What", the first four letters of question
        // 11's text, which the clipboard check below confirms.
        question.getDelegate().onSelectionChanged(question, new SelectInfo(0, 4), question.getSelectRectOnScreen());
        shadowOf(Looper.getMainLooper()).idle();
        View menu = null;
        // Keeps the last listed popup window root, which is the menu just opened; the result stays
        // null if none exists.
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            menu = name.startsWith("PopupWindow:") ? WindowManagerGlobal.getInstance().getRootView(name) : menu;
        }
        assertNotNull(QuestionActivityTest.find(menu, "查词"));
        assertNotNull(QuestionActivityTest.find(menu, "下划线"));
        TextView copy = QuestionActivityTest.find(menu, "复制");
        // A width above 0 shows the menu was laid out and not only added.
        assertTrue(copy.getWidth() > 0);
        copy.performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("What", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aCancelledUnderlineCanBeDrawnAgain() throws Exception {
        server.answer(BASE + "/exercises/123", "{\"id\":123,\"status\":1,"
                + "\"sheet\":{\"id\":1,\"type\":3,\"name\":\"Reading\",\"questionIds\":[11,12]}}");
        EnglishSolutionActivity page = open();
        View root = page.getWindow().getDecorView();
        waitFor(() -> QuestionActivityTest.find(root, "正确答案：B") != null);
        UbbView question = findSelectable(root);

        // 下划线 over a selection, then a long press on that mark and 取消下划线
        question.getDelegate().onSelectionChanged(question, new SelectInfo(0, 4), question.getSelectRectOnScreen());
        shadowOf(Looper.getMainLooper()).idle();
        // The word rectangles are saved before 下划线 is tapped and reused for the long press on the
        // new mark.
        List<Rect> wordRects = question.getSelectRectOnScreen();
        QuestionActivityTest.find(popupMenu(), "下划线").performClick();
        // The mark spans the same 0 to 4 range just underlined, so 取消下划线 removes exactly that
        // mark.
        question.getDelegate().onMarkLongPress(question, new MarkInfo(0, 4), wordRects);
        shadowOf(Looper.getMainLooper()).idle();
        QuestionActivityTest.find(popupMenu(), "取消下划线").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the same words selected again offer 下划线 once more
        question.getDelegate().onSelectionChanged(question, new SelectInfo(0, 4), question.getSelectRectOnScreen());
        shadowOf(Looper.getMainLooper()).idle();
        // After the underline is cancelled, selecting the same range must again offer 下划线.
        assertNotNull(QuestionActivityTest.find(popupMenu(), "下划线"));
    }

    /**
     * Same search as above: the last listed popup root, or null when no popup is open.
     */
    private static View popupMenu() {
        View menu = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            menu = name.startsWith("PopupWindow:") ? WindowManagerGlobal.getInstance().getRootView(name) : menu;
        }
        return menu;
    }

    /**
     * Depth-first search for the first shown UbbView whose delegate handles selection; isShown
     * skips views on pages not currently displayed.
     */
    private static UbbView findSelectable(View view) {
        if (view instanceof UbbView && view.isShown() && ((UbbView) view).getDelegate() instanceof UbbSelectionListener) {
            return (UbbView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            UbbView found = findSelectable(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anExerciseThatFailsToLoadClosesTheScreen() throws Exception {
        // A 500 status on the exercise reply makes loading fail.
        server.answer(BASE + "/exercises/123", 500, "{}");
        EnglishSolutionActivity page = open();
        waitFor(page::isFinishing);

        assertTrue(page.isFinishing());
        Toast toast = ShadowToast.getLatestToast();
        // The toast's message view carries the load-failure text shown before the screen closes.
        assertEquals("Failed to load data", ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString());
    }
}

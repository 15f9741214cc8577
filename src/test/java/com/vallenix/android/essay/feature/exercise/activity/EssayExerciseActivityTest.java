/*
 * These tests route to /shenlun/exercise with a paper id and sheet type, using a user saved in
 * setUp and logged out in tearDown, against canned server answers. Typed answers are uploaded to
 * the incremental path when the question view is clicked. The tests follow that upload; the
 * hand-in through its confirm dialog to the report; a saved answer restored and kept; a locked
 * exercise taken over after a 423 reply; and the page reloaded at each font size. Local helpers
 * pump the main looper until a condition holds and search the view tree for texts.
 */
package com.vallenix.android.essay.feature.exercise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.business.common.model.User;
import com.vallenix.android.essay.module.R;
import com.vallenix.android.gwy.question.exercise.report.shenlun.ShenlunReportActivity;
import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.ubb.UbbView;

import java.time.Duration;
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
import org.robolectric.shadows.ShadowToast;

import unnamed.FontSizeStore;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.UserSession;

/**
 * Essay practice: /shenlun/exercise with a paper opens the essay exercise, which creates the
 * exercise and loads the paper's materials and questions; the essay written for question one is
 * sent to the server, handing in with question two unanswered asks first, and confirming hands in
 * and opens the report with the score.
 */
@RunWith(RobolectricTestRunner.class)
public class EssayExerciseActivityTest {
    /**
     * All three paths carry exercise id 41, which the create answer returns as the exercise id.
     * They only match if the page uses the id it was given back.
     */
    private static final String SYNC = "/android/shenlun/async/exercises/41/incr";
    private static final String SUBMIT = "/android/shenlun/async/exercises/41/submit";
    private static final String REPORT = "/android/shenlun/exercises/41/report/v2";

    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        // A user with id 7 is saved in the session before any routing. tearDown logs out before
        // stopping the server, so the session does not carry into other tests.
        User user = new User();
        user.setId(7);
        UserSession.getInstance().saveUser("13800000000", user);
        Router.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        UserSession.getInstance().logout();
        server.stop();
    }

    @Test
    public void writtenEssayIsSentHandedInAfterConfirmingTheUnansweredQuestionAndReported() throws Exception {
        // Creation returns status 0, questions 101 and 102, and no saved answers. The paper
        // supplies one material and the two question contents.
        server.answer("/shenlun/exercises", "{\"id\":41,\"status\":0,\"sheet\":{\"id\":9,\"type\":1,\"paperId\":5,"
                + "\"name\":\"Paper five\",\"questionIds\":[101,102]},\"userAnswers\":{}}");
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"name\":\"Paper five\",\"materials\":[{\"id\":1,"
                + "\"content\":\"Material one\"}],\"questions\":[{\"id\":101,\"content\":\"Question one\"},"
                + "{\"id\":102,\"content\":\"Question two\"}]}");
        server.answer(SYNC, "{}");
        server.answer(SUBMIT, "{}");
        // The report scores 32.5 of 50. Question 1 has full mark 15, score 12.5 and 420 seconds
        // taken; question 2 has full mark 35, score 20 and 180 seconds.
        server.answer(REPORT, "{\"exerciseId\":41,\"name\":\"Paper five\",\"type\":1,\"paperId\":5,\"score\":32.5,"
                + "\"fullMark\":50,\"answerCount\":1,\"shenLunQuestionAnalysisVO\":["
                + "{\"questionOrder\":\"1\",\"type\":\"Summary\",\"dPresetScore\":15,\"score\":12.5,\"elapsedTime\":420},"
                + "{\"questionOrder\":\"2\",\"type\":\"Essay\",\"dPresetScore\":35,\"score\":20,\"elapsedTime\":180}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/exercise")
                .putParam("paperId", 5L).putParam("sheetType", 1).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EssayExerciseActivity.class.getName(), intent.getComponent().getClassName());
        EssayExerciseActivity page = Robolectric.buildActivity(EssayExerciseActivity.class, intent).setup().get();
        List<String> texts = new ArrayList<>();
        // The list is rebuilt each round because the page fills in as answers arrive. The wait
        // ends when the second question's label "问题2" is shown.
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("问题2");
        });
        assertTrue(texts.toString(), texts.contains("问题1"));
        // Exactly one creation request is sent, and the paperId route parameter reaches its query
        // as paperId=5.
        assertEquals(1, server.requests("/shenlun/exercises").size());
        assertTrue(server.requests("/shenlun/exercises").get(0).query.contains("paperId=5"));

        EditText edit = page.findViewById(R.id.edit_text);
        assertTrue(edit.getHint().length() > 0);
        edit.setText("My essay on question one");
        // Clicking the question view is what sends the typed answer. The body must carry both the
        // text and question id 101.
        page.questionView.performClick();
        waitFor(() -> !server.requests(SYNC).isEmpty());
        String sent = server.requests(SYNC).get(0).body;
        assertTrue(sent, sent.contains("My essay on question one") && sent.contains("101"));

        // Question two has no answer: handing in asks first.
        page.findViewById(R.id.submit_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> dialogTexts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), dialogTexts);
        assertTrue(dialogTexts.toString(), dialogTexts.contains("你还有题目未做完，确定交卷吗？"));
        // While the dialog is up, nothing has been handed in yet.
        assertTrue(server.requests(SUBMIT).isEmpty());

        View confirm = findByText(dialog.getWindow().getDecorView(), "确定");
        assertNotNull(confirm);
        confirm.performClick();
        waitFor(() -> !server.requests(SUBMIT).isEmpty());
        // The page waits for the submit request first, then for the success toast "交卷成功".
        waitFor(() -> "交卷成功".equals(ShadowToast.getTextOfLatestToast()));

        // Handed in, the exercise opens its report, which shows the marked score.
        Intent toReport = shadowOf(page).getNextStartedActivity();
        assertEquals(ShenlunReportActivity.class.getName(), toReport.getComponent().getClassName());
        ShenlunReportActivity report = Robolectric.buildActivity(ShenlunReportActivity.class, toReport).setup().get();
        waitFor(() -> {
            texts.clear();
            collectTexts(report.getWindow().getDecorView(), texts);
            return texts.contains("32.5");
        });
        // fullMark 50 is shown as "/50.0". In the lines checked next, 420 and 180 seconds appear
        // as 7 and 3 minutes, alongside each question's full mark and score.
        assertTrue(texts.toString(), texts.contains("/50.0") && texts.contains("Paper five"));
        // Both questions' marks are listed.
        assertTrue(texts.toString(), texts.contains("满分15分，得分12.5分，用时7分钟") && texts.contains("问题2    Essay")
                && texts.contains("满分35分，得分20分，用时3分钟"));
        // The report page loads its report once.
        assertEquals(1, server.requests(REPORT).size());
    }

    @Test
    public void resumedPaperShowsItsSavedAnswerAndKeepsItOnATabSwitch() throws Exception {
        // The exercise comes back with a saved answer for question 101: type 204, the text "Saved
        // essay one" and time 40.
        server.answer("/shenlun/exercises", "{\"id\":41,\"status\":0,\"sheet\":{\"id\":9,\"type\":1,\"paperId\":5,"
                + "\"questionIds\":[101,102]},\"userAnswers\":{\"101\":{\"questionId\":101,\"questionIndex\":101,"
                + "\"answer\":{\"type\":204,\"answer\":\"Saved essay one\"},\"time\":40}}}");
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"materials\":[{\"id\":1,\"content\":\"Material one\"}],"
                + "\"questions\":[{\"id\":101,\"content\":\"Question one\"},{\"id\":102,\"content\":\"Question two\"}]}");
        server.answer(SYNC, "{}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/exercise")
                .putParam("paperId", 5L).putParam("sheetType", 1).build());
        EssayExerciseActivity page = Robolectric.buildActivity(EssayExerciseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        // The wait ends when the keyboard view reads "编辑答案...". By then the editor must already
        // hold the restored text.
        waitFor(() -> "编辑答案...".contentEquals(((TextView) page.findViewById(R.id.keyboard_view)).getText()));
        assertEquals("Saved essay one", ((EditText) page.findViewById(R.id.edit_text)).getText().toString());

        // Half a minute on, a tab switch saves the answer's time with the answer it still has.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        page.questionView.performClick();
        waitFor(() -> !server.requests(SYNC).isEmpty());
        String sent = server.requests(SYNC).get(0).body;
        // The uploaded body must still pair "answer" with the restored text, so the timed save
        // kept the answer the exercise came back with.
        assertTrue(sent, sent.contains("\"answer\":\"Saved essay one\""));
    }

    @Test
    public void answerLockedElsewhereIsTakenOverForTheCreatedExercise() throws Exception {
        server.answer("/shenlun/exercises", "{\"id\":41,\"status\":0,\"sheet\":{\"id\":9,\"type\":1,\"paperId\":5,"
                + "\"questionIds\":[101,102]},\"userAnswers\":{}}");
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"materials\":[{\"id\":1,\"content\":\"Material one\"}],"
                + "\"questions\":[{\"id\":101,\"content\":\"Question one\"},{\"id\":102,\"content\":\"Question two\"}]}");
        // Another device holds the answers: the upload is refused until the lock is taken.
        server.answer(SYNC, 423, "{}");
        // Taking the lock on exercise 41 answers true, and fetching exercise 41 by id returns it
        // with no answers.
        server.answer("/android/shenlun/exercise/action/lock/41", "true");
        server.answer("/android/shenlun/exercises/41", "{\"id\":41,\"status\":0,\"sheet\":{\"id\":9,\"type\":1,"
                + "\"paperId\":5,\"questionIds\":[101,102]},\"userAnswers\":{}}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/exercise")
                .putParam("paperId", 5L).putParam("sheetType", 1).build());
        EssayExerciseActivity page = Robolectric.buildActivity(EssayExerciseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        List<String> texts = new ArrayList<>();
        waitFor(() -> {
            texts.clear();
            collectTexts(page.getWindow().getDecorView(), texts);
            return texts.contains("问题2");
        });

        ((EditText) page.findViewById(R.id.edit_text)).setText("My essay on question one");
        page.questionView.performClick();
        // The refused upload leads to a dialog. The wait ends only once it shows the "继续作答"
        // option.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续作答") != null);
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续作答").performClick();
        waitFor(() -> !server.requests("/android/shenlun/exercises/41").isEmpty());
        // Continuing leads to a fetch of exercise 41 by id and exactly one lock request.
        assertEquals(1, server.requests("/android/shenlun/exercise/action/lock/41").size());
    }

    @Test
    public void largeFontShowsTheMaterialLargerThanSmall() throws Exception {
        server.answer("/shenlun/exercises", "{\"id\":41,\"status\":0,\"sheet\":{\"id\":9,\"type\":1,\"paperId\":5,"
                + "\"questionIds\":[101,102]},\"userAnswers\":{}}");
        server.answer("/shenlun/solution/papers/5", "{\"id\":5,\"materials\":[{\"id\":1,\"content\":\"Material one\"}],"
                + "\"questions\":[{\"id\":101,\"content\":\"Question one\"},{\"id\":102,\"content\":\"Question two\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Router.getInstance().open(from, new RouteRequest.Builder().setUrl("/shenlun/exercise")
                .putParam("paperId", 5L).putParam("sheetType", 1).build());
        ActivityController<EssayExerciseActivity> controller = Robolectric.buildActivity(EssayExerciseActivity.class,
                shadowOf(from).getNextStartedActivity()).setup();
        try {
            // Each choice stores the size and reloads the page, whose material is then drawn at that size.
            int small = materialTextSizeAfter(controller, "Small");
            int large = materialTextSizeAfter(controller, "Large");
            assertTrue(small + " < " + large, small < large);
        } finally {
            controller.destroy();
            FontSizeStore.getInstance().setFontSize(2);
        }
    }

    /**
     * Waits for the material to show, opens the More popup, and waits until it offers the given
     * size. It remembers the current instance, clicks the size, and waits for a new instance with
     * material before returning that UbbView's text size.
     */
    private static int materialTextSizeAfter(ActivityController<EssayExerciseActivity> controller, String size)
            throws InterruptedException {
        waitFor(() -> controller.get().findViewById(R.id.material_content) != null);
        controller.get().findViewById(R.id.more_view).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), size) != null);
        EssayExerciseActivity before = controller.get();
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), size).performClick();
        waitFor(() -> controller.get() != before && controller.get().findViewById(R.id.material_content) != null);
        return ((UbbView) controller.get().findViewById(R.id.material_content)).getTextSize();
    }

    /**
     * Same polling as elsewhere, with up to 5 seconds of 50 ms looper steps and 10 ms sleeps, but
     * a timeout only fails with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the given string
     * exactly. Unlike collectTexts, it also looks inside views that are not visible.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only the TextView itself must be VISIBLE. A hidden ViewGroup's children are still visited,
     * so their visible TextViews are collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

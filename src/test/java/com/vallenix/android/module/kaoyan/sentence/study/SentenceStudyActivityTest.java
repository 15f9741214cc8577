/*
 * Exercises the sentence study screen against an ApiStandIn server. A STEPS reply chains five
 * actions, each naming the next through nextActionId, and the tests answer them one screen at a
 * time. next builds the screen the last one started and checks which action it asked for. answer
 * taps the step button and checks which action the answer request was for. translate opens the
 * translation step directly and sends a typed answer. Other tests cover the summary, a false
 * answer, and the retry dialog that follows a 423 reply.
 */
package com.vallenix.android.module.kaoyan.sentence.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.summary.SentenceSummaryActivity;
import com.vallenix.android.network.standin.ApiStandIn;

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

import unnamed.Router;

/**
 * Sentence study: /{tiCourse}/sentence/study opens the sentence's step; the translation typed is sent as the
 * step's answer, the reference shows beside it, and the last step goes on to /{tiCourse}/sentence/summary with the
 * study results and the teacher's points. An answer the server doesn't keep leaves the step to be answered.
 * The steps before it (words, circling the parts, pairing them, judging the main clause) each send their answer and
 * open the next action, the same path answered in turn; a judgement the server finds wrong stays to be answered.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceStudyActivityTest {
    /**
     * Prefix of the actions, answer, actionDirectory and solution endpoints.
     */
    private static final String API = "/android/kaoyan/ldsentence/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Default actions reply: the translation step, action 5, with nextActionId 0, which makes
        // it the last step.
        server.answer(API + "actions", "{\"code\":1,\"data\":{\"sentenceId\":41,\"sentence\":\"Cities grow fast.\","
                + "\"patternTitle\":\"Simple sentences\",\"nextActionId\":0,\"curAction\":{\"actionId\":5,\"step\":5,"
                + "\"actionTitle\":\"Translate the sentence\",\"status\":0,\"text\":[\"城市发展得很快。\"]}}}");
        // Directory listing two viewable actions; the lock test replaces it.
        server.answer(API + "actionDirectory", "{\"code\":1,\"data\":[{\"actionId\":1,\"title\":\"Words\",\"canView\":true},"
                + "{\"actionId\":5,\"title\":\"Translate\",\"canView\":true}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Polls about 3 s and returns without asserting; the checks that follow decide the outcome.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Template arguments, in order: nextActionId, actionId, step, title, extra fields. The
     * trailing newline lets the formatted replies be joined into one multi-line answer.
     */
    private static final String STEP = "{\"code\":1,\"data\":{\"sentenceId\":41,\"sentence\":\"Cities grow fast.\","
            + "\"pattern\":1,\"patternTitle\":\"Simple sentences\",\"nextActionId\":%d,\"curAction\":{\"actionId\":%d,"
            + "\"step\":%d,\"actionTitle\":\"%s\",\"status\":0,%s}}}\n";
    /**
     * Five replies for actions 1 to 5, each naming the next (2, 3, 4, 5, then 0). The step numbers
     * 1, 2, 4, 7 and 5 differ from the action ids; action 4, for example, has step 7.
     */
    private static final String STEPS = String.format(STEP, 2, 1, 1, "Key words",
            "\"words\":[{\"wordId\":11,\"frequency\":3},{\"wordId\":12,\"frequency\":2}]")
            + String.format(STEP, 3, 2, 2, "Circle the subject and the verb",
            "\"indexs\":[[{\"start\":0,\"end\":6,\"t\":\"Cities\"}],[{\"start\":7,\"end\":11,\"t\":\"grow\"}]],"
                    + "\"solution\":\"Cities is the subject.\"")
            + String.format(STEP, 4, 3, 4, "Pair the parts",
            "\"pairs\":[{\"order\":1,\"title\":\"Subject\",\"text\":[\"Cities\"]},{\"order\":2,\"title\":\"Verb\",\"text\":[\"grow\"]}]")
            + String.format(STEP, 5, 4, 7, "Find the main clause",
            "\"pairs\":[{\"order\":0,\"title\":\"Main clause\",\"text\":[\"Cities grow fast.\"]}],\"solution\":\"One clause.\"")
            + String.format(STEP, 0, 5, 5, "Translate the sentence", "\"text\":[\"城市发展得很快。\"]");

    /** The study screen the last one started, shown with its step. */
    private SentenceStudyActivity next(Activity from, int actionId, String title) throws InterruptedException {
        // from is the previous screen, or the host activity for the first step.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(SentenceStudyActivity.class.getName(), intent.getComponent().getClassName());
        SentenceStudyActivity page = Robolectric.buildActivity(SentenceStudyActivity.class, intent).setup().get();
        // The step title view exists only once the actions reply has been applied.
        waitFor(() -> page.findViewById(R.id.step_name) != null);
        List<ApiStandIn.Recorded> asked = server.requests(API + "actions");
        // The newest actions request must be for the expected action, since every step screen asks
        // again.
        assertTrue(asked.get(asked.size() - 1).query.startsWith("sentenceId=41&actionId=" + actionId));
        assertEquals(title, ((TextView) page.findViewById(R.id.step_name)).getText().toString());
        return page;
    }

    /** Taps the step's button with that word, checks the answer sent for the action and waits until done. */
    private void answer(Activity page, String word, int actionId, BooleanSupplier done) throws InterruptedException {
        TextView stepButton = page.findViewById(R.id.step_btn);
        assertEquals(word, stepButton.getText().toString());
        // The count before the tap is the index of the request this tap adds.
        int sent = server.requests(API + "answer").size();
        stepButton.performClick();
        waitFor(() -> server.requests(API + "answer").size() > sent);
        // Answers are form-encoded and start with the sentence and action ids.
        assertTrue(server.requests(API + "answer").get(sent).body.startsWith("sentenceId=41&actionId=" + actionId));
        // done decides what "answered" means for this step: a new screen, a relabelled button, or
        // an idle server.
        waitFor(done);
    }

    private SentenceStudyActivity translate() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens action 5, which the default actions reply describes as the translation step.
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/study?sentenceId=41&actionId=5"));
        SentenceStudyActivity page = Robolectric.buildActivity(SentenceStudyActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // The input box appears only after the step layout is built from the reply.
        waitFor(() -> page.findViewById(R.id.input_et) != null);
        assertEquals("Translate the sentence", ((TextView) page.findViewById(R.id.step_name)).getText().toString());
        ((EditText) page.findViewById(R.id.input_et)).setText("城市发展很快");
        TextView stepButton = page.findViewById(R.id.step_btn);
        // Before an answer is sent, the step button reads 查看答案.
        assertEquals("查看答案", stepButton.getText().toString());
        stepButton.performClick();
        waitFor(() -> !server.requests(API + "answer").isEmpty());
        // The first answer recorded is for action 5.
        assertTrue(server.requests(API + "answer").get(0).body.contains("actionId=5"));
        return page;
    }

    @Test
    public void theTranslationSentOpensTheSummary() throws Exception {
        // The server keeps the answer (data true).
        server.answer(API + "answer", "{\"code\":1,\"data\":true}");
        // Two study results, and teacher points with one summary and two points.
        server.answer(API + "solution", "{\"code\":1,\"data\":{\"video\":\"\",\"resolution\":\"\",\"studyResults\":[{\"title\":\"Words\",\"correct\":1},"
                + "{\"title\":\"Translate\",\"correct\":0}],\"teacherPoint\":{\"summary\":\"Subject and verb.\","
                + "\"points\":[{\"point\":\"Cities\",\"example\":\"Cities grow.\"},{\"point\":\"grow\",\"example\":\"Prices grow.\"}]}}}");
        SentenceStudyActivity page = translate();
        TextView stepButton = page.findViewById(R.id.step_btn);
        // A kept answer on the last step relabels the button to 查看老师总结.
        waitFor(() -> "查看老师总结".contentEquals(stepButton.getText()));
        // The form-encoded body must contain this exact percent-encoded byte run.
        assertTrue(server.requests(API + "answer").get(0).body.contains("%E5%9F%8E%E5%B8%82%E5%8F%91%E5%B1%95%E5%BE%88%E5%BF%AB"));

        stepButton.performClick();
        // Tapping the relabelled button starts the summary synchronously.
        Intent summaryIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(SentenceSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        SentenceSummaryActivity summary = Robolectric.buildActivity(SentenceSummaryActivity.class, summaryIntent).setup().get();
        RecyclerView results = summary.findViewById(R.id.result_container);
        // Two results, matching the two studyResults entries.
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertTrue(server.requests(API + "solution").get(0).query.startsWith("sentenceId=41"));
        // The count of 3 sits beside a reply holding one summary and two points.
        assertEquals(3, ((RecyclerView) summary.findViewById(R.id.summary_container)).getAdapter().getItemCount());
    }

    @Test
    public void theStepsBeforeTheTranslationSendTheirAnswersInTurn() throws Exception {
        // Replaces the default actions reply with the five chained replies, so successive screens
        // receive successive steps.
        server.answer(API + "actions", STEPS);
        server.answer(API + "answer", "{\"code\":1,\"data\":true}");
        // Word details for ids 11 and 12, which the key words step lists.
        server.answer("/word/android/kaoyan/reciteWord/word", "{\"code\":1,\"data\":[{\"id\":11,\"word\":\"city\"},"
                + "{\"id\":12,\"word\":\"grow\"}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/study?sentenceId=41&actionId=1"));
        SentenceStudyActivity words = next(from, 1, "Key words");
        ViewGroup wordRows = words.findViewById(R.id.step_content_layout);
        // One row for each of the step's two words.
        waitFor(() -> wordRows.getChildCount() == 2);
        // The two word ids are sent comma-joined, and the comma is URL-encoded as %2C.
        assertTrue(server.requests("/word/android/kaoyan/reciteWord/word").get(0).query.contains("wordIds=11%2C12"));
        // The words step moves straight on: its 下一步 answer starts the next screen.
        answer(words, "下一步", 1, () -> shadowOf(words).peekNextStartedActivity() != null);

        SentenceStudyActivity circle = next(words, 2, "Circle the subject and the verb");
        TextView stepButton = circle.findViewById(R.id.step_btn);
        // The circling step first reveals its answer; the button then reads 下一步.
        answer(circle, "查看答案", 2, () -> "下一步".contentEquals(stepButton.getText()));
        // The solution view is shown once the answer has been revealed.
        assertTrue(circle.findViewById(R.id.solution_ubb) != null);
        // Only this second tap starts the pairing screen.
        stepButton.performClick();

        SentenceStudyActivity pair = next(circle, 3, "Pair the parts");
        // Pairing moves on at once, like the words step.
        answer(pair, "下一步", 3, () -> shadowOf(pair).peekNextStartedActivity() != null);

        SentenceStudyActivity judge = next(pair, 4, "Find the main clause");
        TextView judgeButton = judge.findViewById(R.id.step_btn);
        // The judgement step, like circling, needs a second tap to move on.
        answer(judge, "查看答案", 4, () -> "下一步".contentEquals(judgeButton.getText()));
        judgeButton.performClick();
        // Action 4's nextActionId 5 leads to the translation step.
        next(judge, 5, "Translate the sentence");
    }

    @Test
    public void aJudgementFoundWrongStaysToAnswer() throws Exception {
        // Starts the reply sequence at the judgement step, whose nextActionId is 5, so only the
        // judgement and translation replies remain.
        server.answer(API + "actions", STEPS.substring(STEPS.indexOf("{\"code\":1,\"data\":{\"sentenceId\":41,\"sentence\":\"Cities grow fast.\",\"pattern\":1,\"patternTitle\":\"Simple sentences\",\"nextActionId\":5")));
        // Two answer replies, used in order: the first answer is refused (false) and the second
        // accepted (true).
        server.answer(API + "answer", "{\"code\":1,\"data\":false}\n{\"code\":1,\"data\":true}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/study?sentenceId=41&actionId=4"));
        SentenceStudyActivity judge = next(from, 4, "Find the main clause");
        TextView stepButton = judge.findViewById(R.id.step_btn);
        // Waits only until the server reports it is no longer answering, because a refused answer
        // changes nothing visible.
        answer(judge, "查看答案", 4, () -> !server.answering());
        // An extra 30 rounds, about 300 ms, let the main thread handle the false reply before the
        // label is checked.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A refused judgement leaves the button on 查看答案.
        assertEquals("查看答案", stepButton.getText().toString());

        // The second try is accepted and the button reads 下一步.
        answer(judge, "查看答案", 4, () -> "下一步".contentEquals(stepButton.getText()));
        // Even an accepted judgement starts nothing until 下一步 is tapped.
        assertTrue(shadowOf(judge).peekNextStartedActivity() == null);
    }

    @Test
    public void aRetryAfterTheLockReopensTheLastViewableStep() throws Exception {
        // The actions request gets HTTP status 423 with a body naming sentence 41 and course
        // kaoyan; the page answers it with a dialog.
        server.answer(API + "actions", 423, "{\"type\":1,\"id\":41,\"coursePrefix\":\"kaoyan\"}");
        server.answer("/android/kaoyan/forcelock", "{\"code\":1,\"data\":true}");
        // Action 1 is viewable. Action 2 has no canView flag and its child 3 is not viewable, so
        // the last viewable step is action 1.
        server.answer(API + "actionDirectory", "{\"code\":1,\"data\":[{\"actionId\":1,\"title\":\"Words\",\"canView\":true},"
                + "{\"actionId\":2,\"title\":\"Parts\",\"child\":[{\"actionId\":3,\"title\":\"Circle\",\"canView\":false}]}]}");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/study?sentenceId=41&actionId=5"));
        SentenceStudyActivity page = Robolectric.buildActivity(SentenceStudyActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        // Waits for the dialog to be showing with its positive button in place.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();

        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        // The positive button triggers exactly one forcelock request.
        assertEquals(1, server.requests("/android/kaoyan/forcelock").size());
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertTrue(intent != null);
        assertEquals(SentenceStudyActivity.class.getName(), intent.getComponent().getClassName());
        // The new screen's actions request will be recorded at this index.
        int sent = server.requests(API + "actions").size();
        Robolectric.buildActivity(SentenceStudyActivity.class, intent).setup();
        waitFor(() -> server.requests(API + "actions").size() > sent);
        // The retry reopens action 1, the last viewable step in the directory.
        assertTrue(server.requests(API + "actions").get(sent).query.startsWith("sentenceId=41&actionId=1"));
    }

    @Test
    public void anAnswerNotKeptLeavesTheStepToAnswer() throws Exception {
        // The server refuses the translation (data false).
        server.answer(API + "answer", "{\"code\":1,\"data\":false}");
        SentenceStudyActivity page = translate();

        assertEquals("查看答案", ((TextView) page.findViewById(R.id.step_btn)).getText().toString());
        // A refused answer does not ask for the solution.
        assertTrue(server.requests(API + "solution").isEmpty());
    }
}

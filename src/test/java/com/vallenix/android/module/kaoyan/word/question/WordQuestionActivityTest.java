/*
 * Runs the camp word flow through Router against an ApiStandIn server that serves two words, 5 and
 * 6, each with two options. The test taps options by their shown text: the right option for word
 * 5, then a wrong one for word 6, then the card's next button. It checks each answer's correct
 * flag, the task update, the report page's time and not-learned mark, and that a report row opens
 * the word list at that word. A second test makes the answer request fail and checks that the
 * question stays.
 */
package com.vallenix.android.module.kaoyan.word.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.module.kaoyan.word.R;
import com.vallenix.android.module.kaoyan.word.report.WordReportActivity;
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

import unnamed.Router;

/**
 * Camp words: /{tiCourse}/camp/word/question asks each word with its options and sends each answer; a wrong one
 * shows the word's card, whose next goes on. After the last word the task is updated and /{tiCourse}/camp/word/report
 * shows the counts and the words, and a word opens /{tiCourse}/camp/word/list at that word. An answer the server
 * doesn't take says so and the question stays.
 */
@RunWith(RobolectricTestRunner.class)
public class WordQuestionActivityTest {
    /**
     * Prefix of the camp endpoints; recite, update and reciteReport are appended to it.
     */
    private static final String CAMP = "/android/kaoyan/camp/";
    /**
     * Word 5's right option is id 2 and word 6's is id 3; word 6's paraphrase equals its option 3
     * text, which the word list is checked for.
     */
    private static final String WORDS = "[{\"id\":5,\"wordId\":5,\"word\":\"abandon\",\"rightOptionId\":2,\"questionOptions\":["
            + "{\"id\":1,\"value\":\"获得\"},{\"id\":2,\"value\":\"放弃\"}],\"paraphrases\":[{\"enSex\":\"v.\",\"paraphrase\":\"放弃\"}]},"
            + "{\"id\":6,\"wordId\":6,\"word\":\"benefit\",\"rightOptionId\":3,\"questionOptions\":["
            + "{\"id\":1,\"value\":\"伤害\"},{\"id\":3,\"value\":\"益处\"}],\"paraphrases\":[{\"enSex\":\"n.\",\"paraphrase\":\"益处\"}]}]";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Both tests get the same two words for the question request.
        server.answer("/word/android/kaoyan/reciteWord/question", "{\"code\":1,\"data\":" + WORDS + "}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The last toast's text; the app's toasts carry it in a view of their own. */
    private static String toastText() {
        // ShadowToast has text only for a toast whose text was set directly; otherwise the text is
        // read from the message TextView inside the toast's own view.
        if (ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Each round advances the main-looper clock by 100 ms, so work posted with a delay also runs;
     * there is no assert, so a timeout shows up in the caller's next step.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static TextView findText(View view, String text) {
        // Matches only a shown TextView with exactly this text, so hidden views holding the same
        // text are skipped; contentEquals compares against any CharSequence, including styled
        // text.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown text's nearest view that takes a tap. */
    private static void tap(Activity page, String text) throws InterruptedException {
        // If the text never appears, findText returns null and the loop below throws, failing the
        // test.
        waitFor(() -> findText(page.getWindow().getDecorView(), text) != null);
        View view = findText(page.getWindow().getDecorView(), text);
        // Climbs from the text to the nearest ancestor with a click listener and clicks that one.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private WordQuestionActivity openQuestions() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // taskId 3 comes back as task_id=3 in the update request; wordIds 5,6 is sent on as
        // wordIds=5%2C6, with the comma encoded.
        assertTrue(Router.getInstance().open(from, "/kaoyan/camp/word/question?taskId=3&wordIds=5,6&allWordCnt=2&curWordCnt=0"));
        return Robolectric.buildActivity(WordQuestionActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    @Test
    public void bothWordsAnsweredOpenTheReportAndItsWords() throws Exception {
        server.answer(CAMP + "recite", "{\"code\":1,\"data\":true}");
        server.answer(CAMP + "update", "{\"code\":1,\"data\":true}");
        WordQuestionActivity page = openQuestions();
        waitFor(() -> !server.requests("/word/android/kaoyan/reciteWord/question").isEmpty());
        // The question request's query starts with the encoded word ids.
        assertTrue(server.requests("/word/android/kaoyan/reciteWord/question").get(0).query.startsWith("wordIds=5%2C6"));

        // Option 2 of word 5 is its right option, so the first recite request carries correct=1.
        tap(page, "放弃");
        // 2/2 shows once the second word is up.
        waitFor(() -> findText(page.getWindow().getDecorView(), "2/2") != null);
        // Option 1 of word 6 is wrong (its right option is 3), so the request carries correct=0
        // and the word's card shows; the card's next button then ends the set, since this was the
        // last word.
        tap(page, "伤害");
        tap(page, "下一个");
        // After the last word the task update is sent and the question page finishes, having
        // started the report.
        waitFor(() -> !server.requests(CAMP + "update").isEmpty() && page.isFinishing());
        assertTrue(server.requests(CAMP + "recite").get(0).query.contains("correct=1"));
        assertTrue(server.requests(CAMP + "recite").get(1).query.contains("correct=0"));
        assertTrue(server.requests(CAMP + "update").get(0).query.startsWith("task_id=3"));

        Intent reportIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(WordReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        // Report reply: word 5 with correct 1, word 6 with correct 0, and recitedTime 95.
        server.answer(CAMP + "reciteReport", "{\"code\":1,\"data\":{\"allWordCnt\":2,\"recitedWordCnt\":1,\"recitedTime\":95,"
                + "\"wordStatus\":{\"5\":{\"correct\":1},\"6\":{\"correct\":0}}}}");
        server.answer("/word/android/kaoyan/reciteWord/word", "{\"code\":1,\"data\":" + WORDS + "}");
        WordReportActivity report = Robolectric.buildActivity(WordReportActivity.class, reportIntent).setup().get();
        LinearLayout words = report.findViewById(R.id.words_layout);
        // One row per word in the report's layout.
        waitFor(() -> words.getChildCount() == 2);
        // recitedTime 95 is shown as 2 in the minutes text, so it is not cut down to 1.
        assertEquals("2分\n学习时间", ((TextView) report.findViewById(R.id.stat_time)).getText().toString());
        // Row 1 is word 6, the one with correct 0, and it shows its not-learned mark.
        assertEquals(View.VISIBLE, words.getChildAt(1).findViewById(R.id.word_not_learned).getVisibility());

        // Tapping word 6's row opens the word list at that word: the list shows 2/2 and word 6's
        // paraphrase.
        words.getChildAt(1).performClick();
        Intent listIntent = shadowOf(report).getNextStartedActivity();
        assertEquals(WordListActivity.class.getName(), listIntent.getComponent().getClassName());
        WordListActivity list = Robolectric.buildActivity(WordListActivity.class, listIntent).setup().get();
        waitFor(() -> findText(list.getWindow().getDecorView(), "2/2") != null);
        assertNotNull(findText(list.getWindow().getDecorView(), "益处"));
    }

    @Test
    public void anAnswerNotTakenKeepsTheQuestion() throws Exception {
        // A reply with code 0 counts as not taken, even though the HTTP call succeeds.
        server.answer(CAMP + "recite", "{\"code\":0,\"msg\":\"busy\"}");
        WordQuestionActivity page = openQuestions();

        tap(page, "放弃");
        waitFor(() -> ShadowToast.getLatestToast() != null);

        // The toast uses the page's own failure text, not the server's msg.
        assertEquals("提交失败", toastText());
        // The page is still on the first of two words, and it stays open.
        assertNotNull(findText(page.getWindow().getDecorView(), "1/2"));
        assertFalse(page.isFinishing());
    }
}

/*
 * Walks the recite-words flow from the home screen, through study, to the study report, against an
 * ApiStandIn server preloaded with every endpoint the home and study screens call. openStudy
 * routes to the home, waits for the book to load, taps study and builds WordStudyActivity from the
 * intent the home started. The tests then answer words, play a word's sound, or open the report
 * directly. calendar/sign is answered only in the test that expects the report to load; the report
 * test that leaves it out checks that the report closes.
 */
package com.vallenix.android.module.kaoyan.reciteword.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.gwy.question.exercise.question.QuestionActivityTest;
import com.vallenix.android.module.kaoyan.reciteword.R;
import com.vallenix.android.module.kaoyan.reciteword.home.WordHomeActivity;
import com.vallenix.android.network.standin.ApiStandIn;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Router;

/**
 * Recite words: /{tiCourse}/reciteword/home shows the book and today's plan; its study button opens the stage's
 * words, each answered known or unknown (sent as learned 1 or 0), and the last one's finish opens the study report
 * with today's and the total counts. A report the sign-in can't reach closes.
 */
@RunWith(RobolectricTestRunner.class)
public class WordStudyActivityTest {
    /**
     * Parent of the v2, v3 and test sub-paths used below.
     */
    private static final String API = "/word/android/kaoyan/recitation/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        // Home data: book 4, stage 3, 150 of 600 words learned. These numbers reappear in the
        // progress label and in the study request's query.
        server.answer(API + "v3/home", "{\"code\":1,\"data\":{\"wordbookId\":4,\"wordBookCnt\":600,\"sinCnt\":5,"
                + "\"wordsNewWordCnt\":20,\"wordsReviewWordCnt\":30,\"currentStage\":3,\"learnedWordCnt\":150,\"surplusDays\":23,"
                + "\"title\":\"Core words\",\"subTitle\":\"5500 words\",\"currentDayStatus\":1}}");
        // Empty replies for the other calls the home screen makes while loading.
        server.answer("/word/android/kaoyan/calendar/currentWeekRecord", "{\"code\":1,\"data\":[]}");
        server.answer(API + "v2/sign", "{\"code\":1,\"data\":{}}");
        server.answer(API + "v3/pop_switch", "{\"code\":1,\"data\":{}}");
        server.answer(API + "test/home", "{\"code\":1,\"data\":{\"test\":{\"title\":\"Test\",\"subTitle\":\"Size\"},\"pk\":{\"title\":\"PK\",\"subTitle\":\"Rival\"},"
                + "\"collect\":{\"title\":\"Mine\",\"subTitle\":\"Kept\"}}}");
        // Two words, ids 5 and 6, so the study screen has a first and a last word.
        server.answer(API + "v3/current_stage_words", "{\"code\":1,\"data\":{\"curWordCnt\":2,\"allWords\":["
                + "{\"wordType\":1,\"wordMetaVO\":{\"id\":5,\"word\":\"abandon\",\"showWord\":\"abandon\"}},"
                + "{\"wordType\":1,\"wordMetaVO\":{\"id\":6,\"word\":\"benefit\",\"showWord\":\"benefit\"}}]}}");
        // Acknowledges each known/unknown answer.
        server.answer(API + "v3/word_learned", "{\"code\":1,\"data\":true}");
        // Finish result: 152 learned in total and 2 today, the numbers the report must show.
        server.answer(API + "v3/get_finish_result", "{\"code\":1,\"data\":{\"nextStage\":4,\"learnedWordCount\":152,"
                + "\"todayLearnedWordCount\":2,\"studyTime\":120,\"signTotalCnt\":6}}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns silently after about 3 s even if done never holds, so callers assert afterwards
     * where it matters.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private WordStudyActivity openStudy() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/home"));
        // The home activity is built from the intent Router started from the plain host activity.
        WordHomeActivity home = Robolectric.buildActivity(WordHomeActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        TextView bookName = home.findViewById(R.id.book_name);
        // The book title arriving means the home reply has been applied.
        waitFor(() -> "Core words".contentEquals(bookName.getText()));
        // 150 and 600 come from learnedWordCnt and wordBookCnt.
        assertEquals("150/600词", ((TextView) home.findViewById(R.id.progress_num)).getText().toString());

        home.findViewById(R.id.study_btn).performClick();
        // The study button starts WordStudyActivity synchronously, so the intent can be read
        // without waiting.
        Intent study = shadowOf(home).getNextStartedActivity();
        assertEquals(WordStudyActivity.class.getName(), study.getComponent().getClassName());
        WordStudyActivity page = Robolectric.buildActivity(WordStudyActivity.class, study).setup().get();
        View know = page.findViewById(R.id.know_btn);
        // The page is ready once the stage's words were requested and the know button has a
        // listener attached.
        waitFor(() -> !server.requests(API + "v3/current_stage_words").isEmpty() && know.hasOnClickListeners());
        return page;
    }

    @Test
    public void bothWordsAnsweredOpenTheStudyReport() throws Exception {
        // Registered only here, which lets the report load and show its counts in this test.
        server.answer("/word/android/kaoyan/calendar/sign", "{\"code\":1,\"data\":{\"signSuccess\":true}}");
        WordStudyActivity page = openStudy();
        // The wordbook 4 and stage 3 in the query come from the home reply.
        assertTrue(server.requests(API + "v3/current_stage_words").get(0).query.startsWith("wordbook_id=4&stage=3"));
        // 1/2 means the first of the two words is shown.
        assertNotNull(QuestionActivityTest.find(page.getWindow().getDecorView(), "单词学习 (1/2)"));
        TextView next = page.findViewById(R.id.next_btn);

        // Known for word 5, then after next, unknown for word 6. Each tap waits for its
        // word_learned request before going on, so the requests arrive in a known order.
        page.findViewById(R.id.know_btn).performClick();
        waitFor(() -> server.requests(API + "v3/word_learned").size() >= 1);
        next.performClick();
        page.findViewById(R.id.unknown_btn).performClick();
        waitFor(() -> server.requests(API + "v3/word_learned").size() >= 2);
        // After the last word has been answered, the next button reads 完成.
        assertEquals("完成", next.getText().toString());
        assertTrue(server.requests(API + "v3/word_learned").get(0).query.contains("word_id=5"));
        // Known is sent as learned=1 and unknown as learned=0.
        assertTrue(server.requests(API + "v3/word_learned").get(0).query.contains("learned=1"));
        assertTrue(server.requests(API + "v3/word_learned").get(1).query.contains("word_id=6"));
        assertTrue(server.requests(API + "v3/word_learned").get(1).query.contains("learned=0"));

        next.performClick();
        // Finishing the last word starts the study report.
        Intent reportIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(WordStudyReportActivity.class.getName(), reportIntent.getComponent().getClassName());
        WordStudyReportActivity report = Robolectric.buildActivity(WordStudyReportActivity.class, reportIntent).setup().get();
        TextView total = report.findViewById(R.id.totao_learned_words);
        // Waits until the finish result has been applied to the total label.
        waitFor(() -> total.getText().length() > 0);
        // 152 and 2 are learnedWordCount and todayLearnedWordCount from the finish result.
        assertEquals("152词", total.getText().toString());
        assertEquals("2词", ((TextView) report.findViewById(R.id.learned_words)).getText().toString());
    }

    @Test
    public void aWordsSoundAnimatesUntilItEnds() throws Exception {
        // Serves a small mp3 from test resources at the path the word's audioUrl ends in.
        server.answer("/r1.mp3", Files.readAllBytes(Paths.get("src/test/resources/start/member/media.example/r1.mp3")));
        // Overrides the stage words with a single word that has an audio URL.
        server.answer(API + "v3/current_stage_words", "{\"code\":1,\"data\":{\"curWordCnt\":1,\"allWords\":["
                + "{\"wordType\":1,\"wordMetaVO\":{\"id\":5,\"word\":\"abandon\",\"audioUrl\":\"http://media.example/r1.mp3\"}}]}}");
        ImageView audio = openStudy().findViewById(R.id.word_audio);
        audio.performClick();
        // Tapping the speaker swaps its image for an animation while the sound plays.
        assertTrue(audio.getDrawable() instanceof AnimationDrawable);
        // Up to 50 rounds, each sleeping 20 ms and advancing the looper by 100 ms, so up to 5 s of
        // looper time for playback to end.
        for (int i = 0; i < 50 && audio.getDrawable() instanceof AnimationDrawable; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // When playback ends, the image is back to a plain GradientDrawable.
        assertTrue(audio.getDrawable() instanceof GradientDrawable);
    }

    @Test
    public void aReportWhoseSignInFailsCloses() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Opens the report directly for book 4, stage 3; calendar/sign has no reply registered in
        // this test.
        assertTrue(Router.getInstance().open(from, "/kaoyan/reciteword/study/report/4/3"));
        Intent intent = shadowOf(from).getNextStartedActivity();
        WordStudyReportActivity report = Robolectric.buildActivity(WordStudyReportActivity.class, intent).setup().get();
        // Waits until the report starts finishing.
        waitFor(report::isFinishing);

        assertTrue(report.isFinishing());
        // The report closes before asking for the finish result.
        assertTrue(server.requests(API + "v3/get_finish_result").isEmpty());
    }
}

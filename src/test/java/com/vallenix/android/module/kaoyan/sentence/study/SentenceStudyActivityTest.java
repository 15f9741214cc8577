package com.vallenix.android.module.kaoyan.sentence.study;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.module.kaoyan.sentence.R;
import com.vallenix.android.module.kaoyan.sentence.summary.SentenceSummaryActivity;
import com.vallenix.android.network.standin.ApiStandIn;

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
 * J16 sentence study: /{tiCourse}/sentence/study opens the sentence's step; the translation typed is sent as the
 * step's answer, the reference shows beside it, and the last step goes on to /{tiCourse}/sentence/summary with the
 * study results and the teacher's points. An answer the server doesn't keep leaves the step to be answered.
 */
@RunWith(RobolectricTestRunner.class)
public class SentenceStudyActivityTest {
    private static final String API = "/android/kaoyan/ldsentence/";
    private ApiStandIn server;

    @Before
    public void setUp() throws Exception {
        server = ApiStandIn.start();
        Router.getInstance().init(RuntimeEnvironment.getApplication());
        server.answer(API + "actions", "{\"code\":1,\"data\":{\"sentenceId\":41,\"sentence\":\"Cities grow fast.\","
                + "\"patternTitle\":\"Simple sentences\",\"nextActionId\":0,\"curAction\":{\"actionId\":5,\"step\":5,"
                + "\"actionTitle\":\"Translate the sentence\",\"status\":0,\"text\":[\"城市发展得很快。\"]}}}");
        server.answer(API + "actionDirectory", "{\"code\":1,\"data\":[{\"actionId\":1,\"title\":\"Words\",\"canView\":true},"
                + "{\"actionId\":5,\"title\":\"Translate\",\"canView\":true}]}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SentenceStudyActivity translate() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, "/kaoyan/sentence/study?sentenceId=41&actionId=5"));
        SentenceStudyActivity page = Robolectric.buildActivity(SentenceStudyActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        waitFor(() -> page.findViewById(R.id.input_et) != null);
        assertEquals("Translate the sentence", ((TextView) page.findViewById(R.id.step_name)).getText().toString());
        ((EditText) page.findViewById(R.id.input_et)).setText("城市发展很快");
        TextView stepButton = page.findViewById(R.id.step_btn);
        assertEquals("查看答案", stepButton.getText().toString());
        stepButton.performClick();
        waitFor(() -> !server.requests(API + "answer").isEmpty());
        assertTrue(server.requests(API + "answer").get(0).body.contains("actionId=5"));
        return page;
    }

    @Test
    public void theTranslationSentOpensTheSummary() throws Exception {
        server.answer(API + "answer", "{\"code\":1,\"data\":true}");
        server.answer(API + "solution", "{\"code\":1,\"data\":{\"video\":\"\",\"resolution\":\"\",\"studyResults\":[{\"title\":\"Words\",\"correct\":1},"
                + "{\"title\":\"Translate\",\"correct\":0}],\"teacherPoint\":{\"summary\":\"Subject and verb.\","
                + "\"points\":[{\"point\":\"Cities\",\"example\":\"Cities grow.\"},{\"point\":\"grow\",\"example\":\"Prices grow.\"}]}}}");
        SentenceStudyActivity page = translate();
        TextView stepButton = page.findViewById(R.id.step_btn);
        waitFor(() -> "查看老师总结".contentEquals(stepButton.getText()));
        assertTrue(server.requests(API + "answer").get(0).body.contains("%E5%9F%8E%E5%B8%82%E5%8F%91%E5%B1%95%E5%BE%88%E5%BF%AB"));

        stepButton.performClick();
        Intent summaryIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(SentenceSummaryActivity.class.getName(), summaryIntent.getComponent().getClassName());
        SentenceSummaryActivity summary = Robolectric.buildActivity(SentenceSummaryActivity.class, summaryIntent).setup().get();
        RecyclerView results = summary.findViewById(R.id.result_container);
        waitFor(() -> results.getAdapter().getItemCount() == 2);
        assertTrue(server.requests(API + "solution").get(0).query.startsWith("sentenceId=41"));
        assertEquals(3, ((RecyclerView) summary.findViewById(R.id.summary_container)).getAdapter().getItemCount());
    }

    @Test
    public void anAnswerNotKeptLeavesTheStepToAnswer() throws Exception {
        server.answer(API + "answer", "{\"code\":1,\"data\":false}");
        SentenceStudyActivity page = translate();

        assertEquals("查看答案", ((TextView) page.findViewById(R.id.step_btn)).getText().toString());
        assertTrue(server.requests(API + "solution").isEmpty());
    }
}

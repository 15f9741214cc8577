package com.vallenix.android.essay.feature.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.network.standin.ApiStandIn;
import com.vallenix.android.pickimage.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import unnamed.ManualAnswerViewModel;
import unnamed.RouteRequest;
import unnamed.Router;

/**
 * Essay review: the report of a teacher-reviewed exercise (/shenlun/manual/report, opened when
 * the manual exercise is handed in) loads the manual report and shows the score, the full mark
 * and the paper; before the review it shows no score.
 */
@RunWith(RobolectricTestRunner.class)
public class EssayManualReportActivityTest {
    /**
     * Report endpoint for exercise 5; it matches the exerciseId of 5 that open() puts on the
     * route.
     */
    private static final String REPORT = "/android/shenlun/exercises/5/manual/report";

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

    /**
     * Same polling as elsewhere: 50 ms of looper time plus 10 ms of real sleep per round, for up
     * to 5 seconds, then a "timed out" assert.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Lays out at 1080 by 6000 px, taller than the other screens' helpers, so a report with
     * several question rows is fully laid out before reading.
     */
    private static List<String> texts(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 6000);
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * This walk does not skip invisible views, so hidden TextViews are collected too; an
     * assertFalse on a text therefore means no TextView holds it at all.
     */
    private static void collect(View view, List<String> out) {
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
     * The canned report is registered before the screen is built, so the screen's first fetch
     * already gets it.
     */
    private EssayManualReportActivity open(String report) throws Exception {
        server.answer(REPORT, report);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.getInstance().open(from, new RouteRequest.Builder()
                .setUrl("/shenlun/manual/report").putParam("exerciseId", 5L).build()));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(EssayManualReportActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EssayManualReportActivity.class, intent).setup().get();
    }

    /**
     * Runs without any screen: it calls the view model directly and only waits for a request to
     * the image endpoint. The response body and any saved answers are not checked.
     */
    @Test
    public void aNewAnswerImageIsUploaded() throws Exception {
        server.answer("POST", "/android/shenlun/exercises/vip-coach/image", "{\"id\":3,\"url\":\"https://img.site.example/3.jpg\"}");
        // A three-byte temp file gives the image a real path, so there is a file to read for the
        // upload.
        File photo = File.createTempFile("answer", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        Image image = new Image();
        image.setPath(photo.getPath());
        ManualAnswerViewModel viewModel = new ManualAnswerViewModel();
        // Seeds the answers live data with an empty map before the upload is started.
        viewModel.getAnswersLiveData().setValue(new HashMap<>());

        viewModel.uploadImagesAndSave(Collections.singletonList(image), 5, 6, 7, 30);
        waitFor(() -> !server.requests("/android/shenlun/exercises/vip-coach/image").isEmpty());
    }

    @Test
    public void reviewedReportShowsTheScore() throws Exception {
        // coachStatus 1 with score 36 of fullMark 50, plus two question analyses with preset
        // scores 20 and 30 and scores 15 and 21.
        EssayManualReportActivity page = open("{\"exerciseId\":5,\"name\":\"Essay paper one\",\"coachStatus\":1,"
                + "\"score\":36,\"fullMark\":50,\"submitTime\":1700000000000,"
                + "\"shenLunQuestionAnalysisVO\":[{\"questionOrder\":\"1\",\"type\":\"Summary\",\"dPresetScore\":20,\"score\":15},"
                + "{\"questionOrder\":\"2\",\"type\":\"Writing\",\"dPresetScore\":30,\"score\":21}]}");
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("查看批改详情"));
        List<String> shown = texts(root);
        assertTrue(shown.toString(), shown.contains("36"));
        assertTrue(shown.toString(), shown.contains("Essay paper one"));
        // A fullMark of 50 must appear as "/50.0", so the full mark is shown as a decimal value.
        assertTrue(shown.toString(), shown.contains("/50.0"));
        // Each question yields two labels. One joins the order and the type with four spaces ("1"
        // and "Summary"). The other holds the preset and earned scores, here 20 and 15.
        assertTrue(shown.toString(), shown.contains("问题1    Summary") && shown.contains("满分20分，得分15分"));
        assertTrue(shown.toString(), shown.contains("问题2    Writing") && shown.contains("满分30分，得分21分"));
        assertFalse(server.requests(REPORT).isEmpty());
    }

    @Test
    public void reportNotYetReviewedShowsNoScore() throws Exception {
        // Same score of 36 but coachStatus 0 and an empty analysis list.
        EssayManualReportActivity page = open("{\"exerciseId\":5,\"name\":\"Essay paper one\",\"coachStatus\":0,"
                + "\"score\":36,\"fullMark\":50,\"shenlunAnalyses\":[]}");
        View root = page.getWindow().getDecorView();
        waitFor(() -> texts(root).contains("查看批改详情"));
        // Hidden views are collected as well, so this passes only if no TextView anywhere holds
        // "36", not merely a hidden one.
        assertFalse(texts(root).contains("36"));
        assertTrue(texts(root).contains("Essay paper one"));
    }
}
